/*
 * Exposes Int and Long range helpers as extension functions; each passes its receiver as the first
 * argument, plus its other arguments in order, to the same-named static method on
 * RangesKt___RangesKt and returns that result unchanged.
 */
package kotlin.ranges

public fun Int.coerceAtLeast(minimumValue: Int): Int { return RangesKt___RangesKt.coerceAtLeast(this, minimumValue) }

public fun Int.coerceAtMost(maximumValue: Int): Int { return RangesKt___RangesKt.coerceAtMost(this, maximumValue) }

public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int { return RangesKt___RangesKt.coerceIn(this, minimumValue, maximumValue) }

public infix fun Int.downTo(to: Int): IntProgression { return RangesKt___RangesKt.downTo(this, to) }

public infix fun IntProgression.step(step: Int): IntProgression { return RangesKt___RangesKt.step(this, step) }

public infix fun Int.until(to: Int): IntRange { return RangesKt___RangesKt.until(this, to) }

public fun Long.coerceIn(minimumValue: Long, maximumValue: Long): Long { return RangesKt___RangesKt.coerceIn(this, minimumValue, maximumValue) }

/**
 * Takes a ClosedRange<Long> in place of two separate bounds, e.g. 5L.coerceIn(0L..3L) instead of
 * 5L.coerceIn(0L, 3L), both of which yield 3.
 */
public fun Long.coerceIn(range: ClosedRange<Long>): Long { return RangesKt___RangesKt.coerceIn(this, range) }
