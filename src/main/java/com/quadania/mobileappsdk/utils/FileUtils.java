/*
 * copyFile answers false for a null argument, a src that is not a file, or a failed copy. It
 * answers true both after copying and when an existing dest is kept untouched.
 */
package com.quadania.mobileappsdk.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    public interface OnReplaceListener {
        /** Whether an existing destination is replaced. */
        boolean onReplace();
    }

    /** Copies src to dest; an existing dest is kept unless the listener replaces it. */
    public static boolean copyFile(File src, File dest, OnReplaceListener listener) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        if (dest.exists() && (listener == null || !listener.onReplace())) {
            return true;
        }
        try {
            // A failed mkdirs is not checked here; Files.copy then throws and the method answers
            // false.
            dest.getParentFile().mkdirs();
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
