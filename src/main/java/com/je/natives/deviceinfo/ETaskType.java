/*
 * Names two kinds of task, signal and battery; their ordinal order is the order declared here.
 */
package com.je.natives.deviceinfo;

public enum ETaskType {
    signal,
    battery
}
