/*
 * Provides a static logging facade whose level methods d, e, i, w and v first ask
 * PatchProxy.proxy, with changeQuickRedirect and a per-method string key, whether a patch takes
 * the call, and only otherwise hand tag and message to ALogger. Calls with a null tag, or a null
 * message where one is required, are dropped without logging. Configuration, flush, file and
 * native-address methods keep no state: they do nothing or return fixed values such as true, 0L or
 * empty collections, unless a patch supplies a result. LogInstance objects route their logging
 * back through these static methods.
 */
package osdk.com.ss.android.agilelogger

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import java.util.concurrent.ScheduledExecutorService

/**
 * Log calls are forwarded to [ALogger]; the remaining operations are no-ops.
 */
public object ALog {
  /**
   * Patch hook read by every static proxy check in ALog; it stays null unless something assigns
   * it. LogInstance reads its own companion field instead.
   */
  @kotlin.jvm.JvmField public var changeQuickRedirect: ChangeQuickRedirect? = null

  /**
   * Never assigned, so it is always null; init does not store its config here.
   */
  @kotlin.jvm.JvmStatic() public val sConfig: ALogConfig? = null

  @kotlin.jvm.JvmStatic() public fun d(tag: String?, msg: String?): Unit {
    // A non-null result means a patch handled the call, so the method returns before logging
    // anything.
    if (PatchProxy.proxy(arrayOf<Any?>(tag, msg), null, changeQuickRedirect, true, "fcd4206b756d39b8eb433a05d3a518de") != null) {
      return
    }
    // ALogger is reached only when both tag and msg are non-null; if either one is null, the
    // message is dropped silently.
    if (tag != null && msg != null) {
      ALogger.d(tag, msg)
    }
  }

  @kotlin.jvm.JvmStatic() public fun e(tag: String?, msg: String?): Unit {
    if (PatchProxy.proxy(arrayOf<Any?>(tag, msg), null, changeQuickRedirect, true, "0e084a7d5edba7fd99f9a98b103df0e5") != null) {
      return
    }
    if (tag != null && msg != null) {
      ALogger.e(tag, msg)
    }
  }

  @kotlin.jvm.JvmStatic() public fun e(tag: String?, msg: String?, tr: Throwable?): Unit {
    if (PatchProxy.proxy(arrayOf<Any?>(tag, msg, tr), null, changeQuickRedirect, true, "b32f6c78d78e7fa50be91604434662f0") != null) {
      return
    }
    if (tag != null && msg != null) {
      ALogger.e(tag, msg, tr)
    }
  }

  /**
   * Throwable-only variant: only tag must be non-null, and ALogger.e receives an empty string as
   * the message together with tr, which may itself be null.
   */
  @kotlin.jvm.JvmStatic() public fun e(tag: String?, tr: Throwable?): Unit {
    if (PatchProxy.proxy(arrayOf<Any?>(tag, tr), null, changeQuickRedirect, true, "f539272d2ca20a930f9f0845a7b35e13") != null) {
      return
    }
    if (tag != null) {
      ALogger.e(tag, "", tr)
    }
  }

  /**
   * Deprecated with an empty message and does nothing; syncFlush, asyncFlush and timedSyncFlush
   * below are also empty.
   */
  @kotlin.jvm.JvmStatic() @kotlin.Deprecated(level = DeprecationLevel.WARNING, message = "") public fun flush(): Unit { }

  @kotlin.jvm.JvmStatic() @kotlin.Deprecated(level = DeprecationLevel.WARNING, message = "") public fun forceLogSharding(): Unit { }

  /**
   * This getter and the three native address getters after it all return 0L in every state.
   */
  @kotlin.jvm.JvmStatic() public fun getAlogNativeLogStoreDirFuncAddr(): Long { return 0L }

  @kotlin.jvm.JvmStatic() public fun getALogSimpleWriteFuncAddr(): Long { return 0L }

  @kotlin.jvm.JvmStatic() public fun getALogWriteFuncAddr(): Long { return 0L }

  @kotlin.jvm.JvmStatic() public fun getAlogNativeFlushV2FuncAddr(): Long { return 0L }

  @kotlin.jvm.JvmStatic() public fun getBlockTagSet(): Set<String>? {
    // When a patch answers, its result is cast and returned; otherwise the method returns an empty
    // set, because setBlockTagSet stores nothing.
    val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), null, changeQuickRedirect, true, "623a013fb8c3f6d2f582d0b2c4d89d0e")
    if (result != null) {
      return result.result as Set<String>?
    }
    return emptySet()
  }

  @kotlin.jvm.JvmStatic() @kotlin.Deprecated(level = DeprecationLevel.WARNING, message = "") public fun setPrintStackTrace(printStackTrace: Boolean): Unit { }

  @kotlin.jvm.JvmStatic() @kotlin.Deprecated(level = DeprecationLevel.WARNING, message = "") public fun setsPackageClassName(sPackageClassName: String?): Unit { }

  @kotlin.jvm.JvmStatic() public fun setBlockTagSet(blockTagSet: Set<String>?): Unit { }

  @kotlin.jvm.JvmStatic() public fun setDebug(debug: Boolean): Unit { }

  /**
   * Returns true without reading config, and isInitSuccess also returns true whether or not init
   * has run.
   */
  @kotlin.jvm.JvmStatic() public fun init(config: osdk.com.ss.android.agilelogger.ALogConfig?): Boolean { return true }

  @kotlin.jvm.JvmStatic() public fun createInstance(instanceName: String?, context: android.content.Context?): osdk.com.ss.android.agilelogger.ALog.LogInstance {
    // Without a patch result, each call returns a fresh LogInstance; instanceName and context are
    // ignored, so two calls with the same name give different objects.
    val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(instanceName, context), null, changeQuickRedirect, true, "c0e54d2925f82a4ed80a96669def28a4")
    if (result != null) {
      return result.result as LogInstance
    }
    return LogInstance()
  }

  /**
   * Works like the Context overload: config is neither read nor stored.
   */
  @kotlin.jvm.JvmStatic() public fun createInstance(instanceName: String?, config: osdk.com.ss.android.agilelogger.ALogConfig?): osdk.com.ss.android.agilelogger.ALog.LogInstance {
    val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(instanceName, config), null, changeQuickRedirect, true, "78a0121e9a8a88bddced5545a182ac14")
    if (result != null) {
      return result.result as LogInstance
    }
    return LogInstance()
  }

  @kotlin.jvm.JvmStatic() public fun isInitSuccess(): Boolean { return true }

  @kotlin.jvm.JvmStatic() public fun i(tag: String?, msg: String?): Unit {
    if (PatchProxy.proxy(arrayOf<Any?>(tag, msg), null, changeQuickRedirect, true, "2d577f77c09d58a3a286b1fd8088b25a") != null) {
      return
    }
    if (tag != null && msg != null) {
      ALogger.i(tag, msg)
    }
  }

  /**
   * json, header, thread, bundle, intent, throwable and both stack trace methods accept a priority
   * but log nothing.
   */
  @kotlin.jvm.JvmStatic() public fun json(priority: Int, tag: String?, msg: String?): Unit { }

  @kotlin.jvm.JvmStatic() public fun w(tag: String?, msg: String?): Unit {
    if (PatchProxy.proxy(arrayOf<Any?>(tag, msg), null, changeQuickRedirect, true, "9cd08a4806d27186101216450d5bc230") != null) {
      return
    }
    if (tag != null && msg != null) {
      ALogger.w(tag, msg)
    }
  }

  @kotlin.jvm.JvmStatic() public fun w(tag: String?, msg: String?, tr: Throwable?): Unit {
    if (PatchProxy.proxy(arrayOf<Any?>(tag, msg, tr), null, changeQuickRedirect, true, "47a61b0dffd7ccb515cd2cf1653aa7d5") != null) {
      return
    }
    if (tag != null && msg != null) {
      ALogger.w(tag, msg, tr)
    }
  }

  /**
   * Mirrors e(tag, tr) at warning level: ALogger.w gets an empty message, and only tag is checked
   * for null.
   */
  @kotlin.jvm.JvmStatic() public fun w(tag: String?, tr: Throwable?): Unit {
    if (PatchProxy.proxy(arrayOf<Any?>(tag, tr), null, changeQuickRedirect, true, "16f4615baeb647795416f96ae805a933") != null) {
      return
    }
    if (tag != null) {
      ALogger.w(tag, "", tr)
    }
  }

  @kotlin.jvm.JvmStatic() public fun v(tag: String?, msg: String?): Unit {
    if (PatchProxy.proxy(arrayOf<Any?>(tag, msg), null, changeQuickRedirect, true, "6fdc1c6871b5c1caaac0aae5e11bf9a5") != null) {
      return
    }
    if (tag != null && msg != null) {
      ALogger.v(tag, msg)
    }
  }

  @kotlin.jvm.JvmStatic() public fun header(priority: Int, tag: String?, msg: String?): Unit { }

  @kotlin.jvm.JvmStatic() public fun thread(priority: Int, tag: String?, thread: Thread?): Unit { }

  @kotlin.jvm.JvmStatic() public fun bundle(priority: Int, tag: String?, bundle: Bundle?): Unit { }

  @kotlin.jvm.JvmStatic() public fun intent(priority: Int, tag: String?, intent: Intent?): Unit { }

  @kotlin.jvm.JvmStatic() public fun throwable(priority: Int, tag: String?, throwable: Throwable?): Unit { }

  /**
   * changeLevel does not change which calls reach ALogger.
   */
  @kotlin.jvm.JvmStatic() public fun changeLevel(level: Int): Unit { }

  @kotlin.jvm.JvmStatic() public fun statcktrace(priority: Int, tag: String?, traceElements: Array<StackTraceElement>?): Unit { }

  @kotlin.jvm.JvmStatic() public fun stacktrace(priority: Int, tag: String?, traceElements: Array<StackTraceElement>?): Unit { }

  @kotlin.jvm.JvmStatic() public fun setOuterExecutorService(setExecutorService: ScheduledExecutorService?): Unit { }

  @kotlin.jvm.JvmStatic() public fun release(): Unit { }

  @kotlin.jvm.JvmStatic() public fun destroy(): Unit { }

  @kotlin.jvm.JvmStatic() public fun syncFlush(): Unit { }

  @kotlin.jvm.JvmStatic() public fun timedSyncFlush(timeout: Int): Unit { }

  @kotlin.jvm.JvmStatic() public fun asyncFlush(): Unit { }

  @kotlin.jvm.JvmStatic() public fun getALogFiles(startTime: Long, endTime: Long): List<String>? {
    // Returns the patch result cast to a list when there is one, else an empty list; startTime and
    // endTime are only passed to the proxy.
    val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(startTime, endTime), null, changeQuickRedirect, true, "ab2cb0decea268ad41f7e4240854da43")
    if (result != null) {
      return result.result as List<String>?
    }
    return emptyList()
  }

  /**
   * Process and instance names are only passed to the proxy; without a patch, the result is an
   * empty list.
   */
  @kotlin.jvm.JvmStatic() public fun getALogFiles(processName: String?, instName: String?, startTime: Long, endTime: Long): List<String>? {
    val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(processName, instName, startTime, endTime), null, changeQuickRedirect, true, "ea09cbc7788c30be394b8269d1402372")
    if (result != null) {
      return result.result as List<String>?
    }
    return emptyList()
  }

  @kotlin.jvm.JvmStatic() public fun addNativeFuncAddrCallback(addrUpdateCallBack: osdk.com.ss.android.agilelogger.INativeFuncAddrCallback?): Unit { }

  /**
   * addNativeFuncAddrCallback stores nothing, so this returns an empty list unless a patch
   * answers.
   */
  @kotlin.jvm.JvmStatic() public fun getNativeFuncAddrCallbackList(): List<osdk.com.ss.android.agilelogger.INativeFuncAddrCallback>? {
    val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), null, changeQuickRedirect, true, "963275298e123ef3da6f4f0cc858ed6f")
    if (result != null) {
      return result.result as List<INativeFuncAddrCallback>?
    }
    return emptyList()
  }

  /**
   * Returns an empty string, never null, even though the return type is nullable.
   */
  @kotlin.jvm.JvmStatic() public fun getStatus(): String? { return "" }

  @kotlin.jvm.JvmStatic() public fun getLastFetchErrorInfo(): HashMap<String, String>? {
    // Without a patch, a new HashMap is built on each call, so changes a caller makes to it are
    // not seen by later calls.
    val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), null, changeQuickRedirect, true, "60e3b7b7100aa2fdf1c8bd091ae7bbce")
    if (result != null) {
      return result.result as HashMap<String, String>?
    }
    return HashMap()
  }

  @kotlin.jvm.JvmStatic() public fun removeObsoleteInstance(instanceName: String?, context: Context?, includeMainProcess: Boolean): Unit { }

  /**
   * Holds no state; its internal constructor means code outside the module gets instances only
   * through createInstance.
   */
  public class LogInstance internal constructor() {
    public fun d(tag: String?, text: String?): Unit {
      // Instance proxy checks pass this and false, where the static methods pass null and true,
      // and they read the companion's changeQuickRedirect.
      if (PatchProxy.proxy(arrayOf<Any?>(tag, text), this, changeQuickRedirect, false, "2600f64169c8914e168da32c17d56af7") != null) {
        return
      }
      // Delegates to ALog.d, which repeats the proxy check with its own key and applies the null
      // filtering.
      ALog.d(tag, text)
    }

    public fun e(tag: String?, text: String?): Unit {
      if (PatchProxy.proxy(arrayOf<Any?>(tag, text), this, changeQuickRedirect, false, "8285ac407482be7acb385386aa4e381f") != null) {
        return
      }
      ALog.e(tag, text)
    }

    /**
     * Returns 0L, like the ALog native address getters.
     */
    public fun getNativeRef(): Long { return 0L }

    public fun i(tag: String?, text: String?): Unit {
      if (PatchProxy.proxy(arrayOf<Any?>(tag, text), this, changeQuickRedirect, false, "fc1a1cd59c4993464f753e0cfbc36b77") != null) {
        return
      }
      ALog.i(tag, text)
    }

    /**
     * syncFlush, timedSyncFlush and asyncFlush on an instance do nothing.
     */
    public fun syncFlush(): Unit { }

    public fun timedSyncFlush(timeout: Int): Unit { }

    public fun v(tag: String?, text: String?): Unit {
      if (PatchProxy.proxy(arrayOf<Any?>(tag, text), this, changeQuickRedirect, false, "0ace74ef685a675431e0740d15632c51") != null) {
        return
      }
      ALog.v(tag, text)
    }

    public fun w(tag: String?, text: String?): Unit {
      if (PatchProxy.proxy(arrayOf<Any?>(tag, text), this, changeQuickRedirect, false, "e301309b7ca54bd1ec181289890f71e2") != null) {
        return
      }
      ALog.w(tag, text)
    }

    public fun getFiles(startTime: Long, endTime: Long): List<String>? {
      // Uses the same fallback as ALog.getALogFiles: the patch result if there is one, else an
      // empty list.
      val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(startTime, endTime), this, changeQuickRedirect, false, "a4b15839175500c5b92ad22c7b7c45cb")
      if (result != null) {
        return result.result as List<String>?
      }
      return emptyList()
    }

    /**
     * Also returns an empty list when no patch answers; it does not combine the results of
     * getFiles.
     */
    public fun getFilesOfAllProcesses(startTime: Long, endTime: Long): List<String>? {
      val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(startTime, endTime), this, changeQuickRedirect, false, "86824b3cc96a78b8b5eacd3034518840")
      if (result != null) {
        return result.result as List<String>?
      }
      return emptyList()
    }

    public fun asyncFlush(): Unit { }

    public companion object {
      /**
       * Patch hook used by every LogInstance proxy check, separate from ALog.changeQuickRedirect.
       */
      @kotlin.jvm.JvmField public var changeQuickRedirect: ChangeQuickRedirect? = null
    }
  }
}
