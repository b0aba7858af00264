/*
 * Exposes string helpers by forwarding each call, with the receiver as the first argument, to
 * static methods of StringsKt__StringsKt, StringsKt__StringsJVMKt or StringsKt__AppendableKt. The
 * $default functions are the entry points for calls that omit trailing arguments: the caller
 * passes placeholder values together with mask, and the target fills in the defaults for the
 * masked parameters. Several names are overloaded by argument type, Char versus String or
 * CharArray versus Array<String>.
 */
package kotlin.text

import java.io.IOException

@Throws(IOException::class)
public fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?): Unit { StringsKt__AppendableKt.appendElement(this, element, transform) }

public fun CharSequence.contains(other: CharSequence, ignoreCase: Boolean): Boolean { return StringsKt__StringsKt.contains(this, other, ignoreCase) }

// Default-argument bridges: bits of mask mark the arguments that take their default values.
public fun `contains$default`(receiver: CharSequence, other: CharSequence, ignoreCase: Boolean, mask: Int, handler: Any?): Boolean { return StringsKt__StringsKt.`contains$default`(receiver, other, ignoreCase, mask, handler) }

public fun `endsWith$default`(receiver: CharSequence, char: Char, ignoreCase: Boolean, mask: Int, handler: Any?): Boolean { return StringsKt__StringsKt.`endsWith$default`(receiver, char, ignoreCase, mask, handler) }

/**
 * Both the receiver and other are nullable, so this can be called on a null String without a safe
 * call.
 */
public fun String?.equals(other: String?, ignoreCase: Boolean): Boolean { return StringsKt__StringsJVMKt.equals(this, other, ignoreCase) }

public fun `indexOf$default`(receiver: CharSequence, char: Char, startIndex: Int, ignoreCase: Boolean, mask: Int, handler: Any?): Int { return StringsKt__StringsKt.`indexOf$default`(receiver, char, startIndex, ignoreCase, mask, handler) }

public fun CharSequence.isBlank(): Boolean { return StringsKt__StringsJVMKt.isBlank(this) }

/**
 * For example, "7".padStart(3, '0') yields "007"; a length that is not above the current length
 * returns the text unchanged.
 */
public fun String.padStart(length: Int, padChar: Char): String { return StringsKt__StringsKt.padStart(this, length, padChar) }

/**
 * Removes the half-open range from startIndex up to endIndex, e.g. "abcdef".removeRange(1, 3)
 * gives "adef".
 */
public fun CharSequence.removeRange(startIndex: Int, endIndex: Int): CharSequence { return StringsKt__StringsKt.removeRange(this, startIndex, endIndex) }

/**
 * Concatenates times copies of the text, e.g. "ab".repeat(3) gives "ababab", and times 0 gives an
 * empty string.
 */
public fun CharSequence.repeat(times: Int): String { return StringsKt__StringsJVMKt.repeat(this, times) }

public fun `replace$default`(receiver: String, oldChar: Char, newChar: Char, ignoreCase: Boolean, mask: Int, handler: Any?): String { return StringsKt__StringsJVMKt.`replace$default`(receiver, oldChar, newChar, ignoreCase, mask, handler) }

public fun `split$default`(receiver: CharSequence, delimiters: CharArray, ignoreCase: Boolean, limit: Int, mask: Int, handler: Any?): List<String> { return StringsKt__StringsKt.`split$default`(receiver, delimiters, ignoreCase, limit, mask, handler) }

public fun `startsWith$default`(receiver: String, prefix: String, ignoreCase: Boolean, mask: Int, handler: Any?): Boolean { return StringsKt__StringsJVMKt.`startsWith$default`(receiver, prefix, ignoreCase, mask, handler) }

public fun `substringAfter$default`(receiver: String, delimiter: Char, missingDelimiterValue: String?, mask: Int, handler: Any?): String { return StringsKt__StringsKt.`substringAfter$default`(receiver, delimiter, missingDelimiterValue, mask, handler) }

/**
 * Unlike the $default variant below, this overload requires missingDelimiterValue, and the value
 * cannot be null.
 */
public fun String.substringAfterLast(delimiter: Char, missingDelimiterValue: String): String { return StringsKt__StringsKt.substringAfterLast(this, delimiter, missingDelimiterValue) }

public fun `substringAfterLast$default`(receiver: String, delimiter: Char, missingDelimiterValue: String?, mask: Int, handler: Any?): String { return StringsKt__StringsKt.`substringAfterLast$default`(receiver, delimiter, missingDelimiterValue, mask, handler) }

public fun `substringBeforeLast$default`(receiver: String, delimiter: String, missingDelimiterValue: String?, mask: Int, handler: Any?): String { return StringsKt__StringsKt.`substringBeforeLast$default`(receiver, delimiter, missingDelimiterValue, mask, handler) }

/**
 * Returns a CharSequence, not a String, so callers that need a String must convert the result.
 */
public fun CharSequence.trim(): CharSequence { return StringsKt__StringsKt.trim(this) }

/**
 * String-suffix counterpart of the Char-based endsWith$default above; the receiver type also
 * differs, String here and CharSequence there.
 */
public fun `endsWith$default`(receiver: String, suffix: String, ignoreCase: Boolean, mask: Int, handler: Any?): Boolean { return StringsKt__StringsJVMKt.`endsWith$default`(receiver, suffix, ignoreCase, mask, handler) }

public fun `indexOf$default`(receiver: CharSequence, string: String, startIndex: Int, ignoreCase: Boolean, mask: Int, handler: Any?): Int { return StringsKt__StringsKt.`indexOf$default`(receiver, string, startIndex, ignoreCase, mask, handler) }

public fun `replace$default`(receiver: String, oldValue: String, newValue: String, ignoreCase: Boolean, mask: Int, handler: Any?): String { return StringsKt__StringsJVMKt.`replace$default`(receiver, oldValue, newValue, ignoreCase, mask, handler) }

/**
 * Splits on string delimiters, unlike the CharArray overload above; limit is passed through along
 * with the other arguments.
 */
public fun `split$default`(receiver: CharSequence, delimiters: Array<String>, ignoreCase: Boolean, limit: Int, mask: Int, handler: Any?): List<String> { return StringsKt__StringsKt.`split$default`(receiver, delimiters, ignoreCase, limit, mask, handler) }

public fun `substringAfter$default`(receiver: String, delimiter: String, missingDelimiterValue: String?, mask: Int, handler: Any?): String { return StringsKt__StringsKt.`substringAfter$default`(receiver, delimiter, missingDelimiterValue, mask, handler) }
