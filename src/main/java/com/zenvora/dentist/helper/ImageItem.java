/*
 * Serializable record of one image's thumbnail path, image path, id and a selection flag that
 * starts false.
 */
package com.zenvora.dentist.helper;

import java.io.Serializable;

public class ImageItem implements Serializable{   
	
    public String thumbnailPath;  
    
    public String imagePath;  

    public String imageId;  
      
    public boolean isSelected = false;  
    
}
