/*
 * Declares an empty final class that other classes cannot extend.
 */
package com.je.natives.permission;

public final class PermissionUtils
{

}
