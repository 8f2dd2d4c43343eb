/*
 * Shows the stored user's avatar, name and a paged list of their courses, with a course tab and a
 * message tab that share one data list. The user record read from Realm in onCreate supplies the
 * userId for every request. initdata posts it, dealdata merges the returned courseList into datas,
 * and initadapter attaches or refreshes PersonAdapter. An empty first page shows a placeholder
 * whose text and add button depend on the current tab. EventBus events update the avatar or
 * trigger a reload, and onDestroy cancels tagged requests, closes Realm and unregisters, undoing
 * the setup done in onCreate.
 */
package edu.alsanex.makereargao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.adapter.PersonAdapter;
import edu.alsanex.makereargao.bean.CourseListBean;
import edu.alsanex.makereargao.bean.DataBean;
import edu.alsanex.makereargao.bean.HistoryBean;
import edu.alsanex.makereargao.bean.User;
import edu.alsanex.makereargao.ui.activity.InfoActivity;
import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.ui.view.CircleImageView;
import edu.alsanex.makereargao.utils.HttpUtils;
import edu.alsanex.makereargao.utils.ToastUtils;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class PersonalFragment extends Fragment implements View.OnClickListener, XRecyclerView.LoadingListener {

    private Context ctx;
    private CircleImageView mCivHeader;
    private TextView mTvName;
    private TextView mTvLesson;
    private TextView mTvMessage;
    private XRecyclerView mRlv;
    /**
     * Selects the mode PersonAdapter is built with and the empty-state text showNull uses; it
     * starts false, the course tab.
     */
    private boolean isMessage;
    private DataBean bean;
    /**
     * Shared by both tabs and the adapter; the shown code only grows it or replaces entries in
     * place, never clears it.
     */
    private RealmList<CourseListBean> datas = new RealmList<>();//存放课程集合信息
    private Realm realm;
    private PersonAdapter adapter;
    private PercentLinearLayout mLlNull;
    private TextView mTvInfo;
    private Button mBtAdd;
    private MainActivity activity;

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        activity = (MainActivity) ctx;
        realm = Realm.getDefaultInstance();
        // initdata and initinfo read userId, photo and name from this record, so a user record
        // must already be stored when this fragment is created.
        bean = realm.where(DataBean.class).findFirst();
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(ctx, R.layout.fragment_person, null);
        initView(view);
        activity.showPD("加载中");
        initdata(0,true);
        initinfo();
        return view;
    }

    private void initView(View view) {
        mCivHeader = (CircleImageView) view.findViewById(R.id.civ_header);
        mCivHeader.setOnClickListener(this);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvLesson = (TextView) view.findViewById(R.id.tv_lesson);
        mTvLesson.setOnClickListener(this);
        mTvMessage = (TextView) view.findViewById(R.id.tv_message);
        mTvMessage.setOnClickListener(this);
        mRlv = (XRecyclerView) view.findViewById(R.id.rlv);
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        mRlv.setLayoutManager(manager);
        mRlv.setLoadingListener(this);
        mTvInfo = (TextView) view.findViewById(R.id.tv_info);
        mBtAdd = (Button) view.findViewById(R.id.bt_add);
        mBtAdd.setOnClickListener(this);
        mLlNull = (PercentLinearLayout) view.findViewById(R.id.ll_null);
    }


    /**
     * page is sent as pageIndex with a page size of 8; up marks a refresh, which lets an empty
     * result show the placeholder and puts unseen courses at the top.
     */
    private void initdata(int page, final boolean up) {

        OkGo.post(HttpUtils.BASE_URL + HttpUtils.MY_COURSE).tag(this).connTimeOut(5000)
                .params("userId", bean.realmGet$userId())
                .params("pageIndex", page)
                .params("pageSize", 8)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        // The raw body is checked for the net_success string before parsing, and
                        // initadapter runs even when the page was empty, so the list is attached
                        // either way.
                        if(s.contains(getString(R.string.net_success))){
                            User bean = new Gson().fromJson(s,User.class);
                            if(bean!=null){
                                dealdata(bean.data.realmGet$courseList(),up);
                            }
                            initadapter();
                        }else{
                            ToastUtils.show(ctx,getString(R.string.net_out_time));
                        }
                        activity.dismissPD();

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        ToastUtils.show(ctx,getString(R.string.net_out_time));
                        activity.dismissPD();
                    }
                });

    }

    private void dealdata(RealmList<CourseListBean> courseList, boolean up) {
        // An empty page counts as having no courses only on a refresh; an empty load-more page
        // falls through to the merge and changes nothing.
        if(courseList.size()==0 && up){
            //第一页--显示空视图
            showNull();
        }else{
            if(datas.size()==0){
                datas.addAll(courseList);
            }else{
                RealmList<CourseListBean> newbean = new RealmList<>();
                newbean.addAll(courseList);
                // Iterating j downward keeps newbean.remove(j) aligned with courseList, because
                // newbean starts as a copy of it and removing later indices does not shift earlier
                // ones. Matches by courseId replace the stored entry, and whatever remains in
                // newbean is new.
                for (int j = courseList.size() - 1; j >= 0; j--) {
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).realmGet$courseId() == courseList.get(j).realmGet$courseId()) {
                            //如果存在此条数据//更新本地数据
                            datas.set(i, courseList.get(j));
                            newbean.remove(j);
                        }
                    }
                }
                if (newbean.size() != 0) {
                    if(up){
                        datas.addAll(0, newbean);
                    }else{
                        datas.addAll(newbean);
                    }

                }
            }
        }

    }

    /**
     * The placeholder appears only while datas is empty: in message mode without the add button,
     * in course mode with the button, which selects the activity's second tab.
     */
    private void showNull() {
        if(isMessage){
            if(datas.size()==0){
                mLlNull.setVisibility(View.VISIBLE);
                mBtAdd.setVisibility(View.GONE);
                mTvInfo.setText("你未收到任何消息!");
            }else{
                mLlNull.setVisibility(View.GONE);
            }
        }else{
            if(datas.size()==0){
                mBtAdd.setVisibility(View.VISIBLE);
                mLlNull.setVisibility(View.VISIBLE);
                mTvInfo.setText("你未参加任何课程!");
            }else{
                mLlNull.setVisibility(View.GONE);
            }
        }
    }

    private void initadapter() {
        if(adapter==null){
            // The adapter takes isMessage at construction, which is why changestate drops it
            // before calling here.
            adapter = new PersonAdapter(ctx,isMessage,datas);
            mRlv.setAdapter(adapter);
        }else
        {
            adapter.notifyDataSetChanged();
        }
    }

    private void initinfo() {
        Glide.with(ctx).load(bean.realmGet$userPhoto()).error(R.mipmap.bjq_header).into(mCivHeader);
        mTvName.setText(bean.realmGet$userName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_lesson:
                changestate(false);
                break;
            case R.id.tv_message:
                changestate(true);
                break;
            case R.id.bt_add:
                //切换到第二个标签页
                activity.mTabMenu.getTabAt(1).select();
                break;
            case R.id.civ_header:
                startActivity(new Intent(ctx,InfoActivity.class));
                break;
        }

    }

    /**
     * Dropping the adapter forces a new PersonAdapter in the new mode over the same datas; no
     * request is made, so the switch reuses items already loaded. The selected tab gets white text
     * on the theme color, the other gray text on white.
     */
    private void changestate(boolean b) {
        isMessage = b;
        adapter=null;
        initadapter();
        if (isMessage) {
            mTvMessage.setTextColor(Color.WHITE);
            mTvMessage.setBackgroundResource(R.color.theme_default);
            mTvLesson.setTextColor(getResources().getColor(R.color.background_gray));
            mTvLesson.setBackgroundColor(Color.WHITE);
        } else {
            mTvMessage.setTextColor(getResources().getColor(R.color.background_gray));
            mTvMessage.setBackgroundColor(Color.WHITE);
            mTvLesson.setTextColor(Color.WHITE);
            mTvLesson.setBackgroundResource(R.color.theme_default);
        }
    }

    /**
     * 获取到新的头像照片
     */
    @Subscribe
    public void onEvent(File header) {
        Glide.with(ctx).load(header).error(R.mipmap.bjq_header).into(mCivHeader);
    }

    /**
     * 收到HistoryBean事件时重新加载课程列表
     */
    @Subscribe
    public void onEvent(HistoryBean bean) {
        // The placeholder is hidden first because only an empty refresh touches it, so a reload
        // that now returns courses would otherwise leave it showing.
        mLlNull.setVisibility(View.GONE);
        initdata(0,true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        realm.close();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        initdata(0,true);
        // The refresh indicator stops right after the request is queued, not when the response
        // arrives.
        mRlv.refreshComplete();
    }

    @Override
    public void onLoadMore() {
        // Integer division picks the next page: 8 stored courses request page 1, and 12 also
        // request page 1, where the courseId merge replaces the 4 overlapping entries instead of
        // duplicating them.
        int num = datas.size()/8;
        initdata(num,false);
        mRlv.loadMoreComplete();
    }
}
