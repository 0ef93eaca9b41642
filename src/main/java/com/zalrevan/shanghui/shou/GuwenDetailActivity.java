/*
 * Shows the detail screen for one record passed in by the launching screen. onCreate reads a
 * ServerData_kefu_lianjie.DataBean from the intent extra named by intentkey_guwen_detail and fills
 * the avatar, name, job, description and title. A click on ll_zixun either shows the join dialog
 * for a user of type 0 or opens the record's URL in WebActivity, and iv_back closes the screen.
 */
package com.zalrevan.shanghui.shou;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.util.ComUtil;
import com.zalrevan.shanghui.util.GlideUtils;
import com.zalrevan.shanghui.you.ServerData_kefu_lianjie;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.WebActivity;

public class GuwenDetailActivity extends MyBaseActivity {
    /**
     * The extra key that callers use to pass the Serializable DataBean to this activity.
     */
    public static String intentkey_guwen_detail = "intentkey_guwen_detail";
    /**
     * Kept from onCreate so the click handler can read its URL later. It stays null if the extra
     * is missing.
     */
    ServerData_kefu_lianjie.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guwen_detail);
        // Binding must come after setContentView so the @BindView fields find their views, and the
        // code below depends on those fields.
        ButterKnife.bind(this);

        // Any failure, such as a missing extra leaving dataBean null, is logged, and the views
        // keep their layout defaults.
        try {
            dataBean = (ServerData_kefu_lianjie.DataBean) getIntent().getSerializableExtra(intentkey_guwen_detail);
            GlideUtils.loadImage(BaseActivity.currAct, ivTouxiang, dataBean.getImg());
            tvName.setText(dataBean.getName());
            tvGuwenType.setText(dataBean.getJob());
            tvContent.setText(dataBean.getDescs());

            tvTitle.setText(dataBean.getName());
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }

    @BindView(R.id.tv_title)
    TextView tvTitle;


    @BindView(R.id.iv_touxiang)
    ImageView ivTouxiang;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_guwen_type)
    TextView tvGuwenType;
    @BindView(R.id.tv_content)
    TextView tvContent;

    /**
     * Handles the iv_back and ll_zixun clicks inside a try block, so an exception is logged
     * instead of ending the activity.
     */
    @OnClick({R.id.iv_back, R.id.ll_zixun})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
                // If user data is not loaded, or dataBean is null, the call throws inside the try,
                // and the tap is only logged.
                case R.id.ll_zixun:
                    // ordinary users are asked to join as members first
                    if (MyApplication.getInstance().getServerData_user().getUser_msg().getUser_type() == 0) {

                        ComUtil.INSTANCE.showJoinVipDlg(BaseActivity.currAct);
                    } else {
                        WebActivity.go(dataBean.getUrl(),false);
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }

    }
}
