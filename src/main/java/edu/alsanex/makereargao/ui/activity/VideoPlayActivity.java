/*
 * Plays one course resource. The launching intent carries a parcelable ResListBean under "data";
 * its name becomes the title, and its URL is streamed in a VideoView with standard media controls.
 */
package edu.alsanex.makereargao.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import edu.alsanex.makereargao.R;
import edu.alsanex.makereargao.bean.CourseDetailBean;

/**
 * 视频播放
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

    private VideoView mVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // A missing extra leaves bean null and the following lines throw, so callers must always
        // pass "data".
        CourseDetailBean.DataBean.UnitListBean.ResListBean bean = getIntent().getParcelableExtra("data");
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(bean.resName);
        mVideo = (VideoView) findViewById(R.id.video);
        mVideo.setMediaController(new MediaController(mctx));
        mVideo.setVideoURI(Uri.parse(bean.resUrl));
        mVideo.start();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which has already removed the screen from UIManager.
        mVideo.stopPlayback();
    }
}
