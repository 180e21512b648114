/*
 * Builds the local File where a resource fetched from an HTTP link is kept inside a given folder.
 * The folder is created first, or replaced when a plain file sits at that path. The file name is
 * the last '/'-separated piece of the link. All file operations go through the storage object
 * returned by AndroidSysAdapter.
 */
package com.sina.popupad.utility;

import com.sina.popupad.androidsys.AndroidSysAdapter;
import com.sina.popupad.androidsys.interf.DataStorageInterface;

import java.io.File;

/**
 * 与本地存储相关的工具类
 *
 */
public final class DataStorageUtility {
	/**
	 * 根据给定的Http链接获取应该保存在本地的文件
	 * @param storageDir 本地文件夹
	 * @param httpUrl http链接
	 * @return File 网络图片将会保存在该文件中
	 */
	public static final File getLocalFileFromHttpUrl(File storageDir,String httpUrl){
        if (httpUrl == null) {
            throw new IllegalArgumentException();
        }
        DataStorageInterface ds = AndroidSysAdapter.getDataStorage();
        // Makes sure storageDir is a usable directory: create it when missing, and delete and
        // recreate it when a non-directory exists at that path.
        if (!ds.exists(storageDir)) {
        	ds.mkdir(storageDir);
        } else {
            if(!ds.isDirectory(storageDir)) {
            	ds.deleteFile(storageDir);
            	ds.mkdir(storageDir);
            }
        }
        String[] httpUrlElements = StringUtility.split(httpUrl, '/');
        String fileName = null;
        if (httpUrlElements.length == 1) {
        	fileName = httpUrl;
        } else {
        	fileName = httpUrlElements[httpUrlElements.length - 1];
        }
        File file = AndroidSysAdapter.getDataStorage().newFile(storageDir, fileName);
        return file;
	}
	
	private DataStorageUtility(){
		
	}
}
