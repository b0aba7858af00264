/*
 * Declares an empty final class with no members or behavior.
 */
package com.je.game;

public final class EmptyStub {}
