/*
 * Guesses whether the app runs on an emulator. isEmulator walks seven groups in a fixed order:
 * Bluetooth, light sensor, Build fields, CPU text, dialer, then file, process and system-property
 * probes, and last the line-one phone number. Only the Build group and the branch lines write to
 * the static detailLog report, which is then shown as a toast and logged. The file, process,
 * property and phone probes catch their own failures and count them as a miss, so an unreadable
 * file or a denied permission never yields true by itself.
 */
package com.je.natives.deviceinfo;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.je.natives.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Each check is a heuristic. isEmulator stops at the first one that hits.
 */
public class CheckVirtual {
    /**
     * Paths without a leading slash, here and in the andy and x86 lists, are resolved by File
     * against the process working directory.
     */
    private static final String[] noxFiles = {"fstab.nox", "init.nox.rc", "ueventd.nox.rc"};
    /**
     * Absolute socket paths; existence alone counts, and nothing is opened.
     */
    private static final String[] genySockets = {"/dev/socket/genyd", "/dev/socket/baseband_genyd"};
    private static final String[] andyFiles = {"fstab.andy", "ueventd.andy.rc"};
    /**
     * One device node and one socket; either one existing counts.
     */
    private static final String[] qemuSockets = { "/dev/socket/qemud", "/dev/qemu_pipe"};
    private static final String[] x86Files = {"ueventd.android_x86.rc", "x86.prop", "ueventd.ttVM_x86.rc", "init.ttVM_x86.rc",
            "fstab.ttVM_x86", "fstab.vbox86", "init.vbox86.rc", "ueventd.vbox86.rc"};
    /**
     * A null seek_value means the property only has to be present. Otherwise its value must
     * contain seek_value.
     */
    private static final CheckVirtualProperty[] qemuProperties = {
            new CheckVirtualProperty("init.svc.qemud", null),
            new CheckVirtualProperty("init.svc.qemu-props", null),
            new CheckVirtualProperty("qemu.hw.mainkeys", null),
            new CheckVirtualProperty("qemu.sf.fake_camera", null),
            new CheckVirtualProperty("qemu.sf.lcd_density", null),
            new CheckVirtualProperty("ro.bootloader", "unknown"),
            new CheckVirtualProperty("ro.bootmode", "unknown"),
            new CheckVirtualProperty("ro.hardware", "goldfish"),
            new CheckVirtualProperty("ro.kernel.android.qemud", null),
            new CheckVirtualProperty("ro.kernel.qemu.gles", null),
            new CheckVirtualProperty("ro.kernel.qemu", "1"),
            new CheckVirtualProperty("ro.product.device", "generic"),
            new CheckVirtualProperty("ro.product.model", "sdk"),
            new CheckVirtualProperty("ro.product.name", "sdk"),
            new CheckVirtualProperty("ro.serialno", null)};

    /**
     * Each is compared whole against getLine1Number, ignoring case.
     */
    private static final String[] phoneNumbers = { "15555215554", "15555215556", "15555215558", "15555215560", "15555215562", "15555215564",
            "15555215566", "15555215568", "15555215570", "15555215572", "15555215574", "15555215576", "15555215578",
            "15555215580", "15555215582", "15555215584"};

    /**
     * Substrings searched for in the first bytes of the tty driver list and the CPU description.
     */
    private static final String[] qemuDrivers = {"goldfish"};


    /**
     * Returns at the first probe that hits, in the order written, so the netcfg process and the
     * property lookups run only when every earlier file check has missed.
     */
    private static boolean hasAdvancedEmulatorTraits(Context context) {
        // && binds tighter than ||, so the x86 files count only when checkQemuProps also passes.
        return checkQemuDrivers()
                || checkFilesExist(genySockets, "Geny")
                || checkFilesExist(andyFiles, "Andy")
                || checkFilesExist(noxFiles, "Nox")
                || checkFilesExist(qemuSockets, "Pipes")
                || checkNetcfgIp(context)
                || checkQemuProps(context) && checkFilesExist(x86Files, "X86");
    }

    /**
     * target is only a label for the log line. The result is true as soon as one path exists, and
     * an empty array gives false.
     */
    private static boolean checkFilesExist(String[] files, String target) {
        for (String filePath : files) {
            if ((new File(filePath)).exists()) {
                LogHelper.logD("Check " + target + " is detected");
                return true;
            }
        }
        return false;
    }

    private static boolean checkNetcfgIp(Context context){
        // netcfg runs only when INTERNET is granted; otherwise the result is false.
        int res = ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET);
        if(res == PackageManager.PERMISSION_GRANTED) {
            // An absolute path, so the working directory set below does not change which program
            // runs.
            String[] args = {"/system/bin/netcfg"};
            StringBuilder output = new StringBuilder();
            try{
                ProcessBuilder builder=new ProcessBuilder(args);
                builder.directory(new File("/system/bin/"));
                // Error output is merged into the same stream, so the search sees everything the
                // process prints.
                builder.redirectErrorStream(true);
                Process process=builder.start();
                InputStream in = process.getInputStream();
                // Read in 1 KB chunks until the end of the stream.
                byte[] re = new byte[1024];
                int read;
                while ((read = in.read(re)) != -1){
                    output.append(new String(re, 0, read));
                }
                // Only the input stream is closed; the process is not waited on, so its exit code
                // plays no part.
                in.close();
            }
            catch (Exception ex){
            }

            // If netcfg fails to start or read, the output stays empty and no IP match is
            // possible.
            String netData = output.toString();
            LogHelper.logD("netcfg data -> " + netData);

            if(!TextUtils.isEmpty(netData)){
                String[] array = netData.split("\n");
                for (String lineStr : array) {
                    // A line must name one of the listed interfaces and also contain the fixed
                    // address.
                    if ((lineStr.contains("wlan0") || lineStr.contains("tunl0") || lineStr.contains("eth0")) &&
                            lineStr.contains("10.0.2.15")) {
                        LogHelper.logD("Check IP is detected");
                        return true;
                    }
                }
            }
            // Output without a matching line gives false, the same as no output at all.
            return false;
        }
        return false;
    }

    /**
     * One keyword anywhere in the joined text is enough, even inside a longer word.
     */
    private static boolean isNotRealCpu(){
        String cpuInfo = readCpuInfo();
        // readCpuInfo lowercases its text, so the keywords are lowercase. Failure gives "", which
        // matches nothing.
        if (cpuInfo.contains("intel") || cpuInfo.contains("amd")) {
            return true;
        }
        return false;
    }

    /**
     * flag starts false and only a listed number sets it; a null TelephonyManager also ends in the
     * catch and gives false.
     */
    private static boolean checkPhoneNumber(Context context) {
        boolean flag = false;
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // equalsIgnoreCase(null) is false, so a missing number never matches. A denied
            // permission is caught below.
            String phoneNumber = phone.getLine1Number();
            for (String number : phoneNumbers) {
                if (number.equalsIgnoreCase(phoneNumber)) {
                    flag = true;
                    LogHelper.logD(" check phone number is detected");
                    break;
                }
            }
        } catch (Exception e) {
            LogHelper.logD("No permission to detect access of Line1Number");
        }
        return flag;
    }

    private static boolean checkQemuDrivers() {
        // Only the first 1024 bytes of each file are searched. A marker further in is missed.
        // After a read failure the buffer stays zeroed and matches nothing.
        File[] availableQemuDrivers = {new File("/proc/tty/drivers"), new File("/proc/cpuinfo")};
        // Files are tried in order; a missing or unreadable one is skipped, not counted.
        for (File drivers_file : availableQemuDrivers) {
            if (drivers_file.exists() && drivers_file.canRead()) {
                // A fresh zeroed buffer for each file, so the second file's search never sees the
                // first file's bytes.
                byte[] data = new byte[1024];
                try {
                    InputStream inputStream = new FileInputStream(drivers_file);
                    // One read call; it may fill fewer than 1024 bytes, and only what it got is
                    // searched.
                    inputStream.read(data);
                    inputStream.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Decoded with the platform's default charset.
                String driver_data = new String(data);
                for (String know_qemu_drivers : qemuDrivers) {
                    if (driver_data.contains(know_qemu_drivers)) {
                        LogHelper.logD("Check QEmuDrivers is detected");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean checkQemuProps(Context context) {
        // Each property adds at most one. Five of the fifteen are needed. Example:
        // ro.hardware=goldfish plus four present qemu.* properties gives 5, which counts as a hit.
        int found_props = 0;
        // Every property is looked up; there is no early exit once five have been found.
        for (CheckVirtualProperty property : qemuProperties) {
            String property_value = getSystemProperty(context, property.name);
            // An unset property reads as "", and a failed lookup as null; neither is present.
            if ((property.seek_value == null) && !TextUtils.isEmpty(property_value)) {
                found_props++;
            }
            // Matching is by substring and is case-sensitive, so a model of "sdk_x86" contains
            // "sdk" and counts.
            if ((property.seek_value != null) && (property_value != null) && (property_value.contains(property.seek_value))) {
                found_props++;
            }
        }
        // Five is inclusive, so four hits still return false.
        if (found_props >= 5) {
            LogHelper.logD("Check QEmuProps is detected");
            return true;
        } else {
            return false;
        }
    }

    /**
     * SystemProperties is not public API, so it is reached by reflection. Any failure returns
     * null.
     */
    private static String getSystemProperty(Context context, String name) {
        String value = null;
        try {
            // Loaded by name through the app's class loader on every call.
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            // get is static, so the receiver passed to invoke is ignored.
            value = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, name);
        } catch (Exception e) {

        }
        // Null here means the lookup failed, not that the property is empty.
        return value;
    }

    /**
     * Writes into detailLog, so it may only run after isEmulator has reset the buffer.
     */
    private static boolean checkBuildFeatures(Context context){
        // The first line opens the block with ifFeatures; each following line names one Build
        // field and its value.
        detailLog.append(String.format("ifFeatures\n|Build.FINGERPRINT\uff1a%s\n", Build.FINGERPRINT));
        detailLog.append(String.format("|Build.MODEL\uff1a%s\n", Build.MODEL));
        detailLog.append(String.format("|Build.MANUFACTURER\uff1a%s\n", Build.MANUFACTURER));
        detailLog.append(String.format("|Build.BRAND\uff1a%s\n", Build.BRAND));
        detailLog.append(String.format("|Build.DEVICE\uff1a%s\n", Build.DEVICE));
        detailLog.append(String.format("|Build.PRODUCT\uff1a%s\n", Build.PRODUCT));
        detailLog.append(String.format("|Build.BOARD\uff1a%s\n", Build.BOARD));
        detailLog.append(String.format("|Build.HARDWARE\uff1a%s\n", Build.HARDWARE));
        detailLog.append(String.format("|Build.SERIAL\uff1a%s\n", Build.SERIAL));
        // Nothing in this method is caught, so an exception here reaches the caller of isEmulator.
        // The operator name is fetched here for the report and again in the test below. That test
        // ORs every clause, so one hit decides, and only the clauses that call toLowerCase ignore
        // case; the startsWith, equals and other contains tests are case-sensitive.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        detailLog.append(String.format("|TelephonyManager\uff1a%s\n", tm.getNetworkOperatorName()));
        // true表示命中模拟器特征
        return (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.PRODUCT.equals("sdk_x86")
                || Build.PRODUCT.equals("vbox86p")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("MuMu")
                || Build.BOARD.toLowerCase().contains("nox")
                || Build.BOOTLOADER.toLowerCase().contains("nox")
                || Build.HARDWARE.toLowerCase().contains("nox")
                || Build.PRODUCT.toLowerCase().contains("nox")
                || Build.SERIAL.toLowerCase().contains("nox")
                || Build.HARDWARE.equals("goldfish")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android")
                || "google_sdk".equals(Build.PRODUCT));
    }

    /**
     * Shared static buffer, rebuilt on every isEmulator call. Concurrent calls would mix their
     * output.
     */
    static StringBuffer detailLog;

    /**
     * Cheap checks run first. The first hit sets the result and skips the rest. A toast is shown
     * on every call, so call this from a thread with a Looper.
     */
    public static boolean isEmulator(Context context){
        detailLog = new StringBuffer();
        // The initial value is overwritten in every branch, and the final else is the only one
        // that sets false.
        boolean check = true;
        // For example, with no Bluetooth adapter the report is the single notHasBlueTooth line,
        // because checkBuildFeatures never runs.
        if (hasNoBluetooth()){
            // check is still its initial true here and in every branch below, so each branch line
            // reads true.
            detailLog.append(String.format("=== notHasBlueTooth:%b\n", check));
            check = true;
        }else if (hasNoLightSensor(context)){
            detailLog.append(String.format("=== notHasLightSensorManager:%b\n", check));
            check = true;
        }else if (checkBuildFeatures(context)) {
            detailLog.append(String.format("==== ifFeatures:%b\n", check));
            check = true;
        }else if (isNotRealCpu()) {
            detailLog.append(String.format("=== checkIsNotRealPhoneCPU:%b\n", check));
            check = true;
        }else if (hasNoDialer(context)){
            detailLog.append(String.format("=== notCanTel:%b\n", check));
            check = true;
        }else if (hasAdvancedEmulatorTraits(context)){
            detailLog.append(String.format("=== checkAdvanced:%b\n", check));
            check = true;
        }else if (checkPhoneNumber(context)) {
            detailLog.append(String.format("=== checkPhoneNumber:%b\n", check));
            check = true;
        }else {
            // Reached only when all seven groups miss; the report then holds just the Build lines
            // that checkBuildFeatures wrote.
            check = false;
        }
        // The toast and the log both carry the result, followed by whatever detail the checks
        // appended.
        String isEmulatorStr = String.format("是模拟器：%b \n%s",check, detailLog.toString());
        showResultToast(context, isEmulatorStr);
        LogHelper.logD(isEmulatorStr);
        return check;
    }

    // 没有应用能处理拨号Intent时返回true
    private static boolean hasNoDialer(Context context) {
        Intent dialIntent = new Intent();
        // The number itself does not matter. Only whether any activity resolves ACTION_DIAL for a
        // tel: URI.
        dialIntent.setData(Uri.parse("tel:" + "123456"));
        dialIntent.setAction(Intent.ACTION_DIAL);
        // resolveActivity gives null only when no activity matches, so a device with any dialer
        // app gives false.
        return dialIntent.resolveActivity(context.getPackageManager()) == null;
    }

    private static boolean hasNoBluetooth(){
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (ba == null) {
            // device not support
            return true;
        } else {
            String btName = ba.getName();
            // An adapter with an empty name counts the same as having no adapter.
            if (TextUtils.isEmpty(btName)){
                return true;
            }
        }
        return false;
    }

    private static boolean hasNoLightSensor(Context context){
        SensorManager sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Only the default light sensor is asked for; null means the device reports none.
        Sensor lightSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor == null) {
            return true;
        }
        return false;
    }

    /**
     * The cat output is joined without line breaks and lowercased. Returns "" on IOException.
     */
    private static String readCpuInfo() {
        String result = "";
        try {
            // Reads /proc/cpuinfo by running cat in a child process rather than by opening the
            // file.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            // readLine drops each line ending and nothing is put in its place, so a word that ends
            // one line and a word that starts the next can form a match across the join.
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private static void showResultToast(Context context, String str){
        // 显示结果
        TextView tv = new TextView(context);
        tv.setText(str);
        tv.setBackgroundColor(Color.WHITE);
        tv.setTextColor(Color.BLACK);
        // Padding is in pixels, so it looks smaller on denser screens.
        tv.setPadding(10,10,10,10);

        Toast toast = new Toast(context);
        toast.setView(tv);
        toast.setDuration(Toast.LENGTH_LONG);
        // Custom view anchored at the top-left corner.
        toast.setGravity(Gravity.LEFT | Gravity.TOP, 0, 0);
        toast.show();
    }
}
