/*
 * Serializable class with no state, only a fixed serialization version id.
 */
package com.zenvora.dentist.bean;

import java.io.Serializable;

public class Bean_acti3 implements Serializable{


	
	private static final long serialVersionUID = 1L;

	
	
	
	
}
