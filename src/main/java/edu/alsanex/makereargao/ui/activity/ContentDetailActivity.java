/*
 * Shows one course's details. onCreate opens a Realm instance and binds the views, then posts
 * courseId and the stored userId to the course-detail endpoint and fills the header, teacher grid,
 * intro text and unit list from the reply. Tapping a resource in the expandable unit list asks for
 * the PERMISSIONS.PHOTOS group and may first report the resource as studied. Videos then play in
 * VideoPlayActivity; documents open in an external viewer, from cache or after a download. The
 * tv_add button enrols the user, and its visibility also serves as the enrolled flag that later
 * clicks read. Two tabs swap between the intro text and the unit list, and onDestroy cancels
 * tagged requests and closes Realm.
 */
package edu.alsanex.makereargao.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;

import de.greenrobot.event.EventBus;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.adapter.CourseListAdapter;
import edu.alsanex.makereargao.adapter.TeacherAdapter;
import edu.alsanex.makereargao.bean.CourseDetailBean;
import edu.alsanex.makereargao.bean.DataBean;
import edu.alsanex.makereargao.bean.HistoryBean;
import edu.alsanex.makereargao.permission.RxPermissions;
import edu.alsanex.makereargao.utils.Constant;
import edu.alsanex.makereargao.utils.FileUtil;
import edu.alsanex.makereargao.utils.HttpUtils;
import edu.alsanex.makereargao.utils.Md5Util;
import edu.alsanex.makereargao.utils.PERMISSIONS;
import edu.alsanex.makereargao.utils.StringUtil;

import io.realm.Realm;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import rx.functions.Action1;

/**
 * 课程详情页面
 */
public class ContentDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBack;
    private TextView mTvTitle;
    private TextView mTvAdd;
    private ImageView mBgImg;
    private TextView mTvSchool;
    private TextView mTvName;
    private RecyclerView mRlv;
    private View mllselsect;
    private TextView mTvLesson;
    private TextView mTvMessage;
    private TextView mTvTro;
    private ExpandableListView mElv;
    /**
     * Indicator drawn to the left of the selected tab's text in changeState.
     */
    private Drawable blue;
    /**
     * Both ids are set in initdata and reused as request parameters by addCourse; studyResource
     * also sends userId.
     */
    private int courseId;
    private int userId;

    private CourseListAdapter adapter;
    /**
     * Opened in onCreate and closed in onDestroy; here it is only used to read the stored
     * DataBean.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_detail);
        // Realm has to be open before initdata queries it.
        realm = Realm.getDefaultInstance();
        initView();
        initdata();
    }

    private void initdata() {
        // Precondition: at least one DataBean is already stored; the first one found supplies the
        // user id.
        userId = realm.where(DataBean.class).findFirst().realmGet$userId();
        // Falls back to 0 when the launching intent carries no courseId.
        courseId = getIntent().getIntExtra("courseId", 0);
        showPD("加载中");
        // Tagged with this activity so onDestroy can cancel it; hitting the 5000 ms connect
        // timeout ends in onError and the timeout toast.
        OkGo.post(HttpUtils.BASE_URL + HttpUtils.COURSE_DETAIL)
                .tag(this).connTimeOut(5000)
                .params("courseId", courseId)
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Success means the body contains the net_success string, not a parsed
                        // status field; any other body gets the same net_out_time message as a
                        // failed request.
                        if (s.contains(getString(R.string.net_success))) {
                            CourseDetailBean bean = new Gson().fromJson(s, CourseDetailBean.class);
                            initinfo(bean.data);
                        } else {
                            showToast(getString(R.string.net_out_time));
                        }
                        // The progress dialog started by showPD is dismissed on both reply
                        // branches and in onError.
                        dismissPD();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToast(getString(R.string.net_out_time));
                        dismissPD();
                    }
                });
    }

    private void initinfo(final CourseDetailBean.DataBean data) {
        // courseIsStudy == 1 means the user already has the course, so the add button is hidden;
        // processResource later reads this visibility as the enrolled flag.
        if (data.courseIsStudy == 1) {
            mTvAdd.setVisibility(View.GONE);
        } else {
            mTvAdd.setVisibility(View.VISIBLE);
        }
        // Glide loads the cover asynchronously and shows bg_error when loading fails.
        Glide.with(mctx).load(data.courseImg).error(R.mipmap.bg_error).into(mBgImg);
        mTvSchool.setText(data.schoolName);
        mTvName.setText(data.courseName);
        mRlv.setAdapter(new TeacherAdapter(mctx, data.teacherList));
        mTvTro.setText(data.courseIntro);
        adapter = new CourseListAdapter(mctx, data.unitList);
        mElv.setAdapter(adapter);
        // Collapses every unit group so the list starts with only unit headers showing; an empty
        // unitList skips the loop.
        for (int i = 0; i < data.unitList.size(); i++) {
            mElv.collapseGroup(i);
        }
        mElv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
                                        final int childPosition, long id) {
                // The positions index directly into the same unitList given to CourseListAdapter,
                // so the adapter's group and child order has to match it.
                final CourseDetailBean.DataBean.UnitListBean.ResListBean bean = data.unitList.get(groupPosition).resList.get(childPosition);
                processResource(bean);
                // Returning true marks the child click as handled.
                return true;
            }
        });
    }

    private void processResource(final CourseDetailBean.DataBean.UnitListBean.ResListBean bean) {
        // The resource opens only once the PERMISSIONS.PHOTOS group is granted; a denial shows a
        // toast and nothing opens.
        RxPermissions.getInstance(mctx).request(PERMISSIONS.PHOTOS).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    // Only an enrolled user (add button hidden) opening a not-yet-studied resource
                    // (resIsStudy 0) reports the study first. For example, resIsStudy 1, or 0
                    // while not enrolled, goes straight to dealResource.
                    if (bean.resIsStudy == 0 && mTvAdd.getVisibility() == View.GONE) {
                        studyResource(bean);
                    } else {
                        dealResource(bean);
                    }
                } else {
                    showToast("权限被拒绝，请重新选择");
                }
            }
        });
    }

    private void dealResource(CourseDetailBean.DataBean.UnitListBean.ResListBean bean) {
        // resType 1 opens the player with the whole bean passed as the data extra; every other
        // type is treated as a document.
        if (bean.resType == 1) {//视频
            startActivity(new Intent(mctx, VideoPlayActivity.class).putExtra("data", bean));
        } else {
            //文档
            if (FileUtil.checkFileByUrl(bean.resUrl, bean.resSuffix)) {
                showOffice(mctx, FileUtil.createFileByUrl(bean.resUrl, bean.resSuffix), bean.resSuffix);
            } else {
                openFile(bean);
            }
        }
    }

    /**
     * Reports the resource's unit as studied for this user. The resource opens only after a
     * successful reply; a failure leaves it unopened and shows a toast.
     */
    private void studyResource(final CourseDetailBean.DataBean.UnitListBean.ResListBean bean) {
        OkGo.post(HttpUtils.BASE_URL + HttpUtils.STUDY_RES)
                .connTimeOut(5000)
                .params("unitId", bean.resUnitId)
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s.contains(getString(R.string.net_success))) {
                            dealResource(bean);
                        } else {
                            showToast(getString(R.string.net_out_time));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToast(getString(R.string.net_out_time));
                    }
                });
    }

    private void openFile(final CourseDetailBean.DataBean.UnitListBean.ResListBean bean) {
        // Saves the download under CACHE_DIR plus RES_CACHE_PATH, named by the MD5 of resUrl
        // followed by resSuffix, so one URL always maps to the same local name; a .pdf suffix
        // gives <md5>.pdf.
        OkGo.get(bean.resUrl)
                .tag(this)
                .execute(new FileCallback(Constant.CACHE_DIR + Constant.RES_CACHE_PATH, Md5Util.getMD5(bean.resUrl) + bean.resSuffix) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        dismissPD();
                        // Checks the file actually exists before handing it to showOffice; a
                        // missing file only shows a toast.
                        if (file.exists()) {
                            showOffice(mctx, file, bean.resSuffix);
                        } else {
                            showToast("文件不存在");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissPD();
                        showToast(getString(R.string.net_out_time));
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        showPD("加载中，请稍后");
                    }
                });
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("课程详情");
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mTvAdd.setOnClickListener(this);
        mBgImg = (ImageView) findViewById(R.id.bg_img);
        mTvSchool = (TextView) findViewById(R.id.tv_school);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mRlv = (RecyclerView) findViewById(R.id.rlv);
        // Teachers are laid out two per row.
        mRlv.setLayoutManager(new GridLayoutManager(mctx, 2));
        mTvLesson = (TextView) findViewById(R.id.tv_lesson);
        mTvLesson.setOnClickListener(this);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mTvMessage.setOnClickListener(this);
        mllselsect = findViewById(R.id.ll_select);
        mTvTro = (TextView) findViewById(R.id.tv_tro);
        mElv = (ExpandableListView) findViewById(R.id.elv);
        // Removes the default expand arrow from the group headers.
        mElv.setGroupIndicator(null);

        blue = getResources().getDrawable(R.mipmap.icon_blue);
        // Without these bounds, setCompoundDrawables in changeState would draw nothing, since it
        // uses the drawable's existing bounds.
        blue.setBounds(0, 0, blue.getMinimumWidth(), blue.getMinimumHeight());
    }

    @Override
    public void onClick(View v) {
        // Handles the four views registered in initView: tv_lesson and tv_message switch the tab,
        // and tv_add enrols the user.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_lesson:
                changeState(true);
                break;
            case R.id.tv_message:
                changeState(false);
                break;
            case R.id.tv_add:
                addCourse();
                break;
            default:
        }
    }

    private void addCourse() {
        OkGo.post(HttpUtils.BASE_URL + HttpUtils.COURSE_ADD)
                .connTimeOut(5000)
                .tag(this)
                .params("userId", userId)
                .params("courseId", courseId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s.contains(getString(R.string.net_success))) {
                            // Posts an empty HistoryBean on the EventBus so subscribers can
                            // refresh. Hiding tv_add afterwards makes later resource clicks report
                            // study first.
                            EventBus.getDefault().post(new HistoryBean());
                            showToast("添加成功");
                            mTvAdd.setVisibility(View.GONE);
                        } else {
                            showToast(getString(R.string.net_out_time));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToast(getString(R.string.net_out_time));
                        dismissPD();
                    }
                });
    }

    /**
     * isIntro true comes from tv_lesson and shows the intro text with the unit list hidden; false
     * comes from tv_message and shows the unit list. The selected tab gets background_gray text
     * and the blue indicator, the other gets line_bg_blue text and no drawable, and the container
     * background switches between the left and right images.
     */
    private void changeState(boolean isIntro) {
        if (isIntro) {
            mllselsect.setBackgroundResource(R.mipmap.bg_tv_left);
            mTvLesson.setTextColor(getResources().getColor(R.color.background_gray));
            mTvLesson.setCompoundDrawables(blue, null, null, null);

            mTvMessage.setTextColor(getResources().getColor(R.color.line_bg_blue));
            mTvMessage.setCompoundDrawables(null, null, null, null);
            mTvTro.setVisibility(View.VISIBLE);
            mElv.setVisibility(View.GONE);
        } else {
            mTvMessage.setTextColor(getResources().getColor(R.color.background_gray));
            mTvMessage.setCompoundDrawables(blue, null, null, null);

            mTvLesson.setTextColor(getResources().getColor(R.color.line_bg_blue));
            mTvLesson.setCompoundDrawables(null, null, null, null);

            mllselsect.setBackgroundResource(R.mipmap.bg_tv_right);
            mTvTro.setVisibility(View.GONE);
            mElv.setVisibility(View.VISIBLE);
        }
    }

    public void showOffice(Context ctx, File f, String fileType) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri path;
            // From Android N on, handing a file URI to another app throws when targeting N, so a
            // content URI comes from the FileProvider whose authority must match the manifest
            // entry, together with a read grant; older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                path = FileProvider.getUriForFile(ctx, "edu.alsanex.maker.fileprovider", f);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                path = Uri.fromFile(f);
            }
            // The suffix has its dots removed before the MIME lookup, so .docx becomes docx.
            intent.setDataAndType(path, StringUtil.getMimeType(fileType.replace(".", "")));
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ((BaseActivity) ctx).showAlertDialog("提示", "请安装Office软件");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so their callbacks don't reach destroyed
        // views, then closes the Realm opened in onCreate.
        OkGo.getInstance().cancelTag(this);
        realm.close();
    }
}
