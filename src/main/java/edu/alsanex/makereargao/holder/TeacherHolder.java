/*
 * Caches the two TextViews of a teacher row, found once by id when the row is created, so an
 * adapter can set the name and teacher text on bind.
 */
package edu.alsanex.makereargao.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import edu.alsanex.makereargao.R;

public class TeacherHolder extends RecyclerView.ViewHolder {

    public TextView tvname;
    public TextView tvteacher;

    public TeacherHolder(View itemView) {
        super(itemView);
        tvname = (TextView) itemView.findViewById(R.id.tv_name);
        tvteacher = (TextView) itemView.findViewById(R.id.tv_teacher);
    }
}
