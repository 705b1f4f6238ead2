/*
 * Adds up the bytes of a file or of a folder tree by recursion, then converts the total to the
 * requested unit.
 */
package com.zenvora.dentist.helper;

import java.io.File;

public class FileSizeUtil {

	/**
	 * Size of a file or folder tree; sizeType 1 = B, 2 = KB, 3 = MB, 4 = GB, two decimals. A
	 * missing path gives 0.
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		double size = getSize(new File(filePath));
		// Divides by 1024 sizeType - 1 times, so 0 or 1 gives bytes; 1572864 bytes with type 3
		// gives 1.5.
		for (int i = 1; i < sizeType; i++) {
			size /= 1024;
		}
		// Rounds to two decimals: 1.234 becomes 123.4, then 123, then 1.23.
		return Math.round(size * 100) / 100.0;
	}

	private static long getSize(File file) {
		if (file.isDirectory()) {
			long size = 0;
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					size += getSize(f);
				}
			}
			return size;
		}
		return file.length();
	}
}
