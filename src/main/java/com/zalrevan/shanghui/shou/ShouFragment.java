package com.zalrevan.shanghui.shou;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.util.RxTimerUtil;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The home tab (tab 0 of MainActivity): the city of the current location, the home banners
 * (GET banners?type=1) paging every 2 s with a dot per banner, and the way into the member
 * exclusives.
 */
public class ShouFragment extends Fragment {

    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.vp_roll)
    ViewPager vpRoll;
    @BindView(R.id.tv_rollTitle)
    TextView tvRollTitle;
    @BindView(R.id.ll_rollDot)
    LinearLayout llRollDot;
    Unbinder unbinder;

    Ada_ShouyeRoll ada_shouyeRoll;

    private final RxTimerUtil rollTimer = new RxTimerUtil();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.shou_fragment, container, false);
        unbinder = ButterKnife.bind(this, root);
        // A view made again shows the city already reported.
        if (MyApplication.getInstance().getCurCity() != null) {
            tvCity.setText(MyApplication.getInstance().getCurCity());
        }
        ada_shouyeRoll = new Ada_ShouyeRoll(getActivity(), llRollDot, tvRollTitle);
        vpRoll.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < ada_shouyeRoll.dotImageViews.length; i++) {
                    ada_shouyeRoll.dotImageViews[i].setImageResource(i == position ? R.mipmap.roll_dot_on : R.mipmap.roll_dot);
                }
            }
        });
        loadRollData();
        return root;
    }

    public void loadRollData() {
        HttpApi.getInstance().getHttpInterface().getShouRoll().enqueue(new BaseCallback<ServerData_shou_roll>(null) {
            @Override
            public void onResponse(Call<ServerData_shou_roll> call, Response<ServerData_shou_roll> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_shou_roll serverData_shou_roll = response.body();
                    // Only a successful, non-empty list makes pages; a null body is only logged.
                    if (serverData_shou_roll.isDataSuccess() && serverData_shou_roll.getData() != null
                            && serverData_shou_roll.getData().size() > 0) {
                        ada_shouyeRoll.setData(serverData_shou_roll);
                        vpRoll.setAdapter(ada_shouyeRoll);
                        rollTimer.cancel();
                        // Every 2 s the next banner, after the last one the first.
                        rollTimer.interval(2000, n -> vpRoll.setCurrentItem((vpRoll.getCurrentItem() + 1) % ada_shouyeRoll.getCount()));
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });
    }

    /**
     * MainActivity passes the city each location report gives; it is kept as the home page's
     * current city (MyApplication) and shown.
     */
    public void showLocation(String city) {
        MyApplication.getInstance().setCurCity(city);
        if (tvCity != null) {
            tvCity.setText(city);
        }
    }

    @OnClick(R.id.tv_huiyuan_zhuanxiang)
    public void onViewClicked() {
        PageUtils.startActivity(HuiyuanZhuanXiangActivity.class, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rollTimer.cancel();
        unbinder.unbind();
    }
}
