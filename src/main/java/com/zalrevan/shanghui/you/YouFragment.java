/*
 * Fragment whose layout offers three tappable views, and each tap starts one activity: the video
 * feed, the search screen or the publish screen. onCreateView inflates you_fragment and binds the
 * click handler through ButterKnife. onDestroyView releases that binding.
 */
package com.zalrevan.shanghui.you;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.video.FaBuShiPinActivity;
import com.zalrevan.shanghui.video.SocialActivity;
import com.zalrevan.shanghui.video.SocialFakeActivity;

/**
 * Tab 2, the videos: opens the video feed, the video and user search, and publishing a video.
 */
public class YouFragment extends Fragment {

    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.you_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * One handler serves the three ids. The switch picks the activity from the clicked view's id,
     * and an id outside these cases starts nothing.
     */
    @OnClick({R.id.tv_you_videos, R.id.tv_you_search, R.id.tv_you_publish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_you_videos:
                startActivity(new Intent(getContext(), SocialFakeActivity.class));
                break;
            case R.id.tv_you_search:
                startActivity(new Intent(getContext(), SocialActivity.class));
                break;
            case R.id.tv_you_publish:
                startActivity(new Intent(getContext(), FaBuShiPinActivity.class));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView so they do not outlive the view.
        unbinder.unbind();
    }
}
