/*
 * Shows a list of works in the lesson row layout: school, work name, a tinted list of makers and a
 * cover image, with a tap opening the work detail screen for that work's id. Rows come from the
 * list given to the constructor, read by position on each bind. LessonHolder is reused, so its
 * school, title and teacher fields carry work data here.
 */
package edu.alsanex.makereargao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.bean.ProductionBean;
import edu.alsanex.makereargao.holder.LessonHolder;
import edu.alsanex.makereargao.ui.activity.ProductionDetailActivity;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter {

    private Context ctx;
    private ArrayList<ProductionBean.DataBean.WorksListBean> datas;

    public ProductAdapter(Context ctx, ArrayList<ProductionBean.DataBean.WorksListBean> datas) {
        this.ctx = ctx;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.item_lesson, parent, false);
        return new LessonHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener captures this row's work and passes its id when tapped.
        final ProductionBean.DataBean.WorksListBean bean=datas.get(position);
        // The cast holds because onCreateViewHolder only ever creates LessonHolder.
        LessonHolder lessonHolder = (LessonHolder) holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(ctx, ProductionDetailActivity.class);
                intent.putExtra("worksId",bean.worksId);
                ctx.startActivity(intent);
            }
        });

        lessonHolder.mTvSchool.setText(bean.schoolName);
        lessonHolder.mTvTitle.setText(bean.worksName);

        // Each maker name is appended followed by two spaces; with no makers only the prefix is
        // shown.
        String teacher = "制作人：";
        for (ProductionBean.DataBean.WorksListBean.UserListBean listBean : bean.userList) {
            teacher += listBean.userName + "  ";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(teacher);
        ForegroundColorSpan blue = new ForegroundColorSpan(ctx.getResources().getColor(R.color.theme_default));
        // This prefix is three characters plus a colon, so indices 0 to 3 tint just those three
        // characters, not the colon or the names.
        builder.setSpan(blue, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lessonHolder.mTvTeacher.setText(builder);
        // If the cover cannot be loaded, the error image is shown instead.
        Glide.with(ctx).load(bean.worksImg)
                .error(R.mipmap.bg_error)
                .into(lessonHolder.mIvIcon);
    }

    @Override
    public int getItemCount() {
        return datas.size();

    }
}
