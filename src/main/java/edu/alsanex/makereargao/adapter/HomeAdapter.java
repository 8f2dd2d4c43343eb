/*
 * Binds content entries to RecyclerView cards showing author, time, title and a thumbnail, and
 * opens a message detail screen when a card is tapped. Each bind reads the entry at its position
 * from the list given to the constructor, so later changes to that list show only after the
 * adapter is notified.
 */
package edu.alsanex.makereargao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.bean.ContentBean;
import edu.alsanex.makereargao.holder.HomeHolder;
import edu.alsanex.makereargao.ui.activity.MessageDetailActivity;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeHolder> {

    private Context ctx;
    private ArrayList<ContentBean.DataBean.ContentListBean> lists;

    public HomeAdapter(Context ctx, ArrayList<ContentBean.DataBean.ContentListBean> lists) {
        this.ctx = ctx;
        this.lists = lists;
    }

    @Override
    public HomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.home_item, parent, false);
        return new HomeHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeHolder holder, int position) {
        // Final so the click listener captures this row's entry at bind time, rather than looking
        // up the list again when tapped.
        final ContentBean.DataBean.ContentListBean bean = lists.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives the entry's detail path under "url" and its title
                // under "title".
                ctx.startActivity(new Intent(ctx, MessageDetailActivity.class)
                        .putExtra("url",bean.contentDetailPath)
                        .putExtra("title",bean.contentTitle));
            }
        });
        holder.mTvName.setText(bean.contentAuthor);
        holder.mTvTime.setText(bean.contentTime);
        holder.mTvTitle.setText(bean.contentTitle);
        // If the thumbnail cannot be loaded, the error image is shown in its place.
        Glide.with(ctx).load(bean.contentThumb)
                .error(R.mipmap.bg_error)
                .into(holder.mIvIcon);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }
}
