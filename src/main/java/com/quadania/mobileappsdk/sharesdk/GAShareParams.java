/*
 * Holds one media file for a share; setObjMedia stores it and getFile returns it, null until set.
 */
package com.quadania.mobileappsdk.sharesdk;

import java.io.File;

/**
 * What to share: the media file (a screenshot or a picture).
 */
public class GAShareParams {
    private File objMedia;

    public void setObjMedia(File objMedia) {
        this.objMedia = objMedia;
    }

    public File getFile() {
        return objMedia;
    }
}
