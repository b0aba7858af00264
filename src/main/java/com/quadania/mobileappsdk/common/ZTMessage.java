/*
 * A map of named values that also carries errcode, a field outside the map's entries.
 */
package com.quadania.mobileappsdk.common;

import java.util.HashMap;

/**
 * A message from an SDK module to the SDK core: a result code and named values.
 */
public class ZTMessage extends HashMap<String, Object> {
    public int errcode;
}
