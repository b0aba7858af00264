/*
 * Another empty final class; it holds no state and defines no methods.
 */
package com.je.game;

public final class EmptyStubTwo {}
