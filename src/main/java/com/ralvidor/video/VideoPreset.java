/*
 * Holds encoder size, bitrate and frame rate for each preset. The fixed preset keeps its
 * constructor values, while VideoPresetCustom starts at 0x0 and takes its size through the
 * setters.
 */
package com.ralvidor.video;

public enum VideoPreset {

    VideoPresetCustom,

    /**
     * 480x854 px, 20 fps, bitrate 720000.
     */
    VideoPreset480x854( 480, 854, 720000, 20),

    ;

    private int width;
    private int height;

    /**
     * These defaults apply only to constants built without arguments, so VideoPresetCustom starts
     * at bitrate 640 and 20 fps.
     */
    private int bitrate = 640;
    private int frameRate = 20;

    VideoPreset() {
    }

    VideoPreset(int width, int height, int bitrate, int frameRate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    /**
     * Set width for VideoPresetCustom
     */
    public void setWidth(int width) {
        if (this == VideoPresetCustom) {
            this.width = width;
        }
    }

    /**
     * Set height for VideoPresetCustom
     */
    public void setHeight(int height) {
        if (this == VideoPresetCustom) {
            this.height = height;
        }
    }

    /**
     * Set bitrate
     */
    public void setBitrate(int bitrate) {
        // Unlike the size setters, this and setFrameRate apply to any constant. Enum constants are
        // shared for the whole process, so the change stays for every later user.
        this.bitrate = bitrate;
    }

    /**
     * Set frameRate in fps.
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }
}
