/*
 * Adds a member by phone number, typed in or picked from the contacts. On creation it requests
 * READ_CONTACTS when that is not yet granted, and records the grant in isPermission. The contact
 * icon opens a phone-number picker under request code 2, and onActivityResult reads the chosen
 * row's number into the field after stripping "+86", dashes and spaces. Submitting checks the
 * length and sends addUser, then closes on success or shows a toast otherwise.
 */
package com.zalrevan.shanghui.wo;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hy.frame.util.MyToast;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.shou.ServerData_common;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PopTipUtils;

import retrofit2.Call;
import retrofit2.Response;

public class TianJiaHuiYuanActivity extends MyBaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.img_txl)
    ImageView imgTxl;

    /**
     * Becomes true when READ_CONTACTS was already granted or is granted in answer to request 1.
     */
    private boolean isPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tian_jia_hui_yuan);
        ButterKnife.bind(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the one onRequestPermissionsResult checks. init still runs below,
            // so the screen is wired while the permission dialog is up.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            isPermission = true;
        }
        init();
    }

    private void init() {
        ivBack.setOnClickListener((v) -> {
            finish();
        });

        tvTitle.setText("添加会员");
        imgTxl.setOnClickListener((v) -> {
            // Picks from phone-number rows, so the returned uri points at one Phone row with a
            // NUMBER column. Code 2 is matched in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intent, 2);
        });

    }

    @OnClick(R.id.tv_put)
    public void onViewClicked() {
        String phone = editPhone.getText().toString();
        // Rejects anything under 11 characters, for example "1381234567" with 10. Longer input
        // passes, and digits are not checked.
        if (phone.isEmpty() || phone.length() < 11) {
            MyToast.INSTANCE.show(this, "请输入正确的手机号码");
            return;
        }
        HttpApi.getInstance().getHttpInterface().addUser(phone).enqueue(new BaseCallback<ServerData_common>(null) {
            @Override
            public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                try {
                    super.onResponse(call, response);
                    // Any unsuccessful result shows the already-a-member toast, whatever the
                    // server said. A null body throws into the catch and is only logged.
                    if (response.body().isDataSuccess()) {
                        PopTipUtils.showToast("添加成功");
                        finish();

                    } else {
                        PopTipUtils.showToast("该用户已经是本商户会员");
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read; a cancelled pick normally comes back with null data, which skips
        // the block.
        if (requestCode == 2) {
            if (data != null) {
                Uri uri = data.getData();
                String phoneNum = null;
                ContentResolver cr = getContentResolver();
                Cursor cursor = null;
                if (uri != null) {
                    cursor = cr.query(uri, null, null, null, null);
                }

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int numberFieldIndex = cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        // getColumnIndex returns -1 when the row has no NUMBER column, which
                        // leaves phoneNum null.
                        if (numberFieldIndex >= 0) {
                            phoneNum = cursor.getString(numberFieldIndex);
                        }
                    }
                    // Closed whether or not a row was found.
                    cursor.close();
                }

                if (phoneNum != null)
                    phoneNum = phoneNum.replaceAll("\\+86", " ").replaceAll("-", " ").replaceAll(" ", "");
                // When no number was read this sets null, which clears the field.
                editPhone.setText(phoneNum);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // grantResults is empty when the request was interrupted; that case, like a denial, is
            // only logged and isPermission stays false.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isPermission = true;
                Log.e("TAG", "获取权限");
            } else {
                Log.e("TAG", "无权限");
            }
        }
    }

}
