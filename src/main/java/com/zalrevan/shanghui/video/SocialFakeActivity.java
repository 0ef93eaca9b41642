/*
 * Category browser for videos. On create it fetches the video type list from the server and then
 * builds one ShiPinFakeFragment per tab: an "all" tab first, then one per returned type. A
 * scrollable TabLayout is linked to the ViewPager. The pager has no adapter and no tabs until a
 * successful response arrives.
 */
package com.zalrevan.shanghui.video;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.luck.picture.lib.tools.ToastManage;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.melritor.tioappshell.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SocialFakeActivity extends MyBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tabL)
    TabLayout tabLayout;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private List<Fragment> fragments=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_fake);
        ButterKnife.bind(this);

        ivBack.setOnClickListener(v -> finish());

        init();
    }

    private void init() {
        requestTabsData();
    }

    private void requestTabsData(){
        // Tabs are built only when the HTTP call succeeds and the body has code 200 with msg
        // "success". An HTTP error shows a toast, while any other server code leaves the screen
        // without tabs and without a message.
        HttpApi.getInstance().getHttpInterface().getVideoTypeList().enqueue(new BaseCallback<ServerData<List<VideoType>, String>>(null) {
            @Override
            public void onResponse(Call<ServerData<List<VideoType>, String>> call, Response<ServerData<List<VideoType>, String>> response) {
                super.onResponse(call, response);
                if(response.isSuccessful()){
                    ServerData<List<VideoType>, String> data=response.body();
                    if(data.getCode()==200&&data.getMsg().equals("success")){
                        initTab(data.getData());
                    }
                }else{
                    ToastManage.s(SocialFakeActivity.this,"获取视频分类失败");
                }
            }

            @Override
            public void onFailure(Call<ServerData<List<VideoType>, String>> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    private void initTab(List<VideoType> datas){
        // The first tab always exists: title "全部", videoType 1 and no type id. Each category tab
        // instead gets videoType 2, the category name as title and its id through setTypeId.
        ShiPinFakeFragment f= new ShiPinFakeFragment();
        Bundle b=new Bundle();
        b.putString("title","全部");
        b.putInt("videoType",1);
        f.setArguments(b);
        fragments.add(f);
        // An empty category list leaves only the "all" tab.
        if(datas.size()>0){
            for(VideoType videoType:datas){
                ShiPinFakeFragment fragment= new ShiPinFakeFragment();
                Bundle bundle=new Bundle();
                bundle.putString("title",videoType.getName());
                bundle.putInt("videoType",2);
                fragment.setArguments(bundle);
                fragment.setTypeId(videoType.getId());
                fragments.add(fragment);
            }
        }
        // The adapter is set before setupWithViewPager so the tab strip is built from the finished
        // fragment list.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                break;
        }
    }
}
