/*
 * Serializable so it can travel in an Intent extra; a new instance scans the whole frame, and
 * CaptureActivity reads it once in onCreate.
 */
package com.galtevik.zxing.bean;

import java.io.Serializable;

/**
 * Scan settings handed to CaptureActivity in the extra "zxingConfig".
 */
public class ZxingConfig implements Serializable {
    /** True decodes the whole preview frame; false only the square in its centre. */
    private boolean fullScreenScan = true;

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }
}
