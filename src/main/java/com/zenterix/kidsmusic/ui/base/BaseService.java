/*
 * Abstract service that, after the telephony listener is registered by its parent, reads the text
 * colors of the compat notification title and second-line styles into fields. Subclasses use these
 * colors when building their own notification views.
 */
package com.zenterix.kidsmusic.ui.base;

import android.content.res.TypedArray;

import com.zenterix.kidsmusic.R;

/**
 * 播放器 Service 的基类，取得系统通知标题和第二行文字的颜色，供自定义通知使用
 */
public abstract class BaseService extends InterceptTelService {

    protected Integer notification_title_color;
    protected Integer notification_line2_color;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so the call-state listener is already registered; either
        // field may be null when the style defines no color.
        notification_title_color = getTextColor(R.style.TextAppearance_Compat_Notification_Title);
        notification_line2_color = getTextColor(R.style.TextAppearance_Compat_Notification_Line2);
    }

    /**
     * 样式中没有文字颜色时返回 null
     */
    private Integer getTextColor(int style) {
        TypedArray array = obtainStyledAttributes(style, new int[]{android.R.attr.textColor});
        // The default of 0 is never returned, because hasValue is checked first.
        Integer color = array.hasValue(0) ? array.getColor(0, 0) : null;
        array.recycle();
        return color;
    }
}
