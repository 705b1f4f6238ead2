/*
 * Holds a named group of image items plus a count that starts at zero.
 */
package com.zenvora.dentist.tool;

import java.util.List;

public class ImageBucket
{
  public int count = 0;
  public List<ImageItem> imageList;
  public String bucketName;
}
