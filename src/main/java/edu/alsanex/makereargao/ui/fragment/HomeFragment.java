/*
 * Shows a pull-to-refresh, load-more list of content entries fetched page by page from the home
 * endpoint, with an image carousel header built once from the recommended courses. initData posts
 * the request, and its success callback parses the JSON into ContentBean and hands it to
 * dealdatas. dealdatas merges the page into the shared lists field and then calls initAdapter to
 * attach or refresh HomeAdapter. The first flag records whether any load has succeeded; until then
 * a failure reveals the error view, whose refresh image retries page 0.
 */
package edu.alsanex.makereargao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.adapter.HomeAdapter;
import edu.alsanex.makereargao.bean.ContentBean;
import edu.alsanex.makereargao.ui.activity.ContentDetailActivity;
import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.utils.HttpUtils;
import edu.alsanex.makereargao.utils.ToastUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class HomeFragment extends Fragment {

    private Context ctx;
    private static final String TAG = "HomeFragment";
    private XRecyclerView mXrlContent;
    private View headerView;
    /**
     * Image URLs and course IDs are kept at equal index, so a click on carousel image i opens the
     * course stored at picsId index i.
     */
    private ArrayList<String> pics = new ArrayList<>();//图片数据
    private ArrayList<Integer> picsId = new ArrayList<>();//图片课程ID
    private ArrayList<ContentBean.DataBean.ContentListBean> lists = new ArrayList<>();//内容列表
    private HomeAdapter adapter;
    /**
     * Stays true until a response containing the success marker arrives, and gates both hiding and
     * showing the error view.
     */
    private boolean first = true;
    private View merror;
    private ImageView mRefresh;
    private MainActivity activity;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        activity = (MainActivity) ctx;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(ctx, R.layout.fragment_home, null);
        initView(view);
        // The progress dialog opened here is closed by whichever callback of the request runs,
        // success or error.
        activity.showPD("加载中");
        initData(0,true);
        return view;
    }

    /**
     * num is sent as pageIndex with a fixed page size of 8; up tells dealdatas whether unseen
     * items go to the top (refresh) or the bottom (load more).
     */
    private void initData(int num, final boolean up) {


        OkGo.post(HttpUtils.BASE_URL + HttpUtils.HOME_PAGE).tag(this).connTimeOut(5000)
                .params("pageIndex", num)
                .params("pageSize", 8)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: ++++++" + s);
                        // Success is decided by a substring check of the raw body against the
                        // net_success string, before any parsing.
                        if (s.contains(getString(R.string.net_success))) {
                            if (first) {
                                //第一次进页面，此时无data
                                first = false;
                                merror.setVisibility(View.GONE);
                            }
                            ContentBean contentBean = new Gson().fromJson(s, ContentBean.class);

                            dealdatas(contentBean.data, up);

                        } else {
                            ToastUtils.show(ctx, getString(R.string.net_out_time));
                            showError();
                        }
                        activity.dismissPD();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        ToastUtils.show(ctx, getString(R.string.net_out_time));
                        showError();
                        activity.dismissPD();
                    }
                });
    }

    /**
     * The error view is shown only while nothing has loaded yet, so a failed refresh or load-more
     * leaves the existing list on screen.
     */
    private void showError() {
        if (first) {
            merror.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The carousel is filled only when it has no images yet and the response has recommendations,
     * so later pages never add a second header.
     */
    private void dealdatas(ContentBean.DataBean data, boolean up) {
        if (pics.size() == 0 && data.resRecommendList.size() != 0) {
            //轮播图未填充
            for (int i = 0; i < data.resRecommendList.size(); i++) {
                pics.add(data.resRecommendList.get(i).courseImg);
                picsId.add(data.resRecommendList.get(i).courseId);
            }
            initHeaderView();
        }
        // An empty list takes the page as is; otherwise each incoming item replaces any stored
        // item with the same contentId, and only the rest are added.
        if (lists.size() == 0) {
            //首页数据未填充
            lists.addAll(data.contentList);
            initAdapter();
        } else {
            //已经有首页数据
            ArrayList<ContentBean.DataBean.ContentListBean> newlists = new ArrayList<>();//新的内容集合
            newlists.addAll(data.contentList);
            // Walking j from the end lets newlists.remove(j) drop by index without shifting items
            // not yet checked, since newlists starts as a copy of contentList. With 3 incoming
            // items where indices 2 and 0 already exist, removing 2 and then 0 leaves only item 1.
            for (int j = data.contentList.size() - 1; j >= 0; j--) {
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).contentId == data.contentList.get(j).contentId) {
                        //如果存在此条数据//更新本地数据
                        lists.set(i, data.contentList.get(j));
                        newlists.remove(j);
                    }
                }
            }
            if (newlists.size() != 0) {
                // A refresh of page 0 puts unseen items above the current ones; a load-more
                // appends them.
                if (up) {
                    lists.addAll(0, newlists);
                } else {
                    lists.addAll(newlists);
                }
            }
            initAdapter();
        }
    }

    private void initHeaderView() {
        headerView = View.inflate(ctx, R.layout.home_hear, null);
        mXrlContent.addHeaderView(headerView);
        Banner banner = (Banner) headerView.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(pics);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {

                Intent intent = new Intent(ctx, ContentDetailActivity.class);
                // The click position is treated as one-based: position 1 reads picsId index 0.
                intent.putExtra("courseId", picsId.get(position - 1));
                ctx.startActivity(intent);
            }
        });
    }


    private void initView(View view) {

        mXrlContent = (XRecyclerView) view.findViewById(R.id.xrl_content);
        //新的列表还没有适配器和轮播图
        adapter = null;
        // Carousel data and adapter are reset for a new view, but lists is not cleared, so a
        // recreated view shows the earlier items again through a new adapter once the next
        // response arrives.
        pics.clear();
        picsId.clear();
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        mXrlContent.setLayoutManager(manager);
        mXrlContent.setLoadingMoreProgressStyle(22);
        mXrlContent.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(0,true);
                // refreshComplete runs right after the request is queued, so the indicator stops
                // before the response is handled.
                mXrlContent.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // The next page index is the item count divided by 8 with integer division: 16
                // items request page 2, and 20 items also request page 2, where the contentId
                // merge replaces the overlap.
                initData(lists.size()/8,false);
                mXrlContent.loadMoreComplete();
            }
        });
        merror = view.findViewById(R.id.error);
        mRefresh = (ImageView) view.findViewById(R.id.refresh);
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(0,true);
            }
        });
        merror.setVisibility(View.GONE);
    }

    /**
     * The adapter is built once per view around lists, so later merges into that same list only
     * need notifyDataSetChanged.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new HomeAdapter(ctx, lists);
            mXrlContent.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this fragment so their callbacks are not delivered
        // after it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Fills each carousel page with Glide, center-cropped, falling back to bg_error when the image
     * cannot be loaded.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //加载图片的
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(path)
                    .error(R.mipmap.bg_error)
                    .into(imageView);
        }
    }

}
