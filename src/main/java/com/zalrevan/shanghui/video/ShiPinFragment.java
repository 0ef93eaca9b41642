package com.zalrevan.shanghui.video;

import android.os.Bundle;

/**
 * The video results of SocialActivity's search: the video list over every category, filtered by
 * the name searched.
 */
public class ShiPinFragment extends ShiPinFakeFragment {

    public ShiPinFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("videoType", 1);
        setArguments(bundle);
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
