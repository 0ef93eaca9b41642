/*
 * Screen that only inflates the activity_search_result layout; it binds no views and loads no
 * data.
 */
package com.zalrevan.shanghui.shou;

import android.os.Bundle;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;

public class SearchResultActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
    }

}
