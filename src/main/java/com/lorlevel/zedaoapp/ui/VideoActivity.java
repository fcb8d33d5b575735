/*
 * Plays the video named by the video_url extra in a VideoView, starting at the seek extra and
 * looping it; tapping the left title text closes the screen.
 */
package com.lorlevel.zedaoapp.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;

public class VideoActivity extends BaseActivity {
    private TextView tv_title_left;
    private VideoView vv_video;
    private String video_url;
    private int seek;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initValue() {
        video_url = getIntent().getStringExtra("video_url");
        seek = getIntent().getIntExtra("seek",0);
    }

    @Override
    protected void initView() {
        tv_title_left = (TextView)$(R.id.tv_title_left);

        vv_video = (VideoView)$(R.id.vv_video);
        vv_video.setVideoPath(video_url);//指定视频的存放路径
        // The position is in milliseconds and is requested before preparation finishes; it
        // defaults to 0 when the extra is missing.
        vv_video.seekTo(seek);
        // Playback starts only once the player is prepared, and looping is turned on there so the
        // video restarts at its end instead of stopping.
        vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 开始播放
                mp.setLooping(true);
                vv_video.start();
            }
        });
        addListener();
    }

    private void addListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
