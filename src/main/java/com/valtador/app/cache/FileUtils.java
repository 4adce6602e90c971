/*
 * Provides two file helpers: recursively emptying a directory, and writing a bitmap to a JPEG
 * file, with errors reported only through a return value or a printed stack trace.
 */
package com.valtador.app.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * Deletes every file and subdirectory inside filePath but keeps filePath itself. Returns false
	 * when the path is missing or not a directory, or when a direct child fails to delete. A
	 * failure deep inside a subdirectory shows only as that subdirectory's own delete failing.
	 */
	public static boolean clearDirectory(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		
		if (!file.isDirectory()) {
			return false;
		}
		boolean isclear = true;  
        String[] tempList = file.list(); //String[] 当前目录下的文件集合  
        File temp = null;  
        for (int i = 0; i < tempList.length; i++) {  
            // Avoids a doubled separator: for "/a/" and child "b" the path becomes "/a/b", the
            // same as for "/a".
            if (filePath.endsWith(File.separator)) {  
                temp = new File(filePath + tempList[i]);  
            } else {  
                temp = new File(filePath + File.separator + tempList[i]);  
            }  
            if (temp.isFile()) {  
                if (!temp.delete()) {
                	isclear = false;
                }
            }
            if (temp.isDirectory()) {
            	clearDirectory(temp.getPath());
            	if (!temp.delete()) {
            		isclear = false;
            	}
            }
        } 
        
        return isclear;
	}
	

	
	/**
	 * Writes bitmap as JPEG at the given quality to filename, creating or truncating the file; an
	 * unopenable path is only printed.
	 */
	public static void saveBitmap(String filename, Bitmap bitmap, int quality) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filename);
			if (fos != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is flushed and closed even when compress throws.
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
