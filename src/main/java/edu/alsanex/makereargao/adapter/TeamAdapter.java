/*
 * Lists the members of a work's team in the teacher row layout, showing each member's name and a
 * role label derived from their user type. Rows are read by position from the list given to the
 * constructor.
 */
package edu.alsanex.makereargao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.bean.ProductionDetailBean;
import edu.alsanex.makereargao.holder.TeacherHolder;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeacherHolder> {

    /**
     * Package-private, unlike ctx, so other classes in this package can reach the list.
     */
    List<ProductionDetailBean.DataBean.UserListBean> userList;
    private Context ctx;

    public TeamAdapter(Context mctx, List<ProductionDetailBean.DataBean.UserListBean> userList) {
        ctx = mctx;
        this.userList = userList;
    }

    @Override
    public TeacherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =LayoutInflater.from(ctx).inflate(R.layout.item_teacher,parent,false);
        return new TeacherHolder(view);
    }

    @Override
    public void onBindViewHolder(TeacherHolder holder, int position) {
        ProductionDetailBean.DataBean.UserListBean bean = userList.get(position);
        // userType 1 gives the teacher label, 2 the student label, and any other value, such as 0
        // or 3, the advising-teacher label.
        if(bean.userType==1){
            holder.tvteacher.setText("教师");
        }else  if(bean.userType==2){
            holder.tvteacher.setText("学生");
        }else {
            holder.tvteacher.setText("指导教师");
        }

        holder.tvname.setText(bean.userName);
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }
}
