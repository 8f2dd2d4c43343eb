/*
 * Stand-in for the percent support library's PercentLinearLayout, which no registry here serves.
 * The layouts give no percent sizes, so it is a plain LinearLayout.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {
    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
