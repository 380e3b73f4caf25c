/*
 * Measures and clears folders on disk and formats byte counts for display; the measuring and
 * deleting methods walk the tree recursively.
 */
package com.beltato.client.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

	/**
	 * Counts only what exists: a missing or null path is 0, a file its length, a folder the sum of
	 * its contents.
	 */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * e.g. "0.00KB", "1.50MB", "2.00GB".
	 */
	public static String getFileSize(long size) {
		// Units step by 1024: 1536 bytes gives "1.50KB"; 0 gives "0.00KB".
		DecimalFormat format = new DecimalFormat("0.00");
		double kb = size / 1024.0;
		if (kb < 1024) {
			return format.format(kb) + "KB";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return format.format(mb) + "MB";
		}
		return format.format(mb / 1024) + "GB";
	}

	/**
	 * Deletes what the folder holds, and the folder itself when deleteThisPath.
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		// A plain file lists no children, so a file path is simply deleted when deleteThisPath is
		// true.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolderFile(child.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
