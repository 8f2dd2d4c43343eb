/*
 * Shows a paged list of works fetched from the server, with a dropdown of topics that filters it.
 * initData posts a page request, and its callback passes the parsed data to dealdatas. dealdatas
 * refreshes the topic popup, merges or replaces the works in datas, then calls initAdapter to bind
 * or notify the list. Pull-to-refresh, load-more, the refresh icon and popup picks all go through
 * initData, and topid carries the chosen topic into later refresh and load-more calls. The error
 * view can only appear before the first successful load.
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
import edu.alsanex.makereargao.adapter.ProductAdapter;
import edu.alsanex.makereargao.bean.ProductionBean;
import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.ui.activity.SearchActivity;
import edu.alsanex.makereargao.utils.HttpUtils;
import edu.alsanex.makereargao.utils.ToastUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 作品
 */

public class ProductionFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ProductionFragment";
    private XRecyclerView mXrlContent;
    private TextView mEtSearch;
    private Context ctx;
    private ImageView mRefresh;
    private MainActivity activity;
    /**
     * Backing list handed to ProductAdapter by reference, so it is always changed in place and
     * never swapped for a new list.
     */
    private ArrayList<ProductionBean.DataBean.WorksListBean> datas = new ArrayList<>();
    /**
     * Topics read by PopAdapter; replaced whenever a response carries a non-empty topic list.
     */
    private ArrayList<ProductionBean.DataBean.TopicListBean> tops = new ArrayList<>();
    private ProductAdapter adapter;
    private TextView tv_title;
    private PopupWindow pop;
    /**
     * Topic id sent by refresh and load-more; starts at 0, the same id the first load and the
     * refresh icon send.
     */
    private int topid;
    private View merror;
    /**
     * True until the first successful response; while it is true, failures reveal merror.
     */
    private boolean first = true;

    public static ProductionFragment newInstance() {
        return new ProductionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        // The host must be MainActivity, whose showPD and dismissPD bracket requests; any other
        // host fails this cast.
        activity = (MainActivity) ctx;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, null, false);
        initView(view);
        activity.showPD("加载中");
        // First page of topic 0, with up=true and pop=false.
        initData(0, true, 0, false);
        return view;
    }

    private void initView(View view) {
        mEtSearch = (TextView) view.findViewById(R.id.et_search);
        mEtSearch.setOnClickListener(this);
        mEtSearch.setHint("输入作品名称、学校");
        mXrlContent = (XRecyclerView) view.findViewById(R.id.xrl_content);
        adapter = null;//新的列表还没有适配器
        LinearLayoutManager manger = new LinearLayoutManager(ctx);
        mXrlContent.setLayoutManager(manger);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("全部作品");
        tv_title.setOnClickListener(this);

        mXrlContent.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(0, true, topid, false);
                mXrlContent.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Page size is 8, so the next page index is the item count divided by 8; with 16
                // items this asks for pageIndex 2. With 12 items it asks for page 1 again, and
                // dealdatas then overwrites the repeats by worksId.
                initData(datas.size() / 8, false, topid, false);
                mXrlContent.loadMoreComplete();
            }
        });
        mRefresh = (ImageView) view.findViewById(R.id.refresh);
        mRefresh.setOnClickListener(this);

        merror = view.findViewById(R.id.error);
        merror.setVisibility(View.GONE);
    }

    /**
     * num is the page index, up puts new items at the front (refresh) or end (load more), topic is
     * the topic id, and pop marks a topic switch so dealdatas replaces the list instead of
     * merging.
     */
    private void initData(int num, final boolean up, int topic, final boolean pop) {
        OkGo.post(HttpUtils.BASE_URL + HttpUtils.PRO_RES)
                .tag(this)
                .connTimeOut(5000L)
                .params("pageIndex", num)
                .params("topicId", topic)
                .params("pageSize", 8)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        Log.d(TAG, "onSuccess: ++"+s);

                        // A body counts as success only if it contains the net_success string
                        // resource; anything else takes the same path as a network error.
                        if(s.contains(getString(R.string.net_success))){
                            if(first){
                                first=false;
                                merror.setVisibility(View.GONE);
                            }
                            ProductionBean bean = new Gson().fromJson(s, ProductionBean.class);
                            dealdatas(bean.data, up, pop);
                        }else {
                            ToastUtils.show(ctx,getString(R.string.net_out_time));
                            showError();
                        }
                        // Runs after both branches so the progress dialog is closed either way, as
                        // onError also does.
                        activity.dismissPD();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        ToastUtils.show(ctx,getString(R.string.net_out_time));
                        showError();
                        activity.dismissPD();
                    }
                });
    }

    private void showError() {
        if(first){
            merror.setVisibility(View.VISIBLE);
        }
    }

    private void dealdatas(ProductionBean.DataBean data, boolean up, boolean pop) {
        // An empty topic list leaves the current topics and popup untouched.
        if (data.topicList.size() != 0) {
            tops.clear();
            tops.addAll(data.topicList);
            initPop();
        }

        // Merge path: taken when items are already shown and this is not a topic switch.
        if (datas.size() != 0 && !pop) {
            ArrayList<ProductionBean.DataBean.WorksListBean> newlists = new ArrayList<>();
            newlists.addAll(data.worksList);
            // Walks the response backwards so removing index j from newlists, a same-order copy,
            // never shifts entries not yet visited. A response item whose worksId is already in
            // datas overwrites that entry in place. For example, datas 1..8 and a refresh
            // returning 9, 1, 2 updates 1 and 2 and leaves only 9 in newlists, which then goes to
            // the front.
            for (int j = data.worksList.size()-1; j >=0; j--) {
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).worksId == data.worksList.get(j).worksId) {
                        datas.set(i, data.worksList.get(j));
                        newlists.remove(j);
                    }
                }
            }
            if (newlists.size() != 0) {
                if (up) {
                    datas.addAll(0, newlists);
                } else
                    datas.addAll(newlists);
            }
            initAdapter();
        } else {
            // Replace path: first load, empty list or a newly chosen topic.
            datas.clear();
            datas.addAll(data.worksList);
            initAdapter();
        }
    }

    private void initAdapter() {
        // The adapter is created once per view and holds datas itself, so later calls only need
        // notifyDataSetChanged.
        if (adapter == null) {
            adapter = new ProductAdapter(ctx, datas);
            mXrlContent.setAdapter(adapter);
        } else adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
                if (pop != null) showAndHidePop();
                break;
            case R.id.refresh:
                // Repeats the initial request: first page of topic 0, placed at the front.
                initData(0, true, 0, false);
                break;
            case R.id.et_search:
                startActivity(new Intent(ctx, SearchActivity.class).putExtra("course", false));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any requests still pending that initData issued with tag(this).
        OkGo.getInstance().cancelTag(this);
    }

    private void initPop() {
        ListView list = new ListView(ctx);
        list.setAdapter(new PopAdapter());
        list.setBackgroundResource(R.color.white);
        // A new popup is built each time topics arrive; onClick only opens it once one exists.
        pop = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pop.setFocusable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the chosen topic for later refresh and load-more, then reloads page 0
                // with pop=true so the list is replaced, not merged.
                topid = tops.get(i).topicId;
                tv_title.setText(tops.get(i).topicName);
                initData(0, true, topid, true);
                pop.dismiss();
            }
        });
        // 设置背景，点击外面才能关闭
        pop.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击外面是否关闭
        pop.setOutsideTouchable(true);
    }

    private void showAndHidePop() {
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            //显示在这个视图的底下
            pop.showAsDropDown(tv_title);
        }
    }

    /**
     * Reads tops directly, so rows follow the latest topic list; each row shows a topic name and
     * its works count.
     */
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
            ProductionBean.DataBean.TopicListBean bean = tops.get(i);
            if (view == null) {
                // Inflates only when no recycled row is passed in; the text views are looked up on
                // every call.
                view = View.inflate(ctx, R.layout.item_lesson_pro, null);
            }
            ((TextView) view.findViewById(R.id.tv_name)).setText(bean.topicName);
            ((TextView) view.findViewById(R.id.tv_num)).setText(String.valueOf(bean.worksCount));
            return view;
        }
    }
}
