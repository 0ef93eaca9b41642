/*
 * Plays one video full screen, with a side panel for like, collect, comment and share, a bottom
 * seek bar, and a button that switches between portrait and landscape. onCreate takes the video
 * detail from the intent or fetches it by id, and only then calls initView, initListener and
 * startVideo, because all three read videosDetail. startVideo plays the file from the external
 * cache, or downloads it there first. Once the player is prepared, the seek bar gets its range and
 * playingUI polls the position every second. Like and collect taps change videosDetail, which
 * onBackPressed returns to the caller.
 */
package com.zalrevan.shanghui.video;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.luck.picture.lib.tools.ToastManage;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.shou.ServerData_common;
import com.zalrevan.shanghui.util.ShareSDKUtil;
import com.melritor.tioappshell.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Response;

import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.param.RxHttp;

public class VideoFakeActivity extends MyBaseActivity implements View.OnClickListener {
    public FullScreenVideoView fullScreenVideoView;
    public SeekBar seekBar;
    public ConstraintLayout constraintLayoutBottom;
    public ConstraintLayout constraintLayoutLeft;
    public TextView tvCurrTime;
    public TextView tvTotalTime;
    private ImageView imgPlay;
    private ImageView imgBack;
    private RotateLoading rotateLoading;
    public ImageView imgChangeScreen;
    private TextView tvVideoTitle;
    private ImageView imgCollection;
    private ImageView imgComment;
    private ImageView imgLike;
    private ImageView imgShare;
    /**
     * Once-a-second position poll created in playingUI; it stays null until the player reaches
     * onPrepared.
     */
    private Disposable disposable;
    /**
     * Download of an uncached video; it stays null when the file was already in the cache.
     */
    private Disposable downloadDisposable;
    private TextView tvloadingProgress;
    /**
     * Starts true because the side panel, bottom bar and title are on screen at their resting
     * positions. Each tap on the video flips it.
     */
    private boolean isShowControlBar = true;
    /**
     * True while playback is paused by a tap on the video and the play button is shown. Only the
     * play button's click sets it back to false.
     */
    private boolean isShowPlayButton = false;
    /**
     * Shared detail for the whole screen. It is read for title, URL, ids and flags, and mutated by
     * the like and collect calls.
     */
    private VideosDetail videosDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_fake);
        // An id of -1 is the "absent" marker: the caller then must have put a serializable
        // VideosDetail under "data".
        int videoId = getIntent().getIntExtra("video_id", -1);
        if (videoId == -1) {
            videosDetail = (VideosDetail) getIntent().getSerializableExtra("data");
            initView();
            initListener();
            startVideo();
        } else {
            // With an id, no views are bound until the detail arrives. If the request fails, or
            // the body has no data, the layout stays unbound and nothing plays.
            requestVideoId(videoId);
        }
    }

    private void requestVideoId(int videoId) {
        HttpApi.getInstance().getHttpInterface().videosDetail(videoId).enqueue(new BaseCallback<ServerData<VideosDetail,String>>(null) {
            @Override
            public void onResponse(Call<ServerData<VideosDetail, String>> call, Response<ServerData<VideosDetail, String>> response) {
                super.onResponse(call, response);
                // Setup runs only for a successful response with non-null data, because every
                // later step dereferences videosDetail.
                if (response.isSuccessful() && response.body().getData() != null) {
                    videosDetail = response.body().getData();
                    initView();
                    initListener();
                    startVideo();
                }
            }

            @Override
            public void onFailure(Call<ServerData<VideosDetail, String>> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Binds the views and routes the like, collect, share, comment, play and back clicks to this
     * activity's onClick. leftUIInit then needs both videosDetail and the bound views.
     */
    private void initView() {
        fullScreenVideoView = (FullScreenVideoView) findViewById(R.id.fullVideoView);
        constraintLayoutBottom = (ConstraintLayout) findViewById(R.id.consLBottom);
        constraintLayoutLeft = (ConstraintLayout) findViewById(R.id.consLLeft);
        tvCurrTime = (TextView) findViewById(R.id.tvCurrTime);
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
        seekBar = (SeekBar) findViewById(R.id.seekbarVideo);
        imgChangeScreen = (ImageView) findViewById(R.id.btnFull);
        tvVideoTitle = (TextView) findViewById(R.id.tvVideoTitle);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgLike = (ImageView) findViewById(R.id.imgLike);
        imgLike.setOnClickListener(this);
        imgCollection = (ImageView) findViewById(R.id.imgCollection);
        imgCollection.setOnClickListener(this);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        imgShare.setOnClickListener(this);
        imgComment = (ImageView) findViewById(R.id.imgComment);
        imgComment.setOnClickListener(this);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        imgPlay.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        rotateLoading = (RotateLoading) findViewById(R.id.loadingView);
        tvloadingProgress = (TextView) findViewById(R.id.tvLoadingProgress);
        leftUIInit();
    }

    private void leftUIInit() {
        // A flag value of 1 means already liked or collected. Any other value keeps the layout's
        // default icons.
        if (videosDetail.getIsGood() == 1) {
            imgLike.setImageResource(R.mipmap.video_zan_ok);
        }

        if (videosDetail.getIsCollect() == 1) {
            imgCollection.setImageResource(R.mipmap.video_collect_ok);
        }

        // A tap always toggles the bars' visibility. It also pauses and shows the play button if
        // that button was not already shown, so a second tap while paused only moves the bars.
        fullScreenVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowControlBar) {
                    hideControlBar();
                    isShowControlBar = false;
                } else {
                    isShowControlBar = true;
                    showControlBar();
                }
                if (!isShowPlayButton) {
                    imgPlay.setVisibility(View.VISIBLE);
                    fullScreenVideoView.pause();
                    isShowPlayButton = true;
                }
            }
        });
    }

    private void hideControlBar() {
        float mTransLationDis = 150f;//设置平移的距离
        // The three keyframes are evenly spaced over 1000 ms, and the last two are equal. The
        // panel therefore slides 150 px right in the first 500 ms and then holds. The bottom bar
        // moves down and the title up by the same amount.
        ObjectAnimator animatorLeft = ObjectAnimator.ofFloat(constraintLayoutLeft, "translationX", 0, mTransLationDis, mTransLationDis);
        animatorLeft.setDuration(1000);
        animatorLeft.start();
        ObjectAnimator animatorBottom = ObjectAnimator.ofFloat(constraintLayoutBottom, "translationY", 0, mTransLationDis, mTransLationDis);
        animatorBottom.setDuration(1000);
        animatorBottom.start();
        ObjectAnimator animatorTitle = ObjectAnimator.ofFloat(tvVideoTitle, "translationY", 0, -mTransLationDis, -mTransLationDis);
        animatorTitle.setDuration(1000);
        animatorTitle.start();
    }

    private void showControlBar() {
        float mTransLationDis = 150f;//设置平移的距离
        // Mirrors hideControlBar: each view returns from its 150 px offset to 0 in the first half
        // of the animation and rests for the second half.
        ObjectAnimator animatorLeft = ObjectAnimator.ofFloat(constraintLayoutLeft, "translationX", mTransLationDis, 0, 0);
        animatorLeft.setDuration(1000);
        animatorLeft.start();
        ObjectAnimator animatorBottom = ObjectAnimator.ofFloat(constraintLayoutBottom, "translationY", mTransLationDis, 0, 0);
        animatorBottom.setDuration(1000);
        animatorBottom.start();
        ObjectAnimator animatorTitle = ObjectAnimator.ofFloat(tvVideoTitle, "translationY", -mTransLationDis, 0, 0);
        animatorTitle.setDuration(1000);
        animatorTitle.start();
    }

    private void initListener() {
        // One-slot array so the anonymous info listener can store the player it receives, since a
        // captured local must be effectively final.
        final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
        //设置视频循环播放
        fullScreenVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Looping is set on the first info event here, and again in onPrepared below.
                mediaPlayer[0] = mp;
                mp.setLooping(true);
                return false;
            }
        });
        fullScreenVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // getDuration is in milliseconds. The seek bar therefore counts milliseconds,
                // which matches what seekTo and getCurrentPosition use.
                String totalTime = formatTime((long) fullScreenVideoView.getDuration());
                tvTotalTime.setText("/" + totalTime);
                seekBar.setMax(fullScreenVideoView.getDuration());
                mp.setLooping(true);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Runs for user drags and for the once-a-second setProgress in playingUI
                        // alike, so the current-time label follows both.
                        tvCurrTime.setText(formatTime(Long.valueOf(progress)));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeking happens only when the drag ends, not on every progress change,
                        // so the player is not asked to seek for each intermediate value.
                        fullScreenVideoView.seekTo(seekBar.getProgress());
                    }
                });
                // The position poll starts only here, after the duration and seek bar range are
                // known.
                playingUI();
            }
        });

        //全屏与非全屏切换按钮
        imgChangeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the orientation currently in effect. In landscape it restores the system
                // UI, forces portrait and resets the icon. Otherwise it forces landscape, hides
                // the status bar and shows the title.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //切换到非全屏
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    //强制竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    imgChangeScreen.setImageResource(R.mipmap.full_screen);
                } else {
                    //切换到全屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    tvVideoTitle.setText(videosDetail.getTitle());
                    tvVideoTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Treats the value as epoch milliseconds and prints the minute and second of that instant in
     * the default time zone. In a zone with a whole-hour offset, 75000 gives "01:15", and 3700000
     * gives "01:40" because the hour is not printed.
     */
    private String formatTime(Long time) {
        DateTime dateTime = new DateTime(time);
        return dateTime.toString("mm:ss");
    }

    @SuppressLint("CheckResult")
    private void startVideo() {
        fullScreenVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                imgPlay.setVisibility(View.GONE);
            }
        });
        fullScreenVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        // The cache name is derived from the URL, so the same URL always maps to the same cached
        // file.
        String filePath = videosDetail.getVideo_url();
        int startIndex = filePath.lastIndexOf("uploads/");
        // The name is whatever follows the first 17 characters starting at the last "uploads/". If
        // "uploads/" is absent, lastIndexOf gives -1 and the substring starts at index 16. A
        // shorter URL makes substring throw.
        String fileName = filePath.substring(startIndex + 17);
        // getExternalCacheDir can return null when external storage is unavailable. The path then
        // begins with "null/".
        String destPath = getExternalCacheDir() + "/" + fileName;
        File file = new File(destPath);

        // A file already in the external cache plays at once. Otherwise it is downloaded under a
        // temporary name and moved to that path once complete, so later opens hit the cache and a
        // partial download never counts as cached.
        if (file.exists()) {
            fullScreenVideoView.setVideoPath(destPath);
            fullScreenVideoView.start();
        } else {
            rotateLoading.start();
            // Progress events are dropped until the download completes. The completed result is
            // the temporary path, whose file is then moved, played and the spinner hidden. The
            // download is disposed in onDestroy.
            downloadDisposable = RxHttp.get(filePath)
                    .downloadProgress(destPath + ".tmp")
                    .observeOn(AndroidSchedulers.mainThread())   //切换到主线程
                    .doOnNext(progress -> {
                    })
                    .filter(Progress::isCompleted)
                    .map(Progress::getResult)
                    .subscribe(s -> {
                        // The rename's boolean result is not checked. Playback is pointed at
                        // destPath either way.
                        new File(s).renameTo(file);
                        fullScreenVideoView.setVideoPath(destPath);
                        fullScreenVideoView.start();
                        rotateLoading.stop();
                        rotateLoading.setVisibility(View.GONE);
                        tvloadingProgress.setVisibility(View.GONE);
                    }, throwable -> ToastManage.s(this, "无法获取视频"));
        }
    }

    @SuppressLint("CheckResult")
    private void playingUI() {
        imgPlay.setVisibility(View.GONE);
        // Ticks at once and then every second. Each tick is delivered on the main thread because
        // it touches the seek bar and the player.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())   //指定 subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread())  //指定 Subscriber 的回调发生在主线程
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        // Setting progress here fires onProgressChanged, which refreshes the
                        // current-time label.
                        seekBar.setProgress(fullScreenVideoView.getCurrentPosition());
                    }
                });
    }

    private void likeVideo() {
        // The same saveGood call is sent for liking and unliking. Any response flips the local
        // flag and icon, and failures fall to BaseCallback alone.
        HttpApi.getInstance().getHttpInterface().saveGood(videosDetail.getId()).enqueue(new BaseCallback<ServerData_common>(null) {
            @Override
            public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                // The flag is read when the response arrives, not when the tap happened. Two quick
                // taps therefore each flip it once, in arrival order.
                if (videosDetail.getIsGood() == 1) {
                    videosDetail.setIsGood(0);
                    imgLike.setImageResource(R.mipmap.video_zan_big);
                } else {
                    videosDetail.setIsGood(1);
                    imgLike.setImageResource(R.mipmap.video_zan_ok);
                }
            }
        });
    }

    private void collectVideo() {
        // The current flag chooses the request: 0 sends saveCollection, anything else sends
        // delCollection. The flag and icon change only in onResponse, so a failed call leaves them
        // as they were.
        if (videosDetail.getIsCollect() == 0) {
            HttpApi.getInstance().getHttpInterface().saveCollection(videosDetail.getId()).enqueue(new BaseCallback<ServerData_common>(null) {
                @Override
                public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                    super.onResponse(call, response);
                    videosDetail.setIsCollect(1);
                    imgCollection.setImageResource(R.mipmap.video_collect_ok);
                }

                @Override
                public void onFailure(Call<ServerData_common> call, Throwable t) {
                    super.onFailure(call, t);
                    LogUtils.ex(t);
                }
            });
        } else {
            HttpApi.getInstance().getHttpInterface().delCollection(videosDetail.getId()).enqueue(new BaseCallback<ServerData_common>(null) {
                @Override
                public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                    super.onResponse(call, response);
                    videosDetail.setIsCollect(0);
                    imgCollection.setImageResource(R.mipmap.video_collect_big);
                }

                @Override
                public void onFailure(Call<ServerData_common> call, Throwable t) {
                    super.onFailure(call, t);
                    LogUtils.ex(t);
                }
            });
        }

    }

    /**
     * Builds the share sheet from the detail: title as title, name as text, video URL as the link
     * and main image as the picture. The result callbacks only log.
     */
    private void ShareVideo() {
        String title = videosDetail.getTitle();
        String outUrl = videosDetail.getVideo_url();
        String text = videosDetail.getName();
        String imageUrl = videosDetail.getMain_img();
        // The image URL is the last argument, after the listener, which is the order showShareUI
        // takes here.
        ShareSDKUtil.getInstence().showShareUI(title, text, outUrl, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("videoshare", "onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("videoshare", "error");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("videoshare", "onCancel");
            }
        }, imageUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                // Like system back, this returns the changed like and collect state to the list.
                onBackPressed();
                break;
            case R.id.imgCollection:
                collectVideo();
                break;
            case R.id.imgComment:
                VideoCommentDialog videoCommentDialog = new VideoCommentDialog(this, videosDetail.getId());
                videoCommentDialog.show();
                break;
            case R.id.imgLike:
                likeVideo();
                break;
            case R.id.imgPlay:
                // Resuming clears the paused state so the next tap on the video can pause again.
                // The control bars are left where they are.
                isShowPlayButton = false;
                imgPlay.setVisibility(View.GONE);
                fullScreenVideoView.start();
                break;
            case R.id.imgShare:
                ShareVideo();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("data", videosDetail);
        // Result code 10 carries the possibly updated detail under "data". It is set before finish
        // so the caller receives it.
        setResult(10, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are disposed here: the poll would otherwise keep reading a released
        // view, and the download would keep running after the screen is gone.
        super.onDestroy();
        // disposable is null if the video never reached onPrepared, downloadDisposable if the
        // file was already cached.
        if (disposable != null) {
            disposable.dispose();
        }
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
    }
}
