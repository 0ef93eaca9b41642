package com.zalrevan.shanghui.video;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The video results of SocialActivity's search: the video list over every category, filtered by
 * the name searched, without the sort and collection header.
 */
public class ShiPinFragment extends ShiPinFakeFragment {

    public ShiPinFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("videoType", 1);
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tvVideoDate.setVisibility(View.GONE);
        tvAttention.setVisibility(View.GONE);
        tvDividing.setVisibility(View.GONE);
        tvMyCollection.setVisibility(View.GONE);
        return view;
    }

    /**
     * Lists the videos whose name matches keyword, from the first page.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        page = 1;
        initData();
    }
}
