/*
 * Records a short video with the camera and a MediaRecorder, or copies one picked from the
 * gallery, and returns its file path to the caller as the "videoPath" result extra. onCreate reads
 * optional CameraParams and checks permissions; init then opens the camera and waits for the
 * SurfaceView callback, where initCamera starts the preview. The record button toggles between
 * startRecord and stopRecord, and a finished recording shows the confirm button that returns the
 * path. mCamera, mMediaRecorder and isRecording are shared by all these steps; onPause releases
 * the camera and recorder, and onResume reopens the camera.
 */
package com.zalrevan.shanghui.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄视频
 */

public class VideoRecordActivity extends MyBaseActivity implements SurfaceHolder.Callback {

    private static String TAG = "VideoRecordActivity";
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private ImageView mImagePaishe;
    private ImageView mImageSure;
    private ImageView mImageFanZhuan;
    private ImageView mImageBack;
    private TextView mTxtExport;
    private Camera mCamera;
    /**
     * Defaults used when the launching intent carries no "CameraParams" extra: back camera, 15
     * seconds, and a timestamped file in the public Movies folder.
     */
    private CameraParams mParams = new CameraParams();
    private MediaRecorder mMediaRecorder;
    /**
     * True from the start of startRecord until stopRecord or a failed start; it drives the record
     * button toggle and blocks the camera flip.
     */
    private boolean isRecording = false;
    /**
     * Device tilt snapped to 0, 90, 180 or 270 by the orientation listener built in init.
     */
    private int rotation = 0;
    private OrientationEventListener mOrientationEventListener;
    /**
     * Request code for the gallery picker; onActivityResult acts only on this code.
     */
    private static int REQUEST_CHOOSE_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        mSurfaceView =  findViewById(R.id.surfaceView);
        mImagePaishe = findViewById(R.id.img_paishe);
        mImageSure = findViewById(R.id.img_sure);
        mImageFanZhuan = findViewById(R.id.img_fanzhuan);
        mImageBack = findViewById(R.id.img_back);
        mTxtExport = findViewById(R.id.txt_export);
        // The extra is absent when the static startRecord gets null params, so mParams keeps its
        // defaults.
        Serializable ser = this.getIntent().getSerializableExtra("CameraParams");
        if(ser != null){
            mParams = (CameraParams)ser;
        }
        // When some permission is missing, init is deferred to onRequestPermissionsResult.
        if(this.checkPermission()){
            this.init();
        }
    }

    /**
     * Every one of these must be granted before init opens the camera.
     */
    private static String[] permissions = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Collects only the permissions not yet granted and requests just those, with request code 1.
     * For example, with CAMERA granted but RECORD_AUDIO not, the request holds RECORD_AUDIO and,
     * if also missing, WRITE_EXTERNAL_STORAGE. Returns true only when nothing is missing.
     */
    private boolean checkPermission(){
        List<String> unPermissions = new ArrayList<String>();
        for(String permission : permissions){
            if(ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                unPermissions.add(permission);
            }
        }
        if(unPermissions.isEmpty()){
            return true;
        }
        String[] unPermissionArray = unPermissions.toArray(new String[unPermissions.size()]);
        ActivityCompat.requestPermissions(this, unPermissionArray, 1);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The first denied result shows one toast and stops the scan. An empty grantResults array
        // leaves this flag true, so init still runs.
        boolean isPermission = true;
        for(int result : grantResults){
            if(result != PackageManager.PERMISSION_GRANTED){
                isPermission = false;
                Toast.makeText(this, "权限未通过", Toast.LENGTH_LONG).show();
                break;
            }
        }
        Serializable ser = this.getIntent().getSerializableExtra("CameraParams");
        if(ser != null){
            mParams = (CameraParams)ser;
        }
        if(isPermission){
            this.init();
        }
    }

    /**
     * Opens the camera at once, but the preview starts only in surfaceCreated, because
     * setPreviewDisplay needs a surface that exists.
     */
    private void init(){
        mCamera = this.openCamera();
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mImagePaishe.setOnClickListener(v ->{
            if(!isRecording){
                startRecord();
            }else{
                stopRecord();
            }
        });

        // The flag is flipped before reopening because openCamera chooses id 1 for front and 0 for
        // back. A running recording holds the camera, so the flip waits until it stops.
        mImageFanZhuan.setOnClickListener(v ->{
            if(isRecording) return;
            mParams.isFrontCamera = !mParams.isFrontCamera;
            releaseCamera();
            mCamera = openCamera();
            initCamera();
        });

        mImageBack.setOnClickListener(v -> onback());

        mTxtExport.setOnClickListener(v ->{
            // Opens the picker for videos only: one selection, no camera entry, and clips between
            // 2 and 15 seconds.
            PictureSelectionModel psm = PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo());
            psm.videoMaxSecond(15);
            psm.videoMinSecond(2);
            psm.isCamera(false);
            psm.selectionMode(PictureConfig.SINGLE);
            psm.forResult(REQUEST_CHOOSE_VIDEO);
        });

        // Maps a raw angle to a right angle only inside 20-degree windows: 95 gives 90, while 120
        // leaves rotation at its last value. ORIENTATION_UNKNOWN, reported when the device lies
        // flat, is ignored.
        this.mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL){
            @Override
            public void onOrientationChanged(int orientation) {
                if(orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;
                if(orientation > 350 || orientation < 10){//0度
                    rotation = 0;
                }else if(orientation > 80 && orientation < 100){//90度
                      rotation = 90;
                } else if(orientation > 170 && orientation < 190){//180度
                     rotation = 180;
                } else if(orientation > 260 && orientation < 280){//270度
                     rotation = 270;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies the first picked video to mParams.outputFilePath and returns that path, so the
        // caller gets the same output path whether the video was recorded or picked. If the copy
        // throws, the error is logged and the activity stays open.
        if(requestCode == REQUEST_CHOOSE_VIDEO && resultCode == Activity.RESULT_OK && data != null){
            try{
                List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                if(medias.size() > 0){
                    LocalMedia media = medias.get(0);
                    com.zalrevan.shanghui.util.FileUtils
                            .copyFile(media.getPath(), mParams.outputFilePath);
                    this.setResult(Activity.RESULT_OK, new Intent().putExtra("videoPath", mParams.outputFilePath));
                    this.finish();
                }

            }catch(Exception ex){
                Log.e(TAG, "选取系统视频失败", ex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.onback();
    }

    /**
     * Stopping first lets the recorder finish the file before the activity closes.
     */
    private void onback(){
        if(this.isRecording){
            this.stopRecord();
        }
        finish();
    }

    /**
     * Chooses camera id 1 when isFrontCamera is set and 0 otherwise. If opening fails, it logs and
     * returns null, leaving mCamera null.
     */
    private Camera openCamera(){
        try{
            return Camera.open(this.mParams.isFrontCamera ? 1 : 0);
        }catch(Exception ex){
            Log.d(TAG, "打开相机失败", ex);
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Returns early when the holder has no surface yet. Otherwise the preview is stopped and
        // restarted so it uses the changed surface.
        if(this.mSurfaceHolder.getSurface() == null){
            return;
        }
        try{
            this.mCamera.stopPreview();
            this.mCamera.setPreviewDisplay(this.mSurfaceHolder);
            this.mCamera.startPreview();
        }catch(Exception ex){
            Log.d(TAG, "设置相机预览失败", ex);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Attaches the preview to the surface, rotates it to match the display, and turns on
     * continuous video focus for the back camera only. Any failure is logged, and the preview may
     * then stay off.
     */
    private void initCamera(){
        try{
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.setDisplayOrientation(this.getPreviewRotateDegree());
            Camera.Parameters params = mCamera.getParameters();
            if(!this.mParams.isFrontCamera){
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(params);
            mCamera.startPreview();
        }catch(Exception ex){
            Log.e(TAG, "初始化相机失败", ex);
        }
    }

    /**
     * The recorded file's orientation hint is fixed by camera side: 270 for the front camera and
     * 90 for the back, whatever the device's rotation.
     */
    private int getRecordRotateDegree(){
        if(this.mParams.isFrontCamera){
            return 270;
        }
        return 90;
    }

    /**
     * Combines the sensor mounting angle with the display rotation. For a back sensor at 90 with
     * the display at ROTATION_90, (90 - 90 + 360) % 360 gives 0. A front sensor at 270 with
     * ROTATION_0 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90. The second step
     * reverses the direction because the front preview is mirrored.
     */
    private int getPreviewRotateDegree(){
        int phoneDegree = 0;
        int phoneRotate = this.getWindowManager().getDefaultDisplay().getOrientation();
        switch(phoneRotate){
            case Surface.ROTATION_0:
                phoneDegree = 0;
                break;
            case Surface.ROTATION_90:
                phoneDegree = 90;
                break;
            case Surface.ROTATION_180:
                phoneDegree = 180;
                break;
            case Surface.ROTATION_270:
                phoneDegree = 270;
                break;
            default:
                break;
        }

        int result = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        if(this.mParams.isFrontCamera){
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo);
            result = (cameraInfo.orientation + phoneDegree) % 360;
            result = (360 - result) % 360;
        }else{
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
            result = (cameraInfo.orientation - phoneDegree + 360) % 360;
        }
        return result;
    }

    /**
     * 开始录制视频
     */
    private void startRecord(){
        try{
            // The flag and icon change before setup, and the catch block reverts both if any step
            // throws.
            this.isRecording = true;
            this.mImagePaishe.setImageResource(R.mipmap.paishe_ing);
            this.mMediaRecorder = new MediaRecorder();
            // The camera must be unlocked before it is handed to the recorder. Sources are set
            // before setProfile, and the output file before prepare, which must come before start.
            this.mCamera.unlock();
            this.mMediaRecorder.setCamera(this.mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOrientationHint(this.getRecordRotateDegree());

            // The profile supplies size, frame rate and bitrates, but its container and codecs are
            // overridden to MP4 with H.264 and AAC. With no profile available, no output format or
            // encoders are set here.
            CamcorderProfile mProfile = this.getCamcorderProfile();
            if (mProfile != null) {
                mProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
                mProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
                mProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
                mMediaRecorder.setProfile(mProfile);
            }

            mMediaRecorder.setPreviewDisplay(this.mSurfaceHolder.getSurface());
            // The limit is in milliseconds: the default 15 seconds becomes 15000.
            mMediaRecorder.setMaxDuration(this.mParams.maxDurationSecond * 1000);
            mMediaRecorder.setOutputFile(this.mParams.outputFilePath);
            // At the limit the recording is stopped as a tap would, which shows the confirm button.
            mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
                        stopRecord();
                    }
                }
            });
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        }catch(Exception ex){
            this.isRecording = false;
            this.mImagePaishe.setImageResource(R.mipmap.paishe);
            Log.e(TAG, "启动录制失败", ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause released the camera, so it is opened again here; on the first resume init has
        // already opened it.
        if (this.mCamera == null) {
            this.mCamera = this.openCamera();
        }
        this.initCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running recording is stopped first, so the recorder ends the file before the camera
        // goes.
        if(this.isRecording){
            this.stopRecord();
        }
        // The recorder is released after the camera, and releaseMediaRecorder does nothing when it
        // is already null.
        this.releaseCamera();
        this.releaseMediaRecorder();
    }

    private void releaseMediaRecorder(){
        if(this.mMediaRecorder != null){
            mMediaRecorder.release();
            this.mMediaRecorder = null;
        }
    }

    /**
     * The preview is stopped before release. The field is nulled so that onResume opens the camera
     * again and a repeated call does nothing.
     */
    private void releaseCamera(){
        if(this.mCamera != null){
            this.mCamera.stopPreview();
            this.mCamera.release();
            this.mCamera = null;
        }
    }

    /**
     * Reveals the confirm button after a successful stop; its click returns the output path with
     * RESULT_OK.
     */
    private void recordDone(){
        this.mImageSure.setVisibility(View.VISIBLE);
        this.mImageSure.setOnClickListener(v ->{
            setResult(Activity.RESULT_OK,
                    new Intent().putExtra("videoPath", mParams.outputFilePath));
            finish();
        });
    }

    /**
     * Returns the first quality the device reports, in the order 480P, QVGA, 720P, 1080P, 2160P,
     * then HIGH. Lower qualities are tried before higher ones, and null means none of them is
     * available.
     */
    private CamcorderProfile getCamcorderProfile() {
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
            return CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        }else if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QVGA)){
            return CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA);
        }
        else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            return CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
            return CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_2160P)) {
            return CamcorderProfile.get(CamcorderProfile.QUALITY_2160P);
        } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
            return CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        }
        return null;
    }

    /**
     * 关闭录制
     */
    private void stopRecord(){
        try{
            // The flag is cleared before stop, so a later tap or pause starts a new recording
            // instead of stopping again.
            this.isRecording = false;
            this.mImagePaishe.setImageResource(R.mipmap.paishe);
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            // After the recorder is released, the camera's preview display, orientation and focus
            // are set again.
            this.initCamera();
            this.recordDone();
        }catch(Exception ex){
            Log.e(TAG, "关闭录制失败", ex);
            // A stop that fails, as on a recording too short to hold a frame, still frees the
            // recorder and restores the preview.
            this.releaseMediaRecorder();
            this.initCamera();
        }
    }


    /**
     * Launches the recorder for a result; null params leave the defaults from CameraParams. The
     * result carries the path under "videoPath".
     */
    public static void startRecord(Activity activity, int requestCode, CameraParams params){
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        if(params != null){
            intent.putExtra("CameraParams", params);
        }
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Serializable so it can travel as an intent extra. Its defaults are fixed when an instance is
     * created, so each new instance gets a file name made from the current millisecond count plus
     * ".mp4".
     */
    static class CameraParams implements Serializable {

        boolean isFrontCamera = false;

        int maxDurationSecond = 15;

        String outputFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) +
                "/" + System.currentTimeMillis() + ".mp4";

    }
}
