/*
 * Static helpers for files on external storage: checking that the SD card is mounted and getting
 * its root, listing a directory's entries, deleting a file, and cutting names or relative paths
 * out of path strings.
 */
package com.u17.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	public FileUtils() {
	}



	/**
	 * 读取SD卡的位置,成功则返回存储位置,否则返回null
	 */
	public static String getSDCardRootPath() {
		// Any storage state other than mounted gives null.
		boolean exist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (exist) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else { 
			return null;
		}		
	}


	/**
	 * Both lists are cleared first, so a missing path or a plain file leaves them empty; entries
	 * are stored as names, not full paths.
	 */
	public static void initDir2FileAndDirList(String strPath, List<String> files, List<String> dirs) {
		if(files==null||dirs==null)return;
		files.clear();
		dirs.clear();
		File file = new File(strPath);
		if (file.exists()&&file.isDirectory()) { 
			File[] fs = file.listFiles(); 
			// listFiles returns null on an I/O error, and the empty array stands in for it.
			for (File f : fs != null ? fs : new File[0]) { 
				if (f.isDirectory()) {
					dirs.add(f.getName());
				}else {
					files.add(f.getName());
				}
			}
		}
	}

	/**
	 * Unlike getSDCardRootPath, this does not check mount state and it ends the path with a
	 * separator.
	 */
	public static String getSDRoot(){
		return Environment.getExternalStorageDirectory()
				.getAbsolutePath()+File.separator;
	}

	public static List<String> listPath( String root ) {
	    List<String> allDir = new ArrayList<String>();
	    SecurityManager checker = new SecurityManager();
	    final File path = new File(getdecodeFileName(root));
	    checker.checkRead(root);
	    
	    // The root and each child must be readable, writable and not hidden; the result holds the
	    // absolute paths of qualifying subdirectories.
	    if ( path.isDirectory() && path.canRead() && path.canWrite() && !path.isHidden()) {
	        for ( File f: path.listFiles() ){
	            if ( f.isDirectory() &&
	                 f.canRead() && f.canWrite() && !f.isHidden()
	            ){
	                allDir.add( f.getAbsolutePath() );
	            }
	        }
	    }
	    return allDir;
	}

	
	public static boolean removeFile(String strPath){
		File file = new File(strPath);		
		// A file that is already absent counts as removed.
		if (!file.exists()) { 
			return true; 
		}
		return file.delete();
	}

	public static String getPathName(String fileName) {
		// "/a/b/c.txt" gives "c.txt"; a name with no separator is returned whole.
		return fileName.substring(fileName.lastIndexOf(File.separator) + 1, fileName.length());// 得到文件名
	}

	/**
	 * 得到相对路径
	 * 
	 * @param strPath
	 * @param strRoot
	 */
	public static String getRelativePath(String strPath, String strRoot) {
		String strRet = "";
		// Expects strPath to start with strRoot: "/sd/u17/img" with root "/sd" gives "/u17/img/".
		strRet = strPath.substring(strRoot.length(), strPath.length()) + "/";// 得到文件相对路径
		return strRet; 	
	}

	
	public static String getdecodeFileName(String path){
		return path;
	}	
}
