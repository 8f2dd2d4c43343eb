/*
 * Sets up the app's main screen: a four-tab bottom menu, with one fragment per tab shown in a
 * shared container, plus a one-time check for a newer app version at startup. The arrays `names`,
 * `noms` and `pres` and the `fragments` list all share one index per tab, so a tab's position
 * picks its label, its icons and its fragment. The update path runs `showUpdate`, then
 * `showUpdateWindow`, then `processUpdate`, then `downfile`, then `openfile`. Each step starts
 * only from the callback of the step before it. All network requests are tagged with the activity
 * so that `onDestroy` can cancel any still running.
 */
package edu.alsanex.makereargao.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.bean.VersionBean;
import edu.alsanex.makereargao.permission.RxPermissions;
import edu.alsanex.makereargao.ui.fragment.CenterFragment;
import edu.alsanex.makereargao.ui.fragment.CourseFragment;
import edu.alsanex.makereargao.ui.fragment.HomeFragment;
import edu.alsanex.makereargao.ui.fragment.ProductionFragment;
import edu.alsanex.makereargao.utils.Constant;
import edu.alsanex.makereargao.utils.HttpUtils;
import edu.alsanex.makereargao.utils.Md5Util;
import edu.alsanex.makereargao.utils.PERMISSIONS;
import edu.alsanex.makereargao.utils.ToastUtils;
import edu.alsanex.makereargao.utils.UIManager;
import edu.alsanex.makereargao.utils.UpdateUtil;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import rx.functions.Action1;

public class MainActivity extends FragmentActivity{
    private static final String TAG = "MainActivity";
    /**
     * Tab labels, indexed by tab position; the order must match the fragments added in
     * `creatFragment`.
     */
    private String[] names = {"首页", "全部课程", "优秀作品", "个人"};
    /**
     * Unselected tab icons, indexed by tab position alongside `pres`.
     */
    private int[] noms = {R.mipmap.tab_home_nor, R.mipmap.tab_les_nor, R.mipmap.tab_pro_nor, R.mipmap.tab_per_nor};
    private int[] pres = {R.mipmap.tab_home_sel, R.mipmap.tab_les_sel, R.mipmap.tab_pro_sel, R.mipmap.tab_per_sel};
    public TabLayout mTabMenu;
    protected ProgressDialog pd;


    /**
     * Scale animations played on a tab's custom view when it is selected (`big`) or unselected
     * (`small`).
     */
    private Animation big;
    private Animation small;
    private Context ctx;
    /**
     * Fragment currently visible in the content container; `dealFragment` hides it before showing
     * the next one.
     */
    private Fragment mCurrentFrgment;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registers this activity with `UIManager`.
        UIManager.getInstance().addActivity(this);
        ctx=this;
        initView();
        // The version check starts after the tabs are built, so the update dialog appears over a
        // ready screen.
        showUpdate();
    }

    private void initView() {
        big = AnimationUtils.loadAnimation(ctx, R.anim.tab_big);
        // Fill-after keeps the view at the animation's final scale instead of snapping back when
        // the animation ends.
        big.setFillAfter(true);
        small = AnimationUtils.loadAnimation(ctx, R.anim.tab_small);
        small.setFillAfter(true);
        mTabMenu = (TabLayout) findViewById(R.id.tab_menu);
        //初始化fragment
        creatFragment();
        //初始化tabmenu
        for (int i = 0; i < names.length; i++) {
            // TabLayout selects the first tab it is given, but the listener is not attached yet,
            // so no callback fires for it.
            mTabMenu.addTab(mTabMenu.newTab().setCustomView(getView(i)));
        }
        //占位
        dealFragment(0);
        ischeck(mTabMenu.getTabAt(0).getCustomView(), 0, true);
        //设置点击事件
        mTabMenu.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                dealFragment(position);
                ischeck(tab.getCustomView(), position, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                ischeck(tab.getCustomView(), position, false);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //更新版本
    private void showUpdate() {
        // Installed version code, compared against the server's value once the response arrives.
        final int curVersionCode= UpdateUtil.getCurSetupVersionId(this);
        OkGo.get(HttpUtils.BASE_URL + HttpUtils.VERSION_CODE)
                .tag(this)
                .connTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: ++"+s);
                        VersionBean bean = new Gson().fromJson(s, VersionBean.class);
                        // A dialog is shown only when the server reports a strictly higher version
                        // code; a missing `data` block means no update.
                        if(bean.data!=null&&curVersionCode<bean.data.versionCode){
                            showUpdateWindow(bean.data);
                        }
                    }
                });
    }

    private void showUpdateWindow(final VersionBean.DataBean data) {
        AlertDialog.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //有新的版本
                processUpdate(data);
                dialog.dismiss();
            }
        };
        AlertDialog.OnClickListener cancleListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.welcom_tip)
                .setMessage(R.string.version_updatetip)
                .setPositiveButton(R.string.update_now, okListener)
                .setNegativeButton(R.string.update_later, cancleListener)
                .setCancelable(false)
                .show();
    }

    private void processUpdate(final VersionBean.DataBean bean) {
        // The download goes ahead only if the permissions in `PERMISSIONS.PHOTOS` are granted; a
        // refusal just shows a toast.
        RxPermissions.getInstance(ctx).request(PERMISSIONS.PHOTOS)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            //判断权限是否获取
                            downfile(bean);
                        } else {
                            ToastUtils.show(MainActivity.this, "权限被拒绝，请重新选择");
                        }
                    }
                });
    }

    private void downfile(final VersionBean.DataBean data) {
        OkGo.get(data.path)
                .tag(this)
                .execute(new FileCallback(Constant.CACHE_DIR + Constant.RES_CACHE_PATH, Md5Util.getMD5(data.path) + ".apk") {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        dismissPD();
                        if(file.exists()) {
                            openfile(ctx,file, ".apk");
                        }else{
                            ToastUtils.show(ctx, "文件不存在");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissPD();
                        ToastUtils.show(ctx, "下载失败");
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                        // Called on every progress tick; `showPD` returns the dialog already
                        // showing, so repeated ticks do not stack dialogs.
                        showPD("下载更新中，请稍后");
                    }
                });
    }

    public void openfile(Context ctx, File file, String type) {
        try {
            Intent intent = new Intent();
            // NEW_TASK is required because `ctx` is any Context, not necessarily an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(ctx, "edu.alsanex.maker.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one fragment per tab, in the same order as `names`.
     */
    private void creatFragment() {
        fragments.add(HomeFragment.newInstance());
        fragments.add(CourseFragment.newInstance());
        fragments.add(ProductionFragment.newInstance());
        fragments.add(CenterFragment.newInstance());
    }

    /**
     * Switches the content container to tab `num` by hiding the previous fragment rather than
     * replacing it, so each tab keeps its state.
     */
    private void dealFragment(int num) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFrgment != null) {
            transaction.hide(mCurrentFrgment);
        }
        // A fragment already known to the manager under the tag "num" is reused first, before the
        // one in `fragments`. For example, tab 2's first selection finds no "2" tag, so
        // `fragments.get(2)` is added under tag "2"; later selections find it and just show it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(num));
        if (fragment == null) {
            fragment = fragments.get(num);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment, String.valueOf(num));
        }
        mCurrentFrgment = fragment;
        // The commit is asynchronous, so the fragment change takes effect on a later pass of the
        // main thread.
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the version check or APK download if either is still running, so no callback
        // touches this destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }

    private View getView(int position) {
        View view = View.inflate(ctx, R.layout.tab_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        // Tab 0 starts out selected, so it is built with the selected colour and icon.
        if (position == 0) {
            tv.setTextColor(getResources().getColor(R.color.tab_selsect));
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(pres[position]);
        } else {
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(noms[position]);
        }
        tv.setText(names[position]);
        return view;
    }

    /**
     * Applies the selected or unselected look to a tab's custom view; `position` indexes `pres` or
     * `noms`.
     */
    private void ischeck(View view, int position, boolean check) {
        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
        if (check) {
            tv.setTextColor(getResources().getColor(R.color.tab_selsect));
            iv.setImageResource(pres[position]);
           view.startAnimation(big);
        } else {
            tv.setTextColor(getResources().getColor(R.color.tab_normal));
            iv.setImageResource(noms[position]);
            view.startAnimation(small);
        }
    }

    public ProgressDialog showPD(String pMessage) {
        // Reuses a dialog that is already visible, so a new message is ignored while one is
        // showing.
        if(pd!=null&&pd.isShowing())return pd;
        pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        pd.setMessage(pMessage);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        return pd;
    }

    /**
     * Safe to call when no dialog was ever created or it is already gone.
     */
    public void dismissPD() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
