/*
 * Extracts a zip archive into a folder. Each entry is resolved against the canonical output root
 * and checked before anything is written; folders are created as needed and file contents are
 * copied through one 8 KB buffer reused for every entry.
 */
package com.je.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    // 解压 zipFile 到 outDir，保留其中的目录结构; an entry whose path leads out of outDir throws
    public static void unZipFolder(String zipFile, String outDir) throws Exception {
        // The root is made canonical once, so the prefix check below compares canonical paths on
        // both sides.
        File root = new File(outDir).getCanonicalFile();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                // The resolved path must lie strictly below the root. "a/../../x" resolves outside
                // it and throws, and so does an entry that resolves to the root itself, because
                // the root plus separator is not a prefix of the root's own path.
                if (!target.getCanonicalPath().startsWith(root.getPath() + File.separator)) {
                    throw new IOException("zip entry outside " + outDir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // After the check the target is always under the root, so its parent is never
                // null.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int len;
                    // zip.read stops at the end of the current entry, so this loop copies exactly
                    // one file.
                    while ((len = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
