/*
 * Hosts a Unity player that is not built in onCreate but only when StartUnity is called.
 * StartUnity initializes native libraries through Boostrap, may delete an external il2cpp
 * directory, reads per-core CPU capacities from sysfs and may add an argument to the "unity"
 * intent extra before constructing the player. The flag m_bInitUnity, set at the end of
 * StartUnity, decides whether onResume and input events reach the player or the default Activity
 * handling. Other lifecycle callbacks forward to the player whenever mUnityPlayer is non-null.
 * Subclasses can rewrite the command line through updateUnityCommandLineArguments.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.je.game.JeGameUtility;
import com.je.game.boot.Boostrap;
import com.je.natives.LogHelper;
import com.je.util.IOUtils;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JeBaseUnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {

    protected UnityPlayer mUnityPlayer;

    /**
     * Set by DelayStartUnity and cleared again at the end of StartUnity.
     */
    protected boolean m_bDelayInitUnity = false;
    /**
     * True only after StartUnity has created and resumed mUnityPlayer; onResume and the input
     * handlers rely on this to know the player exists.
     */
    protected boolean m_bInitUnity = false;
    protected boolean m_NativeIsPatching = false;
    /**
     * When true, StartUnity deletes the external il2cpp directory, the same as when
     * isInstalledLaunch is true.
     */
    protected boolean m_NativePatch = false;
    /**
     * Static, so the value is shared by every instance of this activity and its subclasses.
     */
    protected static boolean isInstalledLaunch = false;
    String TAG = "Unity [JeNative]";
    /**
     * matches() must cover the whole string, so "1024", "-3.5" and "12." pass while ".5", "" and
     * "1024 " fail.
     */
    private Pattern patternNumber = Pattern.compile("-?[0-9]+\\.?[0-9]*");

    @Override protected void onCreate(Bundle bundle)
    {
        // A window feature must be requested before any content is added, so this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        m_bInitUnity = false;
        LogHelper.d(TAG, "JeBaseUnityPlayerActivity delay start unity");
    }

    public void DelayStartUnity()
    {
        m_bDelayInitUnity = true;
        LogHelper.logD("==================== JeMainActivity DelayStartUnit() true ");
    }

    /**
     * Hook for subclasses; the default returns the input unchanged, which is null when the intent
     * has no "unity" extra.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    /**
     * Examples: ("a", "b") gives "a b"; (null, "b") gives "b"; ("a", null) or ("a", "") gives "a"
     * unchanged, and a null cmdLine stays null.
     */
    private String appendCommandLineArgument(String cmdLine, String argument) {
        if (argument != null && !argument.isEmpty()) {
            if (cmdLine != null && !cmdLine.isEmpty()) {
                return cmdLine + " " + argument;
            } else {
                return argument;
            }
        } else {
            return cmdLine;
        }
    }

    private boolean isNumber(String text)
    {
        Matcher matcher = patternNumber.matcher(text);
        if (!matcher.matches())
            return false;
        return true;
    }
    public void StartUnity()
    {
        // Used only in the log line below.
        boolean isFirst = JeGameUtility.isFirstInstall(this);

        String bootPath = getApplication().getApplicationContext().getFilesDir().getPath();
        LogHelper.d(TAG, String.format(" JeBaseUnityPlayerActivity ======== StartUnity isInstalledLaunch:%b",isInstalledLaunch));
        LogHelper.logD("=================  Boostrap: "+bootPath);
        // Native libraries are initialized from the app's files directory before the UnityPlayer
        // exists.
        Boostrap.InitNativeLibBeforeUnityPlay(bootPath);
        LogHelper.logD(String.format("[JeBaseUnityPlayerActivity] StartUnity | isFirst %s : isInstalledLaunch : %s | Boostrap bootPath: %s", isFirst, isInstalledLaunch, bootPath));
        boolean ildOutside = isInstalledLaunch || m_NativePatch;
        if (ildOutside)
        {
            // The il2cpp directory is deleted only if it exists, and only on an installed launch
            // or when m_NativePatch is set.
            String il2cppPath = getApplication().getApplicationContext().getExternalFilesDir("il2cpp").getPath();
            if(IOUtils.isExists(il2cppPath))
            {
                LogHelper.logD("[JeBaseUnityPlayerActivity] StartUnity | Boostrap il2cppPath: " + il2cppPath);
                IOUtils.delete(il2cppPath);
            }
        }

        // Count the cores whose capacity is close to the largest one
        float maxCapacity = -1;
        // Cores are probed as cpu0, cpu1 and so on until the first missing directory. A core whose
        // cpu_capacity cannot be read is logged and skipped. If none can be read, the list stays
        // empty and both counts below end at zero.
        ArrayList<Float> capacities = new ArrayList<>();
        int index = 0;
        while (IOUtils.isExists("/sys/devices/system/cpu/cpu" + index)){
            String directoryName = "/sys/devices/system/cpu/cpu" + index +"/cpu_capacity";
            try (Scanner scanner = new Scanner(new FileReader(directoryName))) {
                while (scanner.hasNextLine()){
                    String capacity = scanner.nextLine();
                    if (isNumber(capacity))
                    {
                        float numVal = Float.parseFloat(capacity);
                        maxCapacity = Math.max(numVal, maxCapacity);
                        capacities.add(numVal);
                        Log.d("Get cap capacity","capacity:"+numVal);
                    }
                }
            } catch (Exception e) {
                Log.e("Get cap capacity",e.getMessage());
            }
            index++;
        }
        int maxCount = 0;
        int otherCount = 0;

        for (int i = 0; i < capacities.size(); i++) {
            // Cores within 85% of the largest capacity count as big. Example: capacities 1024, 700
            // and 400 give ratios 1.0, 0.68 and 0.39, so maxCount is 1 and otherCount is 2.
            if (capacities.get(i) / maxCapacity >= 0.85f)
                maxCount++;
            else
                otherCount++;
        }
        Log.d("Get cap capacity","maxCount:"+maxCount+" otherCount:"+otherCount);
        String cmdLine = getIntent().getStringExtra("unity");
        cmdLine = updateUnityCommandLineArguments(cmdLine);
        // The threshold argument is added only when exactly one core is in the big group.
        if(maxCount == 1){
            Log.d("Get cap capacity","maxCount = 1 set cpu capacity to 70");
            cmdLine = appendCommandLineArgument(cmdLine, "-platform-android-cpucapacity-threshold 715");
        }
        // The extra is written back before the UnityPlayer is constructed below, so the player is
        // created after the intent holds the final command line.
        getIntent().putExtra("unity",cmdLine);

        // The activity is passed both as the context and as the IUnityPlayerLifecycleEvents
        // receiver of the unloaded and quitted callbacks.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        mUnityPlayer.resume();
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // The flags change last, so input stops going to the default handlers only after the
        // player has been created and resumed.
        m_bInitUnity = true;
        m_bDelayInitUnity = false;
    }

    // When the Unity player is unloaded, move the task to the background
    @Override
    public void onUnityPlayerUnloaded()
    {
        // The argument true moves the task back even when this activity is not the task's root.
        moveTaskToBack(true);
    }

    //when Unity player quited is time to complete quit
    @Override
    public void onUnityPlayerQuitted()
    {
        // Ends the whole app process, not just this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Replace the activity's intent so later reads see the latest one
        setIntent(intent);
        // Before StartUnity runs there is no player, so the new intent is only stored.
        if(mUnityPlayer != null)
            mUnityPlayer.newIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        if(mUnityPlayer != null)
        {
            // The player quits before the activity's own teardown in super.onDestroy.
            mUnityPlayer.quit();
        }

        super.onDestroy();
    }

    // Unity is paused by the subclass, which may skip one pause (JeMainActivity.onPause)
    @Override protected void onPause()
    {
        super.onPause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        // There is no null check, because m_bInitUnity becomes true only after mUnityPlayer has
        // been assigned.
        if(m_bInitUnity) mUnityPlayer.resume();
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        if(mUnityPlayer != null) mUnityPlayer.lowMemory();
    }

    @Override protected void onStart()
    {
        super.onStart();
    }

    // Trim memory, in case it puts pressure on the VM
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded; every other trim level goes only to the
        // superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            if (mUnityPlayer != null) mUnityPlayer.lowMemory();
        }
    }

    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null) mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        // Unity is told about the focus change before the superclass handles it.
        if (mUnityPlayer != null) mUnityPlayer.windowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    // Force event injection of ACTION_MULTIPLE key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Until a player exists, key events are reported as unhandled without reaching the
        // superclass. Once it is initialized, only ACTION_MULTIPLE is injected directly; other
        // keys go through super and later arrive at onKeyDown or onKeyUp.
        if (mUnityPlayer == null) return false;
        if (m_bInitUnity)
        {
            if (event.getAction() == KeyEvent.ACTION_MULTIPLE) return mUnityPlayer.injectEvent(event);
            else {
                return super.dispatchKeyEvent(event);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    // Pass events straight to UnityPlayer once it is initialized
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Same rule as onKeyDown: no player gives false, an initialized player receives the event,
        // and otherwise the superclass handles it.
        if (mUnityPlayer == null) return false;

        if (m_bInitUnity)
            return mUnityPlayer.injectEvent(event);
        else
            return super.onKeyUp(keyCode, event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (mUnityPlayer == null) return false;

        if(m_bInitUnity)
            return mUnityPlayer.injectEvent(event);
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Touches are injected into Unity once it is initialized; before that they go to the default
     * handling.
     */
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        if (mUnityPlayer == null) return false;

        if(m_bInitUnity)
            return mUnityPlayer.injectEvent(event);
        else
            return super.onTouchEvent(event);
    }

    /**
     * Same routing as onTouchEvent, for generic motion events such as joystick or mouse input.
     */
    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        if (mUnityPlayer == null) return false;

        if(m_bInitUnity)
            return mUnityPlayer.injectEvent(event);
        else
            return super.onGenericMotionEvent(event);
    }

}
