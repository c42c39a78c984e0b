/*
 * Static helpers for the app's external-storage folders, creating and deleting directories and
 * files, writing bytes, checking free space and choosing a file name that does not clash. To pick
 * a name, renameFile loops over rename, which adds or raises a "-N" counter before the extension
 * until the name is free or the file already there has the expected size.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

public class FileUtil {
	
    private static final String TAG = FileUtil.class.getSimpleName();

	/**
	 * Threshold in bytes (10,000,000, decimal megabytes) below which isMemoryFull reports storage
	 * as full.
	 */
	public static final long CRITICAL_SD_MEMORY = 10 * 1000000; // 10MB
	public static String getDefaultStorage() {
		return Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/Samsung Camera Manager";
	}
	
	public static String getDefaultDBPath() {
		return Environment.getExternalStorageDirectory().getPath()+"/.SamsungCameraManager/DB/";
	}
	
	/**
	 * mkdirs also creates any missing parents; the File is returned even if creation fails, so
	 * callers must check exists().
	 */
	public static File makeDirectorys(String path) {
		File dir = new File(path);
		if(!dir.exists())	dir.mkdirs();
		return dir;
	}
	
	/**
	 * Deletes depth-first; only the result of deleting the top directory is returned, and a path
	 * that does not exist yields true.
	 */
	public static boolean removeDirectorys(String path) {
		boolean isSuccess = true;
		
		File file = new File(path);
		if(file != null && file.exists()) {
			File[] flist = file.listFiles();
			if(flist != null) {
				for(File iterfile : flist) {
					if(iterfile.isDirectory())	removeDirectorys(iterfile.getAbsolutePath());
					else	iterfile.delete();
				}
			}
			// A directory can only be deleted once empty, which is why its children are removed
			// first.
			isSuccess = file.delete();
		}
		
		return isSuccess;
	}
	
	public static void deleteFile(String url) {
		File file = new File(url);
		if(file != null && file.exists()) file.delete();
	}
	
	/**
	 * 파일을 생성한다.
	 * @param  parent_path 경로
	 * @param file_name 파일 이름
	 * @return 생성된 파일 (parent_path가 디렉터리가 아니면 null)
	 * @throws IOException
	 */
	public static File makeFile(File parent_path, String file_name) throws IOException
	{
		File file = null;
		
	
		// Returns null if parent_path is missing or not a directory; a file that already exists is
		// returned as is and is not truncated.
		if(parent_path.isDirectory() == true)
		{
			//파일 생성
			file= new File(parent_path, file_name);   
			
			if(file != null && file.exists() == false)
				file.createNewFile();
		}
		
    	return file;
	}
	
    /**
     * 파일을 쓴다.(ByteArray단위)
     * @param  file 파일
     * @param file_content 데이터
     * @return isSuccess 성공여부
     * @throws IOException
     */
    public static boolean writeFile(File file, byte[] file_content) throws IOException
    {
    	boolean result = false;
    	
    	// Returns false without writing unless the file already exists, so create it first, for
    	// example with makeFile; the stream is not in append mode, so old contents are replaced.
    	if(file != null && file.exists() == true && file_content != null)
    	{
    		FileOutputStream fos = new FileOutputStream(file);
    		try
    		{
    			fos.write(file_content);
    			result = true;
    		}
    		catch(Exception e)
    		{
    			// A write error is only logged: result stays false and the stream is still flushed
    			// and closed.
    			Trace.d(TAG, "Exception Occured");
    		}
    		fos.flush();
    		fos.close();
    	}
    	
    	return result;
    }
    
    public static String getName(String url) {
    	return FilenameUtils.getName(url);
    }
    
    public static String getBaseName(String url) {
    	return FilenameUtils.getBaseName(url);
    }
    
	/**
	 * Free bytes are available blocks times block size; for example 2,000 × 4,096 = 8,192,000 <
	 * 10,000,000 gives true, and any exception gives false.
	 */
	public static boolean isMemoryFull() {
		boolean bRet = false;
		
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			
			long blockSize, availableBlocks;
			 
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
			
			long ret  = availableBlocks * blockSize;
			
			if( ret < CRITICAL_SD_MEMORY )
				bRet = true;
		}
		catch(Exception e) {
			
		}
		
		return bRet;
	}
	
	public static String renameFile(String filename, long fileSize) {
		File file = new File(filename);
		while(true) {
			// Stops when nothing exists at the name, or when the existing file's length equals
			// fileSize, which counts as the same file and keeps that name.
			if(!file.exists() || fileSize == file.length())
				break;
			Trace.d("renamer", "renameFile() - sameFile!!!!!");
			filename = rename(filename);
			file = new File(filename);
		}
		return filename;
	}
	
	private static final String regex = "(\\-)(\\d*)+[.]";
	private static String rename(String filename) {
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(filename);
		String rename = null;
		Trace.d("renamer", "rename() - filename : " + filename);
		// "a.jpg" has no match and becomes "a-0.jpg"; passed again, "-0." matches, count is 0 and
		// the result is "a-1.jpg".
		if(m.find()) {
			String str = m.group();
			Trace.d("renamer", "rename() - m.find() = true - str : " + str);
			str = str.replace("-", "");
			str = str.replace(".", "");
			int count = Integer.parseInt(str);
			Trace.d("renamer", "rename() - m.find() = true - count : " + count);
			// replaceAll rewrites every match in the whole string, not only the one found above.
			rename = filename.replaceAll(regex, "-" + (count + 1) + ".");
			Trace.d("renamer", "rename() - m.find() = true - rename : " + rename);
		} else {
			int dot = filename.lastIndexOf(".");
			if(dot < 0)
				rename = filename + "-0";
			else
				rename = filename.substring(0, dot) + "-0" + 
						filename.substring(dot, filename.length());
			Trace.d("renamer", "rename() - m.find() = false - rename : " + rename);
		}
		return rename;
	}
}
