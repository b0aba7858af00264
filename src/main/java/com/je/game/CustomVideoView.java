/*
 * Video view that sizes itself to fill the height it is given and derives its width from a stored
 * width:height ratio, defaulting to 3360:1440. It may come out wider or narrower than the screen.
 */
package com.je.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

//全屏拉伸播放视频（按设定的视频宽高比，高度铺满）
public class CustomVideoView extends VideoView {
    /**
     * Only the ratio of these two fields matters; onMeasure never uses their absolute size.
     */
    private int m_Width = 3360;
    private int m_heigth = 1440;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void SetVideoSize (int width, int height)
    {
        // A zero in either dimension is ignored, which keeps the height divisor in onMeasure
        // nonzero.
        if (width != 0 && height != 0) {
            m_Width = width;
            m_heigth = height;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (m_heigth <= 0) {
            //恢复默认视频尺寸
            m_Width = 3360;
            m_heigth = 1440;
        }
        // Integer math, multiply before divide; with the defaults and a height of 1080, 3360 *
        // 1080 / 1440 = 2520.
        int view_width = (m_Width * height) / m_heigth;
        setMeasuredDimension(view_width, height);
    }
}
