/*
 * Searches either courses or works, depending on the "course" intent extra. Both modes share one
 * result list, a history tag area and the same page size of 8. Search terms are stored in Realm,
 * in HistoryBean for courses and ProductBean for works. The newest stored terms are shown as tags
 * that rerun the search when tapped. A search or a tag tap goes through searchContent, which
 * clears the list, records the term and asks searchdata for page 0. searchdata posts the request
 * and sends the parsed page to dealCoursedatas or dealProductdatas, which merge it into datas or
 * lists. The Realm instance is opened in onCreate and closed in onDestroy.
 */
package edu.alsanex.makereargao.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.zhy.android.percent.support.PercentLinearLayout;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.adapter.PersonAdapter;
import edu.alsanex.makereargao.adapter.ProductAdapter;
import edu.alsanex.makereargao.bean.CourseBean;
import edu.alsanex.makereargao.bean.CourseListBean;
import edu.alsanex.makereargao.bean.HistoryBean;
import edu.alsanex.makereargao.bean.ProductBean;
import edu.alsanex.makereargao.bean.ProductionBean;
import edu.alsanex.makereargao.ui.view.ClearEditText;
import edu.alsanex.makereargao.utils.HttpUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBack;
    private TextView mSearch;
    private FlexboxLayout mFlSearch;
    private XRecyclerView mXlvSearch;
    private PercentLinearLayout mHistory;
    /**
     * Opened in onCreate and closed in onDestroy; the history queries and writes all use this
     * instance.
     */
    private Realm realm;
    /**
     * Live Realm query over course search terms; it is set only in course mode.
     */
    private RealmResults<HistoryBean> results;
    /**
     * Live Realm query over work search terms; it is set only in work mode.
     */
    private RealmResults<ProductBean> pros;
    /**
     * Chooses course mode or work mode for the whole screen, and so which list, adapter, endpoint
     * and history table are used.
     */
    private boolean course;
    private ClearEditText mEtContent;
    private PersonAdapter adapter;

    /**
     * Loaded course results shown by PersonAdapter. Its size also drives the page number used for
     * load-more.
     */
    private RealmList<CourseListBean> datas = new RealmList<>();
    private TextView mTvNull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The Realm instance must exist before initdata runs its history queries.
        realm = Realm.getDefaultInstance();
        initView();
        initdata();
    }

    /**
     * The adapter is created once, bound to datas; later calls only notify it, because the same
     * list object is changed in place.
     */
    private void initadapter() {
        if (adapter == null) {
            adapter = new PersonAdapter(mctx, false, datas);
            mXlvSearch.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mSearch = (TextView) findViewById(R.id.search);
        mSearch.setOnClickListener(this);
        mFlSearch = (FlexboxLayout) findViewById(R.id.fl_search);
        mXlvSearch = (XRecyclerView) findViewById(R.id.xlv_search);
        mXlvSearch.setLayoutManager(new LinearLayoutManager(mctx));
        mXlvSearch.setVisibility(View.GONE);
        // Pull-to-refresh is turned off, so only load-more can fetch extra pages.
        mXlvSearch.setPullRefreshEnabled(false);
        mXlvSearch.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mXlvSearch.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // The next page index is the number of loaded items divided by the page size 8.
                // For example, 16 loaded items request page 2, and 13 loaded items request page 1
                // again, whose repeated entries the merge step replaces in place.
                searchdata((course ? datas.size() : lists.size()) / 8, mEtContent.getText().toString().trim());
                // Completion is signalled straight away, while the request above is still running
                // in the background.
                mXlvSearch.loadMoreComplete();
            }
        });
        mHistory = (PercentLinearLayout) findViewById(R.id.history);
        mEtContent = (ClearEditText) findViewById(R.id.et_content);
        mTvNull = (TextView) findViewById(R.id.tv_null);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                hideSoftKeyboard(mEtContent, mctx);
                finish();
                break;
            //点击搜索
            case R.id.search:
                hideSoftKeyboard(mEtContent, mctx);
                // An index of -1 means the term is read from the input box and not from a history
                // tag.
                searchContent(-1, false);
                break;
        }
    }

    /**
     * Takes i as either -1 for typed input or the position of a stored history term. When fresh is
     * false, the current mode's list is cleared and its adapter refreshed before the search.
     */
    private void searchContent(final int i, boolean fresh) {
        if (!fresh) {
            if (course) {
                datas.clear();
                initadapter();
            } else {
                lists.clear();
                initProadapter();
            }
        }
        String text = null;
        if (i == -1) {
            text = mEtContent.getText().toString().trim();
            // An empty or blank input only shows a toast and returns; the list has already been
            // cleared at this point.
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(SearchActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            final String finalText = text;
            // Saves the term inside a Realm transaction unless a term with the same name already
            // exists in the current mode's table. The early return inside execute only skips the
            // insert.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if (course) {
                        for (int i = 0; i < results.size(); i++) {
                            if (results.get(i).realmGet$name().equals(finalText)) {
                                //本地已有
                                return;
                            }
                        }
                        HistoryBean history = new HistoryBean();
                        history.realmSet$name(finalText);
                        realm.copyToRealm(history);
                    } else {
                        for (int k = 0; k < pros.size(); k++) {
                            if (pros.get(k).realmGet$name().equals(finalText)) {
                                return;
                            }
                        }
                        ProductBean name = new ProductBean();
                        name.realmSet$name(finalText);
                        realm.copyToRealm(name);
                    }
                }
            });
        } else {
            if (course) {
                // A history tag reruns its stored term and copies it back into the input box, so
                // later load-more requests use the same text.
                text = results.get(i).realmGet$name();
            } else {
                text = pros.get(i).realmGet$name();
            }
            mEtContent.setText(text);
        }
        // Hides the history and the empty notice before loading, so a new search starts from the
        // result list.
        mHistory.setVisibility(View.GONE);
        mTvNull.setVisibility(View.GONE);
        mXlvSearch.setVisibility(View.VISIBLE);
        // A new search always starts from page 0.
        searchdata(0, text);
    }

    /**
     * 网络请求搜索结果
     */
    private void searchdata(int num, String name) {
        String geturl;
        //判断是作品搜索还是课程搜索
        if (course) {
            //课程
            geturl = HttpUtils.BASE_URL + HttpUtils.COURSE_RES;
        } else {
            //作品
            geturl = HttpUtils.BASE_URL + HttpUtils.PRO_RES;
        }
        // Both modes post the same three parameters: page index, a fixed page size of 8, and the
        // search text.
        OkGo.post(geturl).connTimeOut(5000L)
                .params("pageIndex", num)
                .params("pageSize", 8)
                .params("searchInfo", name)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showPD("加载中");
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Same success test as the other screens: the raw body must contain the
                        // net_success string, or the request is reported as a timeout.
                        if (s.contains(getString(R.string.net_success))) {
                            //请求成功
                            if (course) {
                                CourseBean courseBean = new Gson().fromJson(s, CourseBean.class);
                                dealCoursedatas(courseBean.data);
                            } else {
                                ProductionBean bean = new Gson().fromJson(s, ProductionBean.class);
                                dealProductdatas(bean.data);
                            }
                        } else {
                            //请求失败
                            showToast(getString(R.string.net_out_time));
                        }
                        dismissPD();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToast(getString(R.string.net_out_time));
                        dismissPD();
                    }
                });
    }

    private void dealProductdatas(ProductionBean.DataBean data) {
        //处理作品数据
        if (data.worksList.size() == 0 && lists.size() == 0) {
            mTvNull.setVisibility(View.VISIBLE);
            mXlvSearch.setVisibility(View.GONE);
        } else {
            if (lists.size() == 0) {
                lists.addAll(data.worksList);
                initProadapter();
            } else {
                // newlists starts as a copy of the incoming page. Any item whose worksId is
                // already in lists overwrites that entry in place and is removed from the copy.
                // For example, with ids 1 to 8 loaded and a page of 7, 8 and 9, entries 7 and 8
                // are replaced and only 9 is appended.
                ArrayList<ProductionBean.DataBean.WorksListBean> newlists = new ArrayList<>();
                newlists.addAll(data.worksList);
                // The page is walked from its end, so removing index j from newlists leaves the
                // lower indices, which are still to be checked, in step with worksList.
                for (int j = data.worksList.size() - 1; j >= 0; j--) {
                    for (int i = 0; i < lists.size(); i++) {
                        if (lists.get(i).worksId == data.worksList.get(j).worksId) {
                            //已有赋值
                            lists.set(i, data.worksList.get(j));
                            newlists.remove(j);
                        }
                    }
                }
                if (newlists.size() != 0) {
                    lists.addAll(newlists);
                    initProadapter();
                } else {
                    // If every item on the page was already loaded, nothing is appended and the
                    // user is told there is no new data.
                    showToast("已无最新数据");
                }
            }
        }
    }

    /**
     * Loaded work results shown by ProductAdapter. Like datas, its size drives the load-more page
     * number.
     */
    private ArrayList<ProductionBean.DataBean.WorksListBean> lists = new ArrayList<>();
    private ProductAdapter padapter;

    private void initProadapter() {
        if (padapter == null) {
            padapter = new ProductAdapter(mctx, lists);
            mXlvSearch.setAdapter(padapter);
        } else {
            padapter.notifyDataSetChanged();
        }
    }

    /**
     * Same merge as dealProductdatas, but for courses matched by courseId and kept in datas.
     */
    private void dealCoursedatas(CourseBean.DataBean data) {
        //处理课程数据
        if (data.courseList.size() == 0 && datas.size() == 0) {
            mXlvSearch.setVisibility(View.GONE);
            mTvNull.setVisibility(View.VISIBLE);
        } else {
            if (datas.size() == 0) {
                datas.addAll(data.courseList);
                initadapter();
            } else {
                RealmList<CourseListBean> newlists = new RealmList<>();
                newlists.addAll(data.courseList);
                for (int j = data.courseList.size() - 1; j >= 0; j--) {
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).realmGet$courseId() == data.courseList.get(j).realmGet$courseId()) {
                            //已有赋值
                            datas.set(i, data.courseList.get(j));
                            newlists.remove(j);
                        }
                    }
                }
                if (newlists.size() != 0) {
                    datas.addAll(newlists);
                    initadapter();
                } else {
                    showToast("已无最新数据");
                }
            }
        }
    }

    private void initdata() {
        //判断是作品搜索还是课程搜索
        course = getIntent().getBooleanExtra("course", false);
        if (course) {
            results = realm.where(HistoryBean.class).findAll();
            initCourseHistory();
        } else {
            mEtContent.setHint("输入作品名称、学校");
            pros = realm.where(ProductBean.class).findAll();
            initProductHistory();
        }
    }

    private void initCourseHistory() {
        // Adds tags starting from the newest stored term. The loop stops once size minus i reaches
        // 10, so at most 9 tags are shown. For example, with 15 terms, positions 14 down to 6 are
        // shown.
        for (int i = results.size() - 1; i >= 0;i--) {
            if (results.size() - i == 10) {
                break;
            } else {
                final TextView tv = (TextView) View.inflate(mctx, R.layout.item_text, null);
                tv.setText(results.get(i).realmGet$name());
                mFlSearch.addView(tv);
                // The Realm position is captured so the tag can look its term up again in
                // searchContent.
                final int finalI = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchContent(finalI, false);
                    }
                });
                ViewGroup.LayoutParams params = tv.getLayoutParams();
                // Margins are set only when the inflated view received FlexboxLayout params from
                // addView.
                if (params instanceof FlexboxLayout.LayoutParams) {
                    FlexboxLayout.LayoutParams params1 = (FlexboxLayout.LayoutParams) params;
                    params1.setMargins(16, 10, 0, 6);
                }
            }
        }
    }

    private void initProductHistory() {
        for (int i = pros.size() - 1; i >= 0; i--) {
            // Same as the course history, but the loop stops once size minus i reaches 11, so at
            // most 10 work tags are shown.
            if (pros.size() - i == 11) {
                break;
            } else {
                final TextView tv = (TextView) View.inflate(mctx, R.layout.item_text, null);
                tv.setText(pros.get(i).realmGet$name());
                mFlSearch.addView(tv);
                final int finalI = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchContent(finalI, false);
                    }
                });
                ViewGroup.LayoutParams params = tv.getLayoutParams();
                if (params instanceof FlexboxLayout.LayoutParams) {
                    FlexboxLayout.LayoutParams params1 = (FlexboxLayout.LayoutParams) params;
                    params1.setMargins(16, 10, 0, 6);
                }
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(EditText editText, Context context) {
        // Does nothing if either argument is null; otherwise it hides the keyboard for the field's
        // window.
        if (editText != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate; results and pros must not be read after this.
        realm.close();
    }
}
