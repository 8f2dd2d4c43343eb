/*
 * Stand-in for Banner 1.4's click listener; the position is 1-based.
 */
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
