/*
 * Shows the course catalogue as a paged list that can be filtered by topic through a drop-down
 * popup under the title. initData posts the page index, topic id and page size to the course
 * endpoint, and dealdatas both refills the topic list behind the popup and merges or replaces
 * courses in the shared datas list that PersonAdapter displays. A topic picked in the popup is
 * stored in topid, which later pull-to-refresh and load-more requests reuse. Requests are tagged
 * with the fragment and cancelled in onDestroy.
 */
package edu.alsanex.makereargao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.adapter.PersonAdapter;
import edu.alsanex.makereargao.bean.CourseBean;
import edu.alsanex.makereargao.bean.CourseListBean;
import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.ui.activity.SearchActivity;
import edu.alsanex.makereargao.utils.HttpUtils;
import edu.alsanex.makereargao.utils.ToastUtils;

import io.realm.RealmList;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class CourseFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "CourseFragment";
    private Context ctx;
    private TextView mEtSearch;
    private XRecyclerView mXrlContent;
    /**
     * Single list behind the adapter; it is cleared and refilled or merged in place, never
     * reassigned.
     */
    private RealmList<CourseListBean> datas = new RealmList<>();
    /**
     * Topics from the latest response that carried any; PopAdapter reads rows from it by position.
     */
    private ArrayList<CourseBean.DataBean.TopicListBean> tops = new ArrayList<>();
    private MainActivity activity;
    private PersonAdapter adapter;
    private ImageView mRefresh;
    private View merror;
    private PopupWindow pop;
    /**
     * True until the first successful response; while true, failures show the full-page error
     * view.
     */
    private boolean first = true;

    public static CourseFragment newInstance() {
        return new CourseFragment();
    }

    /**
     * 在onCreate() 中获取，显示活动的Activity
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        activity = (MainActivity) ctx;
    }

    // 初始View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, null, false);
        initView(view);
        activity.showPD("加载中");
        initData(0, true, 0, false);
        return view;
    }

    /**
     * Topic currently chosen in the popup, 0 until one is picked; pull-to-refresh and load-more
     * send it.
     */
    private int topid;

    // 请求数据
    private void initData(int num, final boolean up, int topic, final boolean pop) {
        OkGo.post(HttpUtils.BASE_URL + HttpUtils.COURSE_RES)
                .tag(this)
                .connTimeOut(5000)
                .params("pageIndex", num)
                .params("topicId", topic)
                .params("pageSize", 8)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: ++++" + s);
                        // Success is judged by the body containing the net_success string; the
                        // progress dialog is dismissed on success, failure and error alike.
                        if (s.contains(getString(R.string.net_success))) {
                            if (first) {
                                first = false;
                                merror.setVisibility(View.GONE);
                            }
                            CourseBean courseBean = new Gson().fromJson(s, CourseBean.class);
                            dealdatas(courseBean.data, up, pop);

                        } else {
                            ToastUtils.show(ctx, getString(R.string.net_out_time));
                            showError();
                        }
                        activity.dismissPD();
                    }

                    public void onError(Call call, Response response, Exception e) {

                        ToastUtils.show(ctx, getString(R.string.net_out_time));

                        showError();
                        activity.dismissPD();

                    }


                });

    }

    private void showError() {
        // 显示错误的图标
        if (first) {
            merror.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 去重处理
     *
     * @param data
     * @param up
     * @param pop
     */
    private void dealdatas(CourseBean.DataBean data, boolean up, boolean pop) {
        // The popup is rebuilt only when the response carries topics, so a response without any
        // keeps the previous menu.
        if (data.topicList.size() != 0) {
            tops.clear();
            tops.addAll(data.topicList);
            initPop();

        }
        // Replaces everything on the first load or a topic switch; otherwise merges by courseId.
        // Example: datas [A,B], page [B',C], up false: B' replaces B and C is appended, giving
        // [A,B',C].
        if (datas.size() == 0 || pop) {

            datas.clear();
            datas.addAll(data.courseList);
            initAdapter();
        } else {
            RealmList<CourseListBean> newlists = new RealmList<>();
            newlists.addAll(data.courseList);
            // The backward walk keeps indices valid while matched items are removed from newlists.
            for (int j = data.courseList.size() - 1; j >= 0; j--) {//替换数据
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).realmGet$courseId() == data.courseList.get(j).realmGet$courseId()) {
                        datas.set(i, data.courseList.get(j));
                        newlists.remove(j);
                    }
                }
            }
            if (newlists.size() != 0) {
                if (up) {//首次加载显示最新数据放到集合顶端，后面加载更多，数据放到集合最后
                    datas.addAll(0, newlists);
                } else {
                    datas.addAll(newlists);
                }
            }
            initAdapter();
        }
    }

    private TextView tv_title;

    /**
     * 初始化控件
     *
     * @param view 视图
     */
    private void initView(View view) {
        mEtSearch = (TextView) view.findViewById(R.id.et_search);
        mEtSearch.setOnClickListener(this);
        mXrlContent = (XRecyclerView) view.findViewById(R.id.xrl_content);
        // A recreated view needs a new adapter bound to its new XRecyclerView.
        adapter = null;//新的列表还没有适配器
        LinearLayoutManager manger = new LinearLayoutManager(ctx);
        mXrlContent.setLayoutManager(manger);
        mXrlContent.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(0, true, topid, false);
                // Stops the indicator at once; the asynchronous request finishes later.
                mXrlContent.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Item count over 8, rounded down, gives the page: 20 items request page 2.
                initData(datas.size() / 8, false, topid, false);
                mXrlContent.loadMoreComplete();
            }
        });
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setOnClickListener(this);
        mRefresh = (ImageView) view.findViewById(R.id.refresh);
        mRefresh.setOnClickListener(this);
        merror = view.findViewById(R.id.error);
        merror.setVisibility(View.GONE);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new PersonAdapter(ctx, false, datas);
            mXrlContent.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
                // pop stays null until a response with topics has built it, so taps before then do
                // nothing.
                if (pop != null) {

                    showAndHidePop();
                }
                break;
            case R.id.refresh:
                // Sends topic 0 without the switch flag, so results merge into the current list
                // while topid and the title stay as they are.
                initData(0, true, 0, false);
                break;
            case R.id.et_search:
                // 跳转到搜索页面
                startActivity(new Intent(ctx, SearchActivity.class).putExtra("course", true));
            default:break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }


    private void initPop() {
        ListView list = new ListView(ctx);
        list.setAdapter(new PopAdapter());
        list.setBackgroundResource(R.color.white);
        // Full width, with height fitting the topic rows; focusable so the list takes touches
        // while shown.
        pop = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pop.setFocusable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Storing topid keeps later refresh and load-more requests on this topic; page 0
                // is loaded with the switch flag so the list is replaced.
                topid = tops.get(i).topicId;
                tv_title.setText(tops.get(i).topicName);
                initData(0, true, topid, true);
                pop.dismiss();
            }
        });
        // With a background set and outside touches enabled, a tap outside the popup dismisses it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
    }

    private void showAndHidePop() {
        // Toggles the popup, opening it anchored below the title.
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAsDropDown(tv_title);

        }
    }

    class PopAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return tops.size();
        }

        @Override
        public Object getItem(int i) {
            return tops.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CourseBean.DataBean.TopicListBean listBean = tops.get(i);
            // Reuses the recycled row when one is given and inflates only otherwise.
            if (view == null) {
                view = View.inflate(ctx, R.layout.item_lesson_pro, null);
            }
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(listBean.topicName);
            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
            // Appending an empty string makes this call use the text overload of setText.
            tv_num.setText(listBean.courseCount + "");
            return view;
        }
    }

}
