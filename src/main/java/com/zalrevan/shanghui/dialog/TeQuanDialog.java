/*
 * Shows a dialog that pages through twelve image resources, one image per page of a ViewPager.
 * initView fills the list, binds an adapter that inflates one item view per page, and removes each
 * page view when the pager discards it. toggleShow stores a page index in mPosition and then opens
 * or closes the dialog, and initView hands mPosition to the pager as its current item. The close
 * button dismisses the dialog, as do back and touches outside it.
 */
package com.zalrevan.shanghui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.hy.frame.app.BaseDialog;
import com.zalrevan.shanghui.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 特权标识说明
 */

public class TeQuanDialog extends BaseDialog {
    /**
     * Drawable ids in page order; getCount returns its size, so page n shows entry n.
     */
    List<Integer> list = new ArrayList<>();
    /**
     * Page index given to the pager at the end of initView; toggleShow overwrites it.
     */
    int mPosition = 0;//显示页面

    public TeQuanDialog(@NotNull Context context) {
        super(context);
    }
    @Override
    public int getLayoutId() {
        return R.layout.dialog_tequan;
    }

    @Override
    public void initWindow() {
        windowDeploy( 1,1,Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        list.add(R.mipmap.tequaninfo01);
        list.add(R.mipmap.tequaninfo02);
        list.add(R.mipmap.tequaninfo03);
        list.add(R.mipmap.tequaninfo04);
        list.add(R.mipmap.tequaninfo05);
        list.add(R.mipmap.tequaninfo06);
        list.add(R.mipmap.tequaninfo07);
        list.add(R.mipmap.tequaninfo08);
        list.add(R.mipmap.tequaninfo09);
        list.add(R.mipmap.tequaninfo10);
        list.add(R.mipmap.tequaninfo11);
        list.add(R.mipmap.tequaninfo12);
        Button btnmiss = findViewById(R.id.dialogmiss);
        btnmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // matches each view to its page.
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Inflated without a parent; the view is attached explicitly below and returned as
                // its own page key.
                View view = getLayoutInflater().inflate(R.layout.view_tequan_item, null);
                ImageView imgtequan = view.findViewById(R.id.img_tequan);
                imgtequan.setImageResource(list.get(position));
                Button btnaction = view.findViewById(R.id.btn_action);
                btnaction.setOnClickListener(v -> {

                });
                container.addView(view);
                return view;
            }
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                if (object != null) {
                    container.removeView((View) object);
                }
            }


        });
        viewPager.setCurrentItem(mPosition);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(@NotNull View v) {

    }

    /**
     * The position is stored either way, but visibility decides the branch: toggleShow(3) on an
     * open dialog stores 3 and closes it.
     */
    public void toggleShow(int position) {
        mPosition=position;
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

}
