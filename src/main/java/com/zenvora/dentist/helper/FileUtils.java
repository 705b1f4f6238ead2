/*
 * Writes a bitmap as a JPEG file into one folder on external storage, creating the folder first.
 */
package com.zenvora.dentist.helper;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

	// 压缩后图片的保存目录，也是设置页清除的缓存
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/FileCache/dentist/";

	/**
	 * Writes bm as SDPATH + picName + ".JPEG". A null bitmap is skipped.
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		if (bm == null) {
			return;
		}
		try {
			// mkdirs also creates missing parents and does nothing when the folder exists. Its
			// result is not checked, so a failure shows up as the exception from the stream below.
			new File(SDPATH).mkdirs();
			FileOutputStream out = new FileOutputStream(SDPATH + picName + ".JPEG");
			// Quality 90 of 100. The file name ends in upper-case ".JPEG", so anything looking for
			// the file must use the same case.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			// Errors are only printed, so the caller cannot tell whether the file was written.
			e.printStackTrace();
		}
	}
}
