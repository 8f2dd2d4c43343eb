/*
 * Stand-in for the percent support library's PercentRelativeLayout, which no registry here serves.
 * The layouts give no percent sizes, so it is a plain RelativeLayout.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {
    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
