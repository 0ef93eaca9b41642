/*
 * Customizes a pull-to-refresh layout's header, which holds an arrow, a tip text, a spinner and a
 * "last updated" time. The attribute constructor installs the header through setPullDownStyle,
 * whose listener reacts to each pull stage. At the start of a pull it shows the time since
 * lastRefreshTime, and crossing the release threshold flips the tip and rotates the arrow.
 * Starting a refresh swaps the arrow for the spinner, and finishing stores the current time for
 * the next pull.
 */
package com.zalrevan.shanghui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.TimeUtils;
import com.melritor.tioappshell.XSwipeRefreshLayout;

public class MySwipeRefreshLayout extends XSwipeRefreshLayout {
    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setPullDownStyle();
        }
        // Field initializers run after super returns and before this body, so timeFormat is
        // already set here. The first pull therefore measures from construction time.
        lastRefreshTime = TimeUtils.getCurrTimeStrByFormat(timeFormat);
    }

    String separator = "_";
    /**
     * The fields are joined by "_" in year, month, day, hour, minute, second order. The same
     * separator is handed to TimeUtils.getTimeShow together with this format.
     */
    String timeFormat = "yyyy" + separator + "MM" + separator + "dd" + separator + "HH" + separator + "mm" + separator + "ss";

    private String lastRefreshTime;

    @Override
    public void setPullDownStyle() {
        // The header is inflated through BaseActivity.currAct, so an activity must be current when
        // this layout is built from XML.
        View headerView = BaseActivity.currAct.getLayoutInflater().inflate(R.layout.list_refresh_header, null);
        final TextView tv_tip = (TextView) headerView.findViewById(R.id.tv_tip);
        final ImageView imageView = (ImageView) headerView.findViewById(R.id.imageView);
        final TextView tv_time = (TextView)headerView.findViewById(R.id.tv_time);
        final ProgressBar progressBar = (ProgressBar) headerView.findViewById(R.id.progressBar);
        setHeaderView(headerView);
        setOnPullListener(new OnPullListener() {
            @Override
            public void onPullDistance(int distance) {
                // Small distances mean a pull has just begun, so the time text is refreshed near
                // the start of a pull rather than on every step of dragging.
                if (distance < 3) {
                    tv_time.setText("最后更新:" + TimeUtils.getTimeShow(lastRefreshTime, timeFormat, separator));
                }
            }

            @Override
            public void onPullEnable(boolean enable) {
                // Hides a spinner left visible by the previous refresh and shows its arrow again.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                }
                if (enable) {
                    tv_tip.setText("释放立即刷新");
                } else {
                    tv_tip.setText("下拉可以刷新");
                }
                // Entering the release zone turns the arrow from 0 to 180 degrees. Leaving it
                // turns the arrow from 180 to 360, which returns it to its starting orientation.
                rotateArrow(imageView, enable);
            }

            @Override
            public void onStartRefresh() {
                imageView.clearAnimation();
                imageView.setVisibility(View.GONE);
                tv_tip.setText("正在刷新...");
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishRefresh() {
                // Only the finish stage updates lastRefreshTime, so the next pull shows the time
                // since this refresh ended.
                lastRefreshTime = TimeUtils.getCurrTimeStrByFormat(timeFormat);
            }
        });
    }

    /**
     * Rotates about the view's centre over 140 ms. setFillAfter keeps the end angle, so the arrow
     * stays turned until the next call.
     */
    public void rotateArrow(ImageView imageView, boolean flag) {
        float pivotX = imageView.getWidth() / 2f;
        float pivotY = imageView.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        if (!flag) {
            fromDegrees = 180f;
            toDegrees = 360f;
        } else {
            fromDegrees = 0f;
            toDegrees = 180f;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(140);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
    }

    @Override
    public void setPushDownStyle() {

    }
}
