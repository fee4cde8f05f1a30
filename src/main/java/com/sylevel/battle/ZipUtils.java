/*
 * Creates and extracts zip archives with the zip4j library, using GBK for entry names in both
 * directions. Both methods log the outcome under one tag and report success as a boolean, with
 * ZipException turned into false.
 */
package com.sylevel.battle;

import android.util.Log;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

public class ZipUtils {

    private static String LOG_TAG = "zipr";

    public static final boolean compress(
            String sourcePath,
            String zipPath,
            String zipPassword,
            boolean autoCreateDirectory,
            boolean autoCreateZipName
    ) {
        try {
            File sourceFile = new File(sourcePath);

            // When autoCreateDirectory is false, zipPath is a folder and the archive name comes
            // from the source name up to its first dot: report.v2.txt becomes report.zip, while
            // .cfg keeps its whole name and becomes .cfg.zip. When it is true, zipPath is used as
            // the full archive path.
            String realZipPath = zipPath;
            if (!autoCreateDirectory) {
                String zipName = sourceFile.getName();
                int pointIndex = zipName.indexOf(".");
                if (pointIndex > 0) {
                    zipName = zipName.substring(0, pointIndex);
                }
                realZipPath = zipPath+"/"+zipName+".zip";
            }
            File zipFile = new File(realZipPath);

            ZipFile zip = new ZipFile(zipFile);
            // A missing parent folder is created only when autoCreateZipName is true; a failed
            // mkdirs is logged and compression still proceeds.
            if (!zipFile.getParentFile().exists()) {
                if (autoCreateZipName) {
                    if (!zipFile.getParentFile().mkdirs()) {
                        Log.e(LOG_TAG, "自动创建文件夹失败：请检查是否授予读写权限！");
                    }
                }
            }

            zip.setFileNameCharset("GBK");
            ZipParameters parameters = new ZipParameters();
            // deflate, normal level
            parameters.setCompressionMethod(8);
            parameters.setCompressionLevel(5);
            // Encryption is applied only when the password is non-empty.
            if (!(zipPassword == null || zipPassword.isEmpty())) {
                parameters.setEncryptFiles(true);
                // standard zip encryption
                parameters.setEncryptionMethod(0);
                parameters.setPassword(zipPassword.toCharArray());
            }

            if (sourceFile.isDirectory()) {
                // For a folder source, each top-level entry is added on its own, so its contents
                // sit at the archive root without the folder itself; subfolders go in through
                // addFolder.
                File[] sourceFilesList = sourceFile.listFiles();
                for (File segFile : sourceFilesList) {
                    if (segFile.isDirectory()) {
                        zip.addFolder(segFile, parameters);
                    } else {
                        zip.addFile(segFile, parameters);
                    }
                }
            } else {
                zip.addFile(sourceFile, parameters);
            }
            Log.i(LOG_TAG, "压缩成功");
            return true;
        } catch (ZipException e) {
            Log.e(LOG_TAG, "异常原因："+e.toString()+"\n源路径："+sourcePath+"\nzip路径："+zipPath);
            return false;
        }
    }

    public static final boolean decompress(
            String zipPath,
            String targetPath,
            String zipPassword
    ) {
        File zipFile = new File(zipPath);
        File targetFile = new File(targetPath);
        try {
            ZipFile zip = new ZipFile(zipFile);
            zip.setFileNameCharset("GBK");
            if (!zip.isValidZipFile()) {
                Log.e(LOG_TAG, "压缩文件不合法,可能已损坏！");
            }
            if (targetFile.isDirectory() && !targetFile.exists()) {
                targetFile.mkdirs();
            }
            // The password is set only when the archive is encrypted and the password is
            // non-empty.
            if (zip.isEncrypted()) {
                if (!(zipPassword == null || zipPassword.isEmpty())) {
                    zip.setPassword(zipPassword.toCharArray());
                }
            }
            zip.extractAll(targetPath);
            Log.i(LOG_TAG, "解压成功");
            return true;
        } catch (ZipException e) {
            Log.e(LOG_TAG, "异常原因："+e.toString()+"\nzip路径："+zipPath+"\n解压路径："+targetPath);
            return false;
        }
    }

}
