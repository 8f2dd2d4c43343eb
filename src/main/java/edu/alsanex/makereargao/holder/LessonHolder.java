/*
 * Holds one RecyclerView row for a lesson entry. The constructor resolves the icon, title, school
 * and teacher views by id from the inflated row once. It also keeps the row view itself in a
 * public field so an adapter can bind text and attach click handling.
 */
package edu.alsanex.makereargao.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import edu.alsanex.makereargao.R;

public class LessonHolder extends RecyclerView.ViewHolder {

    public ImageView mIvIcon;
    public TextView mTvTitle;
    public TextView mTvSchool;
    public TextView mTvTeacher;
    public View itemView;

    public LessonHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        mTvSchool = (TextView) itemView.findViewById(R.id.tv_school);
        mTvTeacher = (TextView) itemView.findViewById(R.id.tv_teacher);
    }

}
