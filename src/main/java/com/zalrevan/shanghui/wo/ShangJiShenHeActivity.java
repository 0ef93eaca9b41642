/*
 * Shows one list item passed as JSON under the "data" extra and lets the user choose between two
 * options before confirming. The two check boxes act as one choice kept in is_open, and setData
 * starts it on the "no open" side. On confirm it sends shenhe with the item's pk_id and is_open.
 * When the answer comes back it posts ShenHeEvent so subscribed lists reload, then closes.
 */
package com.zalrevan.shanghui.wo;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.event.ShenHeEvent;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.shou.ServerData_common;
import com.zalrevan.shanghui.shou.ServerData_shou_list2;
import com.zalrevan.shanghui.util.GlideUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class ShangJiShenHeActivity extends MyBaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.txt_title)
    TextView tvTitle2;
    @BindView(R.id.iv_cover)
    ImageView ivCover;

    @BindView(R.id.tv_shanji_category)
    TextView tvShanjiCategory;
    @BindView(R.id.tv_read_count)
    TextView tvReadCount;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_intro)
    TextView tvIntro;
    @BindView(R.id.cb_open)
    CheckBox cbOpen;
    @BindView(R.id.cb_no_open)
    CheckBox cbNoOpen;
    @BindView(R.id.btn_sure)
    Button btnSure;

    private ServerData_shou_list2.DataBean mData = null;
    /**
     * 1 when cbOpen is chosen, 0 when cbNoOpen is chosen; sent as-is by the confirm request.
     */
    private int is_open=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_ji_shen_he);
        ButterKnife.bind(this);

        String json = getIntent().getStringExtra("data");
        if (json != null) {
            // With no extra, mData stays null and setData fills nothing.
            mData = new Gson().fromJson(json, ServerData_shou_list2.DataBean.class);
        }
        ivBack.setOnClickListener((v)->{
            finish();
        });
        tvTitle.setText("商机审核");
        // Each listener sets both boxes, so tapping a box that is already checked keeps it checked
        // instead of toggling it off, and exactly one stays checked.
        cbOpen.setOnClickListener((v)->{
            is_open=1;
            cbOpen.setChecked(true);
            cbNoOpen.setChecked(false);
        });
        cbNoOpen.setOnClickListener((v)->{
            is_open=0;
            cbOpen.setChecked(false);
            cbNoOpen.setChecked(true);
        });
        setData();
    }

    private void setData() {
        if(mData==null)return;
        GlideUtils.loadImage(this,ivCover,mData.getMain_img());
        tvTitle2.setText(mData.getTitle());
        tvShanjiCategory.setText(mData.getTypeName());
        // The int is made into a String first; setText with a bare int would be taken as a string
        // resource id.
        tvReadCount.setText(""+mData.getRead_count());
        tvAmount.setText(mData.getMoney());
        // Runs cbNoOpen's listener, so the choice starts at is_open = 0 each time the screen is
        // filled.
        cbNoOpen.performClick();
    }

    @OnClick(R.id.btn_sure)
    public void onViewClicked() {
        // pk_id goes out as a string, together with whatever is_open holds at the moment of the
        // tap.
        HttpApi.getInstance().getHttpInterface().shenhe(mData.getPk_id()+"",is_open).enqueue(new BaseCallback<ServerData_common>(null){
            @Override
            public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                // Any response, whatever its body says, posts the event and closes the screen.
                EventBus.getDefault().post(new ShenHeEvent());
                finish();
            }
        });
    }

}
