/*
 * Feeds an expandable list with course units as groups and each unit's resources as children, all
 * read directly from the list passed to the constructor. Counts, items and row views all index
 * into that one list, so the list must not change size unless the widget is told to refresh. Group
 * rows show the unit name and an arrow for the expanded state. Child rows show a type label, the
 * resource name, and a green or gray marker for whether it was studied. The two marker drawables
 * are loaded once in the constructor and shared by every child row.
 */
package edu.alsanex.makereargao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.bean.CourseDetailBean;

import java.util.List;

public class CourseListAdapter extends BaseExpandableListAdapter {

    private Context ctx;
    private List<CourseDetailBean.DataBean.UnitListBean> unitList;
    /**
     * Marker for resources not yet studied; green, below, marks studied ones. Both are shared by
     * all child rows, so their bounds are fixed once here.
     */
    private Drawable gray;
    private Drawable green;

    public CourseListAdapter(Context mctx, List<CourseDetailBean.DataBean.UnitListBean> unitList) {
        ctx = mctx;
        this.unitList = unitList;
        gray = mctx.getResources().getDrawable(R.mipmap.icon_gray);
        // setCompoundDrawables draws a drawable within its own bounds, and a fresh drawable's
        // bounds are empty, so without this the icon would not appear.
        gray.setBounds(0, 0, gray.getMinimumWidth(), gray.getMinimumHeight());
        green = mctx.getResources().getDrawable(R.mipmap.icon_green);
        green.setBounds(0, 0, green.getMinimumWidth(), green.getMinimumHeight());
    }

    @Override
    public int getGroupCount() {
        return unitList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every unit carries a non-null resList; an empty one gives a group with no
        // children.
        return unitList.get(groupPosition).resList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return unitList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return unitList.get(groupPosition).resList.get(childPosition);
    }

    /**
     * Ids are plain positions; because hasStableIds returns false, the list does not rely on them
     * staying with an item when the data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is, so every text, color and icon below is rewritten on
        // each call.
        if (convertView == null) {
            convertView = View.inflate(ctx, R.layout.item_course_parent, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
        tv.setText(unitList.get(groupPosition).unitName);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_up);
        if (isExpanded) {
            iv.setImageResource(R.mipmap.arrow_down);
        } else {
            iv.setImageResource(R.mipmap.arrow_right);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(ctx, R.layout.item_course_child, null);
        }
        TextView type = (TextView) convertView.findViewById(R.id.tv_type);
        TextView menu = (TextView) convertView.findViewById(R.id.tv_menu);

        CourseDetailBean.DataBean.UnitListBean.ResListBean bean = unitList.get(groupPosition).resList.get(childPosition);
        // A resType of 1 gets the video label; any other value, including 0, gets the file label.
        if (bean.resType==1){
            type.setText("视频");
        }else {
            type.setText("文件");
        }
        // Both branches set color and icon, because a recycled row may still show the other state.
        // Only resIsStudy 1 counts as studied.
        if (bean.resIsStudy==1){
            type.setTextColor(ctx.getResources().getColor(R.color.res_type));
            type.setCompoundDrawables(green, null, null, null);
            menu.setTextColor(ctx.getResources().getColor(R.color.res_type));
        }else {
            type.setTextColor(ctx.getResources().getColor(R.color.underline_grey));
            type.setCompoundDrawables(gray, null, null, null);
            menu.setTextColor(ctx.getResources().getColor(R.color.underline_grey));
        }
        menu.setText(bean.resName);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on resource rows reach the list's child click handling.
        return true;
    }
}
