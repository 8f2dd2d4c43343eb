/*
 * Holds the icon, title, name and time views of one RecyclerView row. They are looked up once in
 * the constructor, so binding code sets them directly instead of searching the row each time.
 */
package edu.alsanex.makereargao.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import edu.alsanex.makereargao.R;

public class HomeHolder extends RecyclerView.ViewHolder {

    public ImageView mIvIcon;
    public TextView mTvTitle;
    public TextView mTvName;
    public TextView mTvTime;

    public HomeHolder(View itemView) {
        super(itemView);
        mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        mTvName = (TextView) itemView.findViewById(R.id.tv_name);
        mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
    }
}
