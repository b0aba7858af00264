/*
 * Declares an empty final class with only the implicit public constructor.
 */
package com.je.natives.ui.dialog;

public final class DialogHolder {
}
