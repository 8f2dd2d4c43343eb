/*
 * Shows a paged list of messages in a pull-to-refresh / load-more list and merges each fetched
 * page into one `messages` list shared with `PersonAdapter`. Refresh asks for page 0 and puts new
 * items at the top; load-more works out the next page from the current count and appends. Items
 * already in the list are updated in place by `messageId`, so a message that appears again is not
 * added twice.
 */
package edu.alsanex.makereargao.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.android.percent.support.PercentLinearLayout;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.adapter.PersonAdapter;
import edu.alsanex.makereargao.bean.MessageBean;
import edu.alsanex.makereargao.utils.HttpUtils;
import edu.alsanex.makereargao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MessageActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {
    private PersonAdapter adapter;
    private TextView back;
    private XRecyclerView rlv;
    private TextView tv_info;
    private PercentLinearLayout ll_null;
    private TextView tv_title;
    private List<MessageBean.DataBean.Newsbean> messages=new ArrayList<>();
    private View header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the `fragment_center` layout; `initView` hides its `header` view.
        setContentView(R.layout.fragment_center);
        initView();
        showPD("加载中");
        initadapter();
        initdata(0, true);
    }

    /**
     * `i` is the page index and `b` chooses where new items go: true puts them at the front
     * (refresh), false adds them at the end (load more). The page size is fixed at 8.
     */
    private void initdata(int i,final boolean b) {
        OkGo.post(HttpUtils.BASE_URL + HttpUtils.COURSE_RES)
                .connTimeOut(5000)
                .params("pageIndex",i)
                .params("pageSize",8)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A response counts as good only if its body contains the `net_success`
                        // string; any other body shows the timeout toast.
                        if (s.contains(getString(R.string.net_success))) {
                            MessageBean bean = new Gson().fromJson(s, MessageBean.class);
                            dealdatas(bean.data,b);
                        } else {
                            ToastUtils.show(mctx, getString(R.string.net_out_time));
                        }
                        dismissPD();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        ToastUtils.show(mctx, getString(R.string.net_out_time));
                        dismissPD();

                    }
                });
    }

    private void dealdatas(MessageBean.DataBean data,boolean b) {
        // The empty view is shown only when both this page and the list so far are empty.
        if(data.newsList.size()==0 && messages.size()==0){
            showNull();
        }else{
            ArrayList<MessageBean.DataBean.Newsbean> newlists=new ArrayList<>();
            newlists.addAll(data.newsList);
            // Walks the page backwards so that `newlists.remove(j)` keeps the lower indices of the
            // copy lined up with `data.newsList`. Example: list holds ids 1,2 and the page has
            // 2,3. Id 2 replaces its entry in place, `newlists` becomes [3], and a refresh gives
            // 3,1,2.
            for (int j = data.newsList.size()-1;j>=0;j--) {
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).messageId== data.newsList.get(j).messageId) {
                        messages.set(i, data.newsList.get(j));
                        newlists.remove(j);
                    }
                }
            }
            if (newlists.size() != 0)
                if (b) {
                    messages.addAll(0, newlists);
                } else {
                    messages.addAll(newlists);
                }
            // `messages` is the adapter's own list, so a change notice is enough once the adapter
            // exists.
            initadapter();
        }
    }

    private void initView() {
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("消息中心");
        rlv = (XRecyclerView) findViewById(R.id.rlv);
        LinearLayoutManager manager = new LinearLayoutManager(mctx);
        rlv.setLayoutManager(manager);
        rlv.setLoadingListener(this);
        tv_info = (TextView) findViewById(R.id.tv_info);
        ll_null = (PercentLinearLayout) findViewById(R.id.ll_null);
        header = findViewById(R.id.header);
        header.setVisibility(View.GONE);
    }

    private void initadapter() {
        if (adapter == null) {
            adapter = new PersonAdapter(mctx, true, messages);
            rlv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void showNull() {
        ll_null.setVisibility(View.VISIBLE);
        tv_info.setText("你未收到任何消息!");
    }
    @Override
    public void onRefresh() {
        initdata(0,true);
        rlv.refreshComplete();
    }

    @Override
    public void onLoadMore() {
        // Page index is the item count divided by 8, rounded down; with 17 items it requests page
        // 2.
        initdata(messages.size()/8,false);
        rlv.loadMoreComplete();
    }
}
