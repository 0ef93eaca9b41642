/*
 * Search screen with two pages, videos (ShiPinFragment) and users (YongHuFragment), shown in a
 * ViewPager under two tab labels. Tab clicks and swipes keep the pager and the label highlight in
 * step through pageChange. A query from the Enter key, the search button or a tapped history entry
 * goes to the fragment on the current page and is appended to a history list stored locally as
 * JSON under "search_history". Focusing the search field shows that history in a dropdown popup,
 * which can also clear it.
 */
package com.zalrevan.shanghui.video;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.melritor.tioappshell.FragmentPagerAdapter;
import com.melritor.tioappshell.LocalRWUtils;
import com.melritor.tioappshell.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialActivity extends MyBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clear_edit)
    ImageView ivClearEdit;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.tv_shipin)
    TextView tvShipin;
    @BindView(R.id.v_shipin_line)
    View vShipinLine;
    @BindView(R.id.tv_yonghu)
    TextView tvYonghu;
    @BindView(R.id.v_yonghu_line)
    View vYonghuLine;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * The order matters: index 0 is the video page and index 1 the user page, and both pageChange
     * and search rely on these positions.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        ButterKnife.bind(this);

        ivBack.setOnClickListener(v -> finish());

        init();
    }

    private void init() {
        fragments.add(new ShiPinFragment());
        fragments.add(new YongHuFragment());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // Only onPageSelected does anything, so the tab styling changes once a swipe settles on a
        // page, not while dragging.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The history popup opens each time the field gains focus, not when it loses
                // focus.
                if (hasFocus) {
                    showHistory();
                }
            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both key down and key up; acting only on ACTION_UP runs one
                // search per Enter press. Returning false leaves the key for the EditText's own
                // handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        search();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds a dropdown under the search field with one row per saved key. It returns without a
     * popup when nothing is stored or the list is empty, and any exception while reading or
     * building the popup is logged and swallowed.
     */
    private void showHistory() {
        try {
            SearchHistory history = LocalRWUtils.readObjFromLocal_json("search_history", SearchHistory.class);
            if (history == null || history.getKeys() == null||history.getKeys().size()==0) {
                return;
            }
            PopupWindow popupWindow = new PopupWindow(this);
            View popView = getLayoutInflater().inflate(R.layout.view_search_history, null);
            ViewGroup viewGroup = popView.findViewById(R.id.ll_history);
            View iv_clear = popView.findViewById(R.id.iv_clear);
            iv_clear.setOnClickListener(v -> {
                // Clearing saves null under the same key, wiping the stored history, so the next
                // focus finds nothing and shows no popup.
                LocalRWUtils.save2Local_json("search_history",null);
                popupWindow.dismiss();
            });
            popupWindow.setContentView(popView);
            // A background drawable together with setOutsideTouchable lets a tap outside the popup
            // close it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            if (history != null && history.getKeys() != null) {
                for (String key : history.getKeys()) {
                    View view = getLayoutInflater().inflate(R.layout.view_search_history_item, null);
                    TextView tv_history = view.findViewById(R.id.tv_history);
                    tv_history.setText(key);
                    // Tapping an entry fills the field, closes the popup and searches; search
                    // appends the key to history again, so repeated entries build up in the list.
                    view.setOnClickListener(v -> {
                        etSearch.setText(key);
                        popupWindow.dismiss();
                        search();
                    });
                    viewGroup.addView(view);
                }
            }
            popupWindow.showAsDropDown(etSearch);
        } catch (Exception ex) {
            LogUtils.ex(ex);
        }
    }

    /**
     * Position 0 colors the video label #dcaa78, the user label #333333, and shows only the video
     * underline; position 1 does the reverse. Any other position changes nothing.
     */
    private void pageChange(int position) {
        switch (position) {
            case 0:
                tvShipin.setTextColor(Color.parseColor("#dcaa78"));
                tvYonghu.setTextColor(Color.parseColor("#333333"));
                vShipinLine.setVisibility(View.VISIBLE);
                vYonghuLine.setVisibility(View.GONE);
                break;
            case 1:
                tvShipin.setTextColor(Color.parseColor("#333333"));
                tvYonghu.setTextColor(Color.parseColor("#dcaa78"));
                vShipinLine.setVisibility(View.GONE);
                vYonghuLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick({R.id.tv_search, R.id.iv_clear_edit, R.id.tv_shipin, R.id.tv_yonghu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                search();
                break;
            case R.id.iv_clear_edit:
                etSearch.setText("");
                break;
            case R.id.tv_shipin:
                // Switching the page also fires onPageSelected, which restyles the labels through
                // pageChange.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_yonghu:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Picks the fragment through the adapter's instantiateItem and casts it by position, so the
     * two pages must stay in the order video, then user. Afterwards the query is added to the
     * stored history and the keyboard is closed.
     */
    private void search() {
        if (viewPager.getCurrentItem() == 0) {
            ShiPinFragment fragment = (ShiPinFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
            fragment.search(etSearch.getText().toString());
        } else {
            YongHuFragment fragment = (YongHuFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
            fragment.search(etSearch.getText().toString());
        }
        // With nothing stored yet a new SearchHistory is created; the current text is appended
        // even when empty and the whole list is saved back under "search_history".
        SearchHistory history=LocalRWUtils.readObjFromLocal_json("search_history",SearchHistory.class);
        if(history==null){
            history=new SearchHistory();
        }
        history.getKeys().add(etSearch.getText().toString());
        LocalRWUtils.save2Local_json("search_history",history);
        closeInputMethod();
    }
}
