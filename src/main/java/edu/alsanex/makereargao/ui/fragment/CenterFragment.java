/*
 * Shows the signed-in user's personal centre: a profile header above a paged list of the courses
 * that user has joined. onCreate reads the user record from the default Realm, and its userId is
 * sent with every course request, so onCreateView depends on onCreate having loaded it. Each page
 * request goes through initdata into dealdata, which merges the courses into the shared datas
 * list, and initadapter then binds or refreshes PersonAdapter over that same list. EventBus events
 * update the avatar or reload the first page, and onDestroy cancels requests tagged with this
 * fragment, closes the Realm and unregisters from EventBus.
 */
package edu.alsanex.makereargao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import edu.alsanex.makereargao.ui.activity.MessageActivity;
import edu.alsanex.makereargao.ui.view.CircleImageView;
import edu.alsanex.makereargao.utils.HttpUtils;
import edu.alsanex.makereargao.utils.ToastUtils;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class CenterFragment extends Fragment implements View.OnClickListener, XRecyclerView.LoadingListener {

    private Context ctx;
    private View merror;
    private TextView mBack;
    private TextView mTvTitle;
    private TextView mShare;
    private ImageView mRefresh;
    private Realm realm;
    private DataBean bean;
    /**
     * Single list behind the adapter; dealdata changes it in place and initadapter only notifies,
     * so it must never be swapped for a new instance.
     */
    private RealmList<CourseListBean> datas = new RealmList<>();
    private MainActivity activity;
    private PersonAdapter adapter;
    /**
     * True until the first successful response; while true, failures show the full-page error
     * view, and after that they only toast.
     */
    private boolean first = true;

    public static CenterFragment newInstance() {
        return new CenterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        activity = (MainActivity) ctx;
        //得到realm 数据库对象
        realm = Realm.getDefaultInstance();
        //读取当前用户信息
        bean = realm.where(DataBean.class).findFirst();
        EventBus.getDefault().register(this);
    }

    // 填充各个控件的数据
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(ctx, R.layout.fragment_center, null);
        initView(view);//初始化View
        activity.showPD("加载中");
        initdata(0, true);//初始化  RecycleView数据
        initinfo();
        return view;
    }

    private CircleImageView mCivHeader;
    private TextView mTvName;
    private XRecyclerView mRlv;
    private PercentLinearLayout mLlNull;
    private TextView mTvInfo;
    private Button mBtAdd;
    private CircleImageView mheader;
    private TextView name;

    /**
     * 这里是设置在RecycleView 的头和布局
     * @param view 页面布局
     */
    private void initView(View view) {
        // The header is inflated separately and added to the list, so civ_header and tv_name exist
        // both in this header and in the page layout; both copies get the click listener and are
        // filled by initinfo.
        View header = View.inflate(ctx, R.layout.fragment_center_header, null);
        mLlNull = (PercentLinearLayout) view.findViewById(R.id.ll_null);
        mCivHeader = (CircleImageView) header.findViewById(R.id.civ_header);
        mCivHeader.setOnClickListener(this);
        mheader = (CircleImageView) view.findViewById(R.id.civ_header);
        mheader.setOnClickListener(this);
        mTvName = (TextView) header.findViewById(R.id.tv_name);
        name = (TextView) view.findViewById(R.id.tv_name);
        mRlv = (XRecyclerView) view.findViewById(R.id.rlv);
        // Reset because a recreated view has a new XRecyclerView; initadapter then builds a fresh
        // adapter for it instead of notifying the old one.
        adapter = null;//新的列表还没有适配器
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        mRlv.setLayoutManager(manager);
        mRlv.setLoadingListener(this);//设置 XRecycleView 监听 分页 显示更多
        //添加头部的view
        mRlv.addHeaderView(header);

        mTvInfo = (TextView) view.findViewById(R.id.tv_info);
        mBtAdd = (Button) view.findViewById(R.id.bt_add);
        mBtAdd.setOnClickListener(this);

        mBack = (TextView) view.findViewById(R.id.back);
        mBack.setVisibility(View.GONE);

        // 嵌入页头
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvTitle.setText("个人中心");
        mShare = (TextView) view.findViewById(R.id.share);
        mShare.setBackgroundResource(R.mipmap.icon_message);
        mShare.setOnClickListener(this);
        mRefresh = (ImageView) view.findViewById(R.id.refresh);
        mRefresh.setOnClickListener(this);
        merror = view.findViewById(R.id.error);
        merror.setVisibility(View.GONE);

    }

    /**
     * 获取我的课程的 数据
     * @param page
     * @param up
     */
    private void initdata(final int page, final boolean up) {
        // Tagged with the fragment so onDestroy can cancel it; pages hold 8 items, matching the
        // divisor in onLoadMore.
        OkGo.post(HttpUtils.BASE_URL + HttpUtils.MY_COURSE)
                .tag(this)
                .connTimeOut(5000)
                .params("userId", bean.realmGet$userId())
                .params("pageIndex", page)
                .params("pageSize", 8)
                .execute(new StringCallback() {

                             @Override
                             public void onSuccess(String s, Call call, Response response) {
                                 // Success is judged by the raw body containing the net_success
                                 // string, not by HTTP status; the progress dialog is dismissed on
                                 // every path.
                                 if(s.contains(getString(R.string.net_success))) {
                                     //首次成功之后 不显示错误页面
                                     if (first) {
                                         first = false;
                                         merror.setVisibility(View.GONE);
                                     }
                                     // This local bean is the parsed response and hides the user
                                     // field of the same name inside this block.
                                     User bean = new Gson().fromJson(s, User.class);
                                     if (bean != null) {
                                         dealdata(bean.data.realmGet$courseList(),up);
                                     }
                                     initadapter();

                                 }else {
                                     ToastUtils.show(ctx, getString(R.string.net_out_time));
                                     showError();
                                 }
                                 activity.dismissPD();//移除加载中显示

                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {

                                 ToastUtils.show(ctx, getString(R.string.net_out_time));
                                 showError();
                                 activity.dismissPD();/*移除加载中显示*/
                             }
                         }

                );

    }

    /**
     * 首次进入页面网络错误 显示错误页面,Visibility的属性设置为gone的 显示错误图标
     */
    private void showError() {
        if (first) {
            merror.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merges one page into datas. An empty first page (up true) only updates the empty-state view.
     * Otherwise items whose courseId already exists replace the old entry in place, and the rest
     * are prepended for a refresh or appended for load-more. Example: datas [A,B], page [B',C], up
     * true: B' replaces B, C remains, giving [C,A,B'].
     */
    private void dealdata(RealmList<CourseListBean> courseList, boolean up) {
        if (courseList.size() == 0 && up) {
            showNull();
        } else {
            if (datas.size() == 0) {
                datas.addAll(courseList);
            } else {
                //去重处理
                RealmList<CourseListBean> newbean = new RealmList<>();
                newbean.addAll(courseList);
                // Walks the page backwards so removing index j from newbean never shifts an index
                // still to be visited.
                for (int j = courseList.size() - 1; j >= 0; j--) {
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).realmGet$courseId() == courseList.get(j).realmGet$courseId()) {
                            datas.set(i, courseList.get(j));
                            newbean.remove(j);
                        }
                    }
                }
                if(newbean.size()!=0){
                    if (up) {
                        datas.addAll(0,newbean);
                    } else {
                        datas.addAll(newbean);
                    }

                }
            }
        }
    }

    /**
     * 显示无课程页面
     */
    private void showNull() {
        // When datas already holds courses the empty view is hidden, so an empty refresh leaves
        // the existing list showing.
        if (datas.size() == 0) {
            mLlNull.setVisibility(View.VISIBLE);
            mBtAdd.setVisibility(View.VISIBLE);
            mTvInfo.setText("你未参加任何课程!");
        } else {
            mLlNull.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化显示我参加的课程适配器
     */
    private void initadapter() {
        // The adapter wraps datas itself, so later changes only need notifyDataSetChanged.
        if (adapter == null) {
            adapter = new PersonAdapter(ctx,false,datas);
            mRlv.setAdapter(adapter);
        } else{
            adapter.notifyDataSetChanged();
        }

    }

    private void initinfo() {
        //头部个人信息
        Glide.with(ctx).load(bean.realmGet$userPhoto()).error(R.mipmap.bjq_header).into(mCivHeader);
        mTvName.setText(bean.realmGet$userName());
        Glide.with(ctx).load(bean.realmGet$userPhoto()).error(R.mipmap.bjq_header).into(mheader);
        name.setText(bean.realmGet$userName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                startActivity(new Intent(ctx, MessageActivity.class));
                break;
            case R.id.refresh:
                initdata(0, true);
                break;
            case R.id.bt_add:
                // Switches MainActivity to its second tab.
                activity.mTabMenu.getTabAt(1).select();
                break;
            // Matches both avatar copies, since they share this id.
            case R.id.civ_header:
                startActivity(new Intent(ctx, InfoActivity.class));
                break;
            default:break;
        }

    }

    @Subscribe
    public void onEvent(File header) {
        Glide.with(ctx).load(header).error(R.mipmap.bjq_header).into(mCivHeader);
    }

    @Subscribe()
    public void onEvent(HistoryBean bean) {
        // Hides the empty-state view and reloads page 0 so new courses merge in at the top.
        mLlNull.setVisibility(View.GONE);
        initdata(0, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests tagged with this fragment; closing the Realm next also
        // invalidates the user record held in bean.
        OkGo.getInstance().cancelTag(this);
        realm.close();
        EventBus.getDefault().unregister(this);
    }




    @Override
    public void onRefresh() {

        initdata(0,true);
        // The request is asynchronous, so the pull indicator stops right away, before the response
        // arrives.
        mRlv.refreshComplete();

    }

    @Override
    public void onLoadMore() {
        // Page index is the item count divided by the page size 8, rounded down: 16 items ask for
        // page 2, while 13 ask for page 1 again, and the overlapping items are replaced through
        // dealdata's courseId matching.
        int num = datas.size() / 8;
        initdata(num,false);
        mRlv.loadMoreComplete();

    }
}
