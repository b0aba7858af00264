/*
 * Recursive file-system helpers built on java.io.File that copy a file or a whole tree, delete a
 * file or tree, check presence and create a directory. delete picks deleteFile or deleteDirectory
 * by type, and deleteDirectory recurses through both. copyFolder recurses into subdirectories and
 * hands each plain file to copyFile. Most failures come back as false, with the cause logged
 * through LogHelper or printed. renameDir combines a delete of the target with a copy of the
 * source.
 */
package com.je.util;

import com.je.natives.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class IOUtils {

    /**
     * 删除指定目录下文件及目录
     *
     * @param dir 要删除的目录路径
     * @return 删除成功返回true，否则返回false
     */
    private static boolean deleteDirectory(String dir) {
        // Appends a trailing separator when missing, e.g. "/a/b" becomes "/a/b/".
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!(dirFile.exists()) || !dirFile.isDirectory()) {
            LogHelper.logD("删除目录失败：" + dir + "不存在！");
            return false;
        }
        // flag starts true, so an empty directory goes straight to its own delete. The loop stops
        // at the first child that cannot be removed and leaves later children in place.
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error; then no child is touched and the final delete of
        // the directory itself decides the result.
        if (null != files) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                } else if (files[i].isDirectory()) {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                }
            }
        }
        // The directory is deleted only after its contents, since File.delete fails on a non-empty
        // directory.
        if (flag) {
            // 删除当前目录
            if (dirFile.delete()) {
                return true;
            } else {
                return false;
            }
        } else {
            LogHelper.logD("删除目录失败！");
            return false;
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath 要删除的文件路径
     * @return 删除成功返回true，否则返回false
     */
    private static boolean deleteFile(String filePath) {
        // Returns false with a log line both when the path is missing or not a regular file and
        // when File.delete refuses.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                return true;
            } else {
                LogHelper.logD("删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            LogHelper.logD("删除单个文件失败：" + filePath + "不存在！");
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, e.g. a 2500-byte file is written as 1024,
     * 1024 and 452 bytes. FileOutputStream creates or truncates the target, and its parent
     * directory must already exist; otherwise the open throws, the trace is printed and false is
     * returned.
     */
    public static boolean copyFile(String oldFile, String target) {
        try {
            File tmpOldFile = new File(oldFile);
            // The source checks run before any stream is opened, so a bad source leaves the target
            // untouched.
            if(!tmpOldFile.exists()){
                LogHelper.logE("copyFile: oldFile not exist.");
                return false;
            }else if(!tmpOldFile.isFile()){
                LogHelper.logE("copyFile: oldFile not file.");
                return false;
            }else if(!tmpOldFile.canRead()){
                LogHelper.logE("copyFile: oldFile cannot read.");
                return false;
            }
            // try-with-resources closes both streams even when a read or write throws, and the
            // catch below turns that into false.
            try (FileInputStream fileInputStream = new FileInputStream(oldFile);    //读入原文件
                 FileOutputStream fileOutputStream = new FileOutputStream(target)) {
                byte[] buffer = new byte[1024];
                int byteRead;
                while (-1 != (byteRead = fileInputStream.read(buffer))) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileOutputStream.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates target when absent, then copies each entry of oldDir, with subdirectories by
     * recursion and everything else by copyFile. Returns false at the first failed entry and keeps
     * what was already copied; existing files in target that are not in oldDir stay.
     */
    public static boolean copyFolder(String oldDir, String target) {
        try {
            File targetDir = new File(target);
            boolean canCreatDir = false;
            if(targetDir.exists()){
                canCreatDir = true;
            }else{
                canCreatDir = targetDir.mkdirs();
            }
            if(!canCreatDir){
                LogHelper.logE("copyFolder: cannot create directory.");
                return false;
            }
            String[] file = (new File(oldDir)).list();
            File temp = null;
            String sp = File.separator;
            for (String fileName : file) {
                // Joins parent and entry name with one separator, e.g. "/src/" + "a" and "/src" +
                // "/" + "a" both give "/src/a".
                if (oldDir.endsWith(sp)) {
                    temp = new File(oldDir + fileName);
                } else {
                    temp = new File(oldDir + sp + fileName);
                }
                if (temp.isDirectory()) {   //如果是子文件夹
                    if (!copyFolder(oldDir + "/" + fileName, target + "/" + fileName)) {
                        return false;
                    }
                } else if (!copyFile(temp.getPath(), target + "/" + temp.getName())) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Dispatches by type: regular files go to deleteFile, and anything else that exists goes to
     * the recursive deleteDirectory.
     */
    public static boolean delete(String fileFullPath) {
        File file = new File(fileFullPath);
        if (!file.exists()) {
            LogHelper.logD("删除文件失败:" + fileFullPath + "不存在！");
            return false;
        } else {
            LogHelper.logD("删除文件:" + fileFullPath);
            if (file.isFile()) {
                return deleteFile(fileFullPath);
            } else {
                return deleteDirectory(fileFullPath);
            }
        }
    }

    /**
     * True for a regular file or a directory with at least one entry. An empty directory, a
     * missing path or any exception gives false.
     */
    public static boolean isExists(String fileFullPath) {
        boolean isExits = false;
        try {
            File file = new File(fileFullPath);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files.length > 0) {
                    isExits = true;
                }
            } else if (file.exists() && file.isFile()) {
                isExits = true;
            } else {
                isExits = false;
            }

        } catch (Exception e) {

        }
        return isExits;
    }

    /**
     * mkdir creates only the last path element, so missing parents make it fail without a report.
     */
    public static void mkDir(String dirPath) {
        try {
            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            LogHelper.e("AssetsHandler.unZip EX", e.toString());
        }
    }

    /**
     * The move is done as delete-then-copy. The source is left in place. Removing newDirPath first
     * keeps files that are not in the source from remaining there. If the copy fails, the old
     * target contents are already gone, and false is returned.
     */
    public static boolean renameDir(String dirPath, String newDirPath) {
        LogHelper.logD("=== renameDirectory dirPath : " + dirPath + " newDirPath:  " + newDirPath);

        try {
            // The result is ignored, so a target that does not exist yet still goes on to the
            // copy.
            deleteDirectory(newDirPath);
            return copyFolder(dirPath, newDirPath);
        }catch (Exception e){
            LogHelper.logE("目录重命名失败："+dirPath+"不存在！");
        }
        return false;

    }
}
