/*
 * Initialises Bugly crash reporting so that only the app's main process uploads reports. The
 * current process name is read from /proc/<pid>/cmdline and compared with the package name; if it
 * cannot be read, the process is treated as the main one.
 */
package com.je.natives.bugreport;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class BuglyInitiator {

    public static void initCrashReport(String appID, Context context) {
        String pkName = context.getPackageName();
        String processName = readProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // For example, a process named "com.x.app:push" under package "com.x.app" gets false,
        // while "com.x.app" itself or a null name gets true.
        strategy.setUploadProcess(processName == null || processName.equals(pkName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, appID, false, strategy);
    }

    private static String readProcessName(int pid) {
        String processName = null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline can end with NUL padding; trim strips it, since String.trim removes every
            // leading and trailing character at or below U+0020.
            processName = in.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return processName;
    }
}
