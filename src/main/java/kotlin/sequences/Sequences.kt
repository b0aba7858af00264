/*
 * Wraps sequence operations as top-level and extension functions that forward to static methods of
 * SequencesKt___SequencesKt, SequencesKt__SequencesKt or SequencesKt__SequenceBuilderKt and return
 * their results as is. An extension's receiver becomes the first argument of the forwarded call.
 */
package kotlin.sequences

import java.io.IOException

public fun <T> Sequence<T>.asIterable(): Iterable<T> { return SequencesKt___SequencesKt.asIterable(this) }

public fun <T> constrainOnce(sequence: Sequence<T>): Sequence<T> { return SequencesKt__SequencesKt.constrainOnce(sequence) }

public fun <T> Sequence<T>.count(): Int { return SequencesKt___SequencesKt.count(this) }

public fun <T> emptySequence(): Sequence<T> { return SequencesKt__SequencesKt.emptySequence() }

/**
 * The annotation makes the compiler rank this seed-value overload below other applicable
 * candidates, such as the seedFunction overload, when a call could match more than one.
 */
@kotlin.internal.LowPriorityInOverloadResolution
public fun <T : Any> generateSequence(seed: T?, nextFunction: (T) -> T?): Sequence<T> { return SequencesKt__SequencesKt.generateSequence(seed, nextFunction) }

/**
 * BuilderInference lets the element type T be inferred from the values that the suspending block
 * yields.
 */
@kotlin.SinceKotlin(version = "1.3")
public fun <T> iterator(@kotlin.BuilderInference block: suspend SequenceScope<T>.() -> Unit): Iterator<T> { return SequencesKt__SequenceBuilderKt.iterator(block) }

// Default-argument bridge: bits of mask mark the arguments that take their default values.
@Throws(IOException::class)
public fun <T> `joinToString$default`(sequence: Sequence<T>, separator: CharSequence?, prefix: CharSequence?, postfix: CharSequence?, limit: Int, truncated: CharSequence?, transform: ((T) -> CharSequence)?, mask: Int, handler: Any?): String { return SequencesKt___SequencesKt.`joinToString$default`(sequence, separator, prefix, postfix, limit, truncated, transform, mask, handler) }

public fun <T> Sequence<T>.last(): T { return SequencesKt___SequencesKt.last(this) }

public fun <T, R> Sequence<T>.map(transform: (T) -> R): Sequence<R> { return SequencesKt___SequencesKt.map(this, transform) }

public fun <T> Sequence<T>.toHashSet(): HashSet<T> { return SequencesKt___SequencesKt.toHashSet(this) }

public fun <T> Sequence<T>.toList(): List<T> { return SequencesKt___SequencesKt.toList(this) }

/**
 * Takes the seed as a function instead of a value; both overloads pass nextFunction through
 * unchanged.
 */
public fun <T : Any> generateSequence(seedFunction: () -> T?, nextFunction: (T) -> T?): Sequence<T> { return SequencesKt__SequencesKt.generateSequence(seedFunction, nextFunction) }
