/*
 * Deletes a path depth-first, removing children before their folder, because File.delete cannot
 * remove a folder that still has entries.
 */
package com.zenvora.dentist.helper;

import java.io.File;

public class FileDelete {

	/**
	 * Deletes a file or a whole folder; a missing path is left alone.
	 */
	public static void DeleteFile(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		// Failed deletes are ignored.
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}
}
