/*
 * Serializable record of one image's id, full and thumbnail paths, and a selection flag that
 * starts unselected.
 */
package com.zenvora.dentist.tool;

import java.io.Serializable;

public class ImageItem implements Serializable
{
  private static final long serialVersionUID = 1L;
  public boolean isSelected = false;
  public String imageId;
  public String imagePath;
  public String thumbnailPath;
}
