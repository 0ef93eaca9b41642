/*
 * Greets the user in a dialog built from the user data held by the application object. initView
 * loads the head portrait through GlideUtils and picks the two text lines by user type. Type 0
 * shows the phone number and a fixed slogan. Any other type shows a fixed greeting, then the
 * meeting name followed by the quoted name in a colored font.
 */
package com.zalrevan.shanghui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.app.BaseDialog;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.util.GlideUtils;
import com.zalrevan.shanghui.wo.ServerData_user;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 主页欢迎界面
 */

public class WelcomeDialog extends BaseDialog {

    public WelcomeDialog(@NotNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_welcome;
    }

    @Override
    public void initWindow() {
        windowDeploy( 0.8f, 0, Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        //初始化view


        ServerData_user dataUser = MyApplication.getInstance().getServerData_user();//用户信息

        // The application's user data and its user_msg must be set before the view is built.
        int usertype = dataUser.getUser_msg().getUser_type();

        ImageView head=findViewById(R.id.img_head);
        TextView txtone=findViewById(R.id.txt_one);
        TextView txttwo=findViewById(R.id.txt_two);

        GlideUtils.loadImage(MyApplication.getInstance(),
                head,
                dataUser.getUser_msg().getHead_portrait());
        if(usertype==0) {
            txtone.setText(dataUser.getUser_msg().getPhone());
            txttwo.setText("西南首家 \"商会+互联网\" 平台欢迎你");
        }else{
            txtone.setText("欢迎你!");
            // 服务端数据先转义再拼进 HTML
            String s=TextUtils.htmlEncode(String.valueOf(dataUser.getUser_msg().getMeeting_name()))+" " +
                    "\"<font color='#d2ab83'>" +TextUtils.htmlEncode(String.valueOf(dataUser.getUser_msg().getName())) +"</font>\"";
            // fromHtml turns the font tag into a colored span. String.valueOf makes a null field
            // appear as the text null.
            txttwo.setText(Html.fromHtml(s));
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onViewClick(@NotNull View v) {

    }
}
