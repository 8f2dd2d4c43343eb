/*
 * Caches the three child views of a RecyclerView row, looked up once by id from the inflated item
 * layout, so an adapter can bind a background image, title and school name without repeated
 * lookups.
 */
package edu.alsanex.makereargao.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import edu.alsanex.makereargao.R;

public class ImgBgHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public ImageView mBgImg;
    public TextView mTvTitle;
    public TextView mTvSchool;

    public ImgBgHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        mBgImg = (ImageView) itemView.findViewById(R.id.bg_img);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        mTvSchool = (TextView) itemView.findViewById(R.id.tv_school);
    }
}
