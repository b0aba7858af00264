/*
 * Helpers that check the app's own packaging. The signing certificate is hashed with SHA-1,
 * written as uppercase hex and compared, ignoring case, with a stored value that ds decodes. Other
 * checks compare the Application class name and the class of a PackageManager field against
 * expected names.
 */
package com.zallezo.gamehub.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SCUtils {
    /**
     * Kept in encoded form; validateAppSignature passes it through ds before comparing.
     */
    public static String SIGNING_CERT_SHA1 = "";

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. For 0x3C, v is 60, 60>>>4 is
     * 3 and 60&0x0F is 12, giving "3C". Masking with 0xFF keeps negative bytes inside the table.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Hashes the whole array in one update and returns the 40-character hex form of the 20-byte
     * digest.
     */
    public static String calcSHA1(byte[] bs) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.update(bs);
        String sha1Str = bytesToHex(md.digest());
        return sha1Str;
    }

    /**
     * 检查 sdk集成代码是否正确
     */
    public static boolean checkApplication(Context context) {
        Application application = (Application) context.getApplicationContext();
        return "".equals(application.getClass().getSimpleName());
    }

    /**
     * 检查破包时 植入的proxy有无被篡改
     */
    @SuppressLint("PrivateApi")
    public static boolean checkPMProxy(Context context) {
        String name = "";
        // Reflection errors are caught and logged, so a failed lookup gives false instead of
        // throwing.
        try {
            PackageManager packageManager = context.getPackageManager();
            Field field = packageManager.getClass().getDeclaredField("");
            field.setAccessible(true);
            Object proxy = field.get(packageManager);
            // Only the runtime class name of the field's value matters. The check passes when it
            // is the platform's standard binder proxy class.
            name = proxy.getClass().getName();
            LogUtils.d("checkPMProxy", name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "android.content.pm.IPackageManager$Stub$Proxy".equals(name);
    }

    /**
     * Base64-decodes the input, XORs each byte with 0x5e and builds a string in the default
     * charset. Any failure, including a null input, returns null.
     */
    public static String ds(String pwd) {
        try {
            byte[] content = Base64.decode(pwd.getBytes(), Base64.DEFAULT);
            //解密
            for (int i = 0; i < content.length; i++) {
                content[i] = (byte) (content[i] ^ 0x5e);
            }
            String result = new String(content, 0, content.length);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the SHA-1 hex of the first signing certificate, after logging the certificate in
     * Base64. It returns null when there is no signature or any step throws.
     */
    public static String gas(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (0 < packageInfo.signatures.length) {
                byte[] text = packageInfo.signatures[0].toByteArray();
                LogUtils.d("", Base64.encodeToString(text, Base64.DEFAULT));
                return calcSHA1(text);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * True only when the first certificate's SHA-1 hex matches the decoded SIGNING_CERT_SHA1,
     * ignoring case. An empty signature list or any exception gives false.
     */
    public static boolean validateAppSignature(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (0 < packageInfo.signatures.length) {
                byte[] text = packageInfo.signatures[0].toByteArray();
                String sha1Str = calcSHA1(text);
                LogUtils.d("SigningCheckUtils", sha1Str);
                return ds(SIGNING_CERT_SHA1).equalsIgnoreCase(sha1Str);
            }
        } catch (Exception e) {
        }
        return false;
    }
}
