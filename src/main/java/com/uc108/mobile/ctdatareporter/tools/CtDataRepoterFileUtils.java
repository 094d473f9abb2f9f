/*
 * Saves report objects as serialized .dat files in the app's private files directory, with one
 * subdirectory per object class. It can also read or delete those files. Writes name each file
 * after the current time. Reads load every file in a directory into a map keyed by file name. All
 * three operations resolve their paths against the shared base path.
 */
package com.uc108.mobile.ctdatareporter.tools;

import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.mobile.ctdatareporter.CtDataReporter;

import java.io.File;
import java.util.HashMap;

public class CtDataRepoterFileUtils {

    /**
     * This is captured once, when the class first loads, from CtDataReporter's context, so that
     * context must exist before any method here runs.
     */
    public static String path = CtDataReporter.getInstance().getContext().getFilesDir().getAbsolutePath();

    /**
     * 文件存储
     *
     * @param savedata  存储的数据
     * @return 存储到文件的名称
     */
    public static String writeUpLoadFile(Object savedata){
        return writeUpLoadFile(savedata,System.currentTimeMillis()+"");
    }


    /**
     * 文件存储
     *
     * @param savedata  存储的数据
     * @param fileName  文件名
     * @return 存储到文件的名称
     */
    private static String writeUpLoadFile(Object savedata,String fileName){
        String fileNames = "";
        if(savedata == null){
            return fileNames;
        }
        StringBuilder filePath = new StringBuilder(path);
        filePath.append("/");
        // Class.toString gives something like "class com.a.Item", and stripping spaces turns it
        // into the folder name "classcom.a.Item".
        filePath.append(savedata.getClass().toString().replace(" ",""));
        filePath.append("/");
        filePath.append(fileName);
        filePath.append(".dat");
        // A failed write returns the empty string, the same as null data does.
        if(FileUtils.writeObject(savedata,filePath.toString())){
            fileNames = fileName+".dat";
        }
        return fileNames;
    }

    /**
     * 批量文件读取
     */
    public static HashMap<String,Object> readUpLoadFile(String filePath){
        HashMap<String,Object> backObjects = null;
        // No separator is inserted, so filePath must begin with "/", e.g. "/classcom.a.Item".
        File tempMapFile = new File(path+filePath);
        // A missing directory, a non-directory path or an empty directory returns null rather than
        // an empty map.
        if(tempMapFile.listFiles() == null || tempMapFile.listFiles().length == 0){
            return backObjects;
        }

        File tempListFiles[] = tempMapFile.listFiles();
        backObjects = new HashMap<String,Object>();
        for(File tempFile : tempListFiles){
            Object tempObject = FileUtils.readObject(tempFile.getAbsolutePath());
            if(tempObject != null){
                backObjects.put(tempFile.getName(),tempObject);
            }
        }
        return backObjects;
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String filePath){

        if(filePath == null){
            return;
        }
        File deletefile = new File(path+filePath);
        if(deletefile.exists()){
            deletefile.delete();
        }
    }


}
