/*
 * Describes logging settings through getters that each return a fixed empty string, 0, false or
 * null, with no fields behind them, so every instance reports the same values.
 */
package osdk.com.ss.android.agilelogger

import android.content.Context

import com.meituan.robust.ChangeQuickRedirect

public class ALogConfig {
  public fun getBufferDirPath(): String { return "" }

  public fun getContext(): Context? { return null }

  public fun getLogDirPath(): String { return "" }

  public fun getLogFileExpDays(): Int { return 0 }

  public fun getMaxDirSize(): Int { return 0 }

  public fun getPerSize(): Int { return 0 }

  public fun getPubKey(): String { return "" }

  public fun getLevel(): Int { return 0 }

  public fun isCompress(): Boolean { return false }

  public fun isEncrypt(): Boolean { return false }

  public fun isMainThreadSpeedUp(): Boolean { return false }

  public fun isOffloadMainThreadWrite(): Boolean { return false }

  public companion object {
    /**
     * Patch hook shared by all instances through the companion; it is null by default.
     */
    @kotlin.jvm.JvmField public var changeQuickRedirect: ChangeQuickRedirect? = null
  }
}
