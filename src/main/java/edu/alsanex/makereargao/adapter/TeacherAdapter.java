/*
 * Lists a course's teachers in RecyclerView rows, each showing the teacher's name and title taken
 * from the list given to the constructor. Rows use the item_teacher layout, which the team member
 * list also uses.
 */
package edu.alsanex.makereargao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.bean.CourseDetailBean;
import edu.alsanex.makereargao.holder.TeacherHolder;

import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter<TeacherHolder> {

    private List<CourseDetailBean.DataBean.TeacherListBean> teacherList;
    private Context ctx;

    public TeacherAdapter(Context mctx, List<CourseDetailBean.DataBean.TeacherListBean> teacherList) {

        ctx = mctx;
        this.teacherList = teacherList;
    }

    @Override
    public TeacherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
     View view =LayoutInflater.from(ctx).inflate(R.layout.item_teacher,parent,false);
        return new TeacherHolder(view);
    }

    @Override
    public void onBindViewHolder(TeacherHolder holder, int position) {
        // Both text views are rewritten on every bind, so a recycled row never keeps another
        // teacher's name or title.
        CourseDetailBean.DataBean.TeacherListBean bean = teacherList.get(position);
        holder.tvname.setText(bean.teacherName);
        holder.tvteacher.setText(bean.teacherTitle);
    }

    @Override
    public int getItemCount() {
        return teacherList.size();
    }
}
