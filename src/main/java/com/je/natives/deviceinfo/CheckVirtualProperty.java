/*
 * Plain data holder that pairs a system property name with an optional substring to look for. It
 * has no methods: whatever code reads the two public, mutable fields does the matching.
 */
package com.je.natives.deviceinfo;

/**
 * A system property that emulators set: only its presence counts when seek_value is null,
 * otherwise its value must contain seek_value.
 */
public class CheckVirtualProperty {
    public String name;
    public String seek_value;

    public CheckVirtualProperty(String name, String seek_value) {
        this.name = name;
        this.seek_value = seek_value;
    }
}
