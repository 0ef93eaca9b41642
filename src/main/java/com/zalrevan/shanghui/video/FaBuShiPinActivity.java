/*
 * Screen for publishing a recorded video with text and an optional location. Recording and
 * location picking run as activities for result, with request codes 2 and 1, and their results
 * fill mVideoUrl and location. Publishing chains three network calls: a thumbnail upload, then the
 * video file upload, then a save request that carries both returned strings along with the text,
 * location and duration. Each step starts only from the previous step's successful callback. On
 * final success the screen sets RESULT_OK, posts a VideoReleaseEvent and closes.
 */
package com.zalrevan.shanghui.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hy.frame.util.MyToast;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.shou.ServerData_common;
import com.zalrevan.shanghui.you.ServerData_upload_img;
import com.melritor.tioappshell.LocationUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class FaBuShiPinActivity extends MyBaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.ll_add_location)
    LinearLayout llAddLocation;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    /**
     * An empty string means no video has been recorded yet; the play button and publishing both
     * check isEmpty before using the path.
     */
    private String mVideoUrl="";
    /**
     * Sent to the server as the location unless the user picks one through AddLocationActivity,
     * which replaces it in onActivityResult.
     */
    private String location="不显示位置";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_bu_shi_pin);
        ButterKnife.bind(this);
        tvTitle.setText("发布视频");
        ivAdd.setVisibility(View.VISIBLE);
        // The preview and play icon stay hidden until a recording comes back; the add icon is
        // shown in their place.
        ivVideo.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);
        // Starts the shared LocationUtil's current-location request as soon as the screen opens.
        LocationUtil locationUtil= LocationUtil.getInstance();
        locationUtil.getCurrentLocaiton();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the extras in data are read only when the launched
        // screen reported RESULT_OK.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                // Request code 1 matches the AddLocationActivity launch in onViewClicked; its
                // "name" extra becomes both the shown text and the location sent on publish.
                case 1:
                    //添加位置
                    location=data.getStringExtra("name");
                    tvLocation.setText(location);
                    break;
                // Request code 2 matches the VideoRecordActivity.startRecord call; the returned
                // local path swaps the add icon for the preview and play icons.
                case 2:
                    //拍摄乐视频
                    mVideoUrl=data.getStringExtra("videoPath");
                    ivAdd.setVisibility(View.GONE);
                    ivVideo.setVisibility(View.VISIBLE);
                    ivPlay.setVisibility(View.VISIBLE);
                    // Glide loads a frame of the local video file as the preview image.
                    Glide.with(this).load(mVideoUrl).into(ivVideo);
                    break;
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_play, R.id.iv_add, R.id.ll_add_location, R.id.tv_fabu, R.id.iv_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                // The 2 here is the request code handled in onActivityResult.
                VideoRecordActivity.startRecord(FaBuShiPinActivity.this, 2, null);
                break;
            case R.id.iv_play:
                // Tapping play before any recording exists does nothing.
                if (!mVideoUrl.isEmpty()) {
                    // A video player plays the recorded file, which it reads through the app's
                    // FileProvider.
                    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(mVideoUrl));
                    startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                }
                break;
            case R.id.ll_add_location:
                startActivityForResult(new Intent(this, AddLocationActivity.class), 1);
                break;
            case R.id.tv_fabu:
                fabu();
                break;
        }
    }

    /**
     * 发布
     */
    private void fabu() {
        // Checks the text first and the video second; each failed check shows a toast and returns
        // before any network call.
        if (et_content.getText().toString().isEmpty()) {
            MyToast.INSTANCE.show(this, "请输入内容");
            return;
        }
        if (mVideoUrl.isEmpty()) {
            MyToast.INSTANCE.show(this, "请选择视频");
            return;
        } else {
            /**
             * 获取视频缩略图
             */
            Bitmap vFrame = VideoUtils.getVideoFrame(mVideoUrl);
            String vPath= com.zalrevan.shanghui.util.FileUtils.saveBitmap(vFrame);
            String vDuration=VideoUtils.getVideoDuration(mVideoUrl);
            uploadVideoImage(vPath,vDuration);
        }
    }

    /**
     * First step of the chain: uploads the thumbnail file, and the returned string becomes vImg
     * for uploadVideo. A missing body or a non-success result stops the chain here without a
     * message in this class.
     */
    private void uploadVideoImage(String vPath, String vDuration) {
        HttpApi.getInstance().uploadVedio(vPath, new BaseCallback<ServerData_upload_img>(null) {
            @Override
            public void onResponse(Call<ServerData_upload_img> call, Response<ServerData_upload_img> response) {
                ServerData_upload_img serverData_upload_img=response.body();
                // An error status carries no parsed body.
                if (serverData_upload_img != null && serverData_upload_img.isDataSuccess()) {
                    uploadVideo(vDuration, serverData_upload_img.getData());
                }
            }
        });

    }

    /**
     * 上传视频
     * @param vDuration 视频时长
     * @param vImg 视频缩略图
     */
    private void uploadVideo(String vDuration, String vImg) {
        // Second step: sends the recorded file at mVideoUrl through the same uploadVedio call; the
        // returned string is the video URL passed to releaseVideo.
        HttpApi.getInstance().uploadVedio(mVideoUrl, new BaseCallback<ServerData_upload_img>(null) {
            @Override
            public void onResponse(Call<ServerData_upload_img> call, Response<ServerData_upload_img> response) {
                ServerData_upload_img serverData_upload_img=response.body();
                if (serverData_upload_img != null && serverData_upload_img.isDataSuccess()) {
                    String vUrl= serverData_upload_img.getData();
                    releaseVideo(vUrl,vImg,vDuration);
                }
            }
        });
    }

    /**
     *
     * @param vUrl 视频
     * @param vImg 视频缩略图
     * @param vDuration 视频时长
     */
    private void releaseVideo(String vUrl, String vImg, String vDuration) {
        // Final step: the text is read from et_content at this moment, so edits made while the
        // uploads were running are included.
        HttpApi.getInstance().getHttpInterface().saveVideos(vUrl,
                vImg, et_content.getText().toString(), location, vDuration).enqueue(new BaseCallback<ServerData_common>(null) {
            @Override
            public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                if(response.body() != null && response.body().isDataSuccess()) {
                    MyToast.INSTANCE.show(FaBuShiPinActivity.this, "发布成功");
                    // RESULT_OK tells the launching screen that a video was published, and the
                    // posted VideoReleaseEvent notifies EventBus subscribers before the screen
                    // closes.
                    setResult(RESULT_OK);
                    EventBus.getDefault().post(new VideoReleaseEvent());
                    finish();
                }
            }
        });
    }

}
