/*
 * Keeps the root view of one message row together with its title and time text views, all found
 * once when the holder is created.
 */
package edu.alsanex.makereargao.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import edu.alsanex.makereargao.R;

public class MessageHolder extends RecyclerView.ViewHolder {

    public View itemview;
    public TextView tvtitle;
    public TextView tvtime;

    public MessageHolder(View itemView) {
        super(itemView);
        itemview = itemView;
        tvtitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvtime = (TextView) itemView.findViewById(R.id.tv_time);
    }
}
