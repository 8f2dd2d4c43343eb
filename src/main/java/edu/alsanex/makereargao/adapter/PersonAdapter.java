/*
 * Serves one of two lists, chosen by the constructor used: stored courses shown as lesson rows
 * that open a course detail screen, or news messages shown as message rows that open a message
 * detail screen. The message flag picks layout and holder in onCreateViewHolder, and
 * onBindViewHolder then picks the binding by the holder's class, so the flag must match the list
 * that was passed. getItemCount uses the course list when present, otherwise the message list. The
 * view type is never consulted, so every row of one adapter shares a layout.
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
import edu.alsanex.makereargao.bean.CourseListBean;
import edu.alsanex.makereargao.bean.MessageBean;
import edu.alsanex.makereargao.bean.TeacherListBean;
import edu.alsanex.makereargao.holder.LessonHolder;
import edu.alsanex.makereargao.holder.MessageHolder;
import edu.alsanex.makereargao.ui.activity.ContentDetailActivity;
import edu.alsanex.makereargao.ui.activity.MessageDetailActivity;

import io.realm.RealmList;

import java.util.List;

public class PersonAdapter extends RecyclerView.Adapter {

    private Context ctx;
    private RealmList<CourseListBean> datas;
    private List<MessageBean.DataBean.Newsbean> messages;
    /**
     * Set by both constructors and never changed afterwards; true means message rows.
     */
    private boolean message;

    /**
     * Course mode: leaves messages null, so the flag passed here has to be false for binding to
     * read the course list.
     */
    public PersonAdapter(Context ctx, boolean message, RealmList<CourseListBean> datas) {
        this.message = message;
        this.ctx = ctx;
        this.datas = datas;
    }

    /**
     * Message mode: leaves datas null, which getItemCount uses to fall back to the message list.
     */
    public PersonAdapter(Context mctx, boolean message, List<MessageBean.DataBean.Newsbean> newsList) {
        this.message = message;
        ctx = mctx;
        this.messages = newsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (message) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_message, parent, false);
            holder = new MessageHolder(view);
        } else {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_lesson, parent, false);
            holder = new LessonHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LessonHolder) {

            // Course fields are read through the realmGet$ accessors of the stored entries.
            final CourseListBean bean = datas.get(position);
            LessonHolder lessonHolder = (LessonHolder) holder;
            lessonHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ctx, ContentDetailActivity.class);
                    intent.putExtra("courseId", bean.realmGet$courseId());
                    ctx.startActivity(intent);
                }
            });

            lessonHolder.mTvSchool.setText(bean.realmGet$schoolName());
            lessonHolder.mTvTitle.setText(bean.realmGet$courseName());

            // Each teacher name is appended followed by two spaces, e.g. names A and B give prefix
            // + "A  B  "; with no teachers only the prefix remains.
            String teacher = "授课教师：";
            for (TeacherListBean listBean : bean.realmGet$teacherList()) {
                teacher += listBean.realmGet$teacherName() + "  ";
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(teacher);
            ForegroundColorSpan blue = new ForegroundColorSpan(ctx.getResources().getColor(R.color.theme_default));
            // The prefix is four characters plus a colon, so indices 0 to 4 tint only the four
            // characters and leave the colon and names in the default color.
            builder.setSpan(blue, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lessonHolder.mTvTeacher.setText(builder);
            Glide.with(ctx).load(bean.realmGet$courseImg()).into(lessonHolder.mIvIcon);
        }

        // A separate check rather than an else; a holder is only ever one of the two classes, so
        // at most one block runs per call.
        if (holder instanceof MessageHolder) {
            final MessageBean.DataBean.Newsbean newsbean = messages.get(position);
            MessageHolder newsholder = (MessageHolder) holder;
            newsholder.itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, MessageDetailActivity.class)
                            .putExtra("url", newsbean.url)
                            .putExtra("title", newsbean.messageTitle);
                    ctx.startActivity(intent);
                }
            });
            newsholder.tvtitle.setText(newsbean.messageTitle);
            // The time line shows the messageName field.
            newsholder.tvtime.setText(newsbean.messageName);
        }
    }

    @Override
    public int getItemCount() {
        // A null course list marks message mode, so the message list's size is used.
        return datas == null ? messages.size() : datas.size();
    }
}
