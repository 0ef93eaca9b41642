/*
 * Feeds a ViewPager banner carousel from a ServerData_shou_roll response. setData builds one
 * center-cropped ImageView per banner entry and rebuilds the row of indicator dots in the supplied
 * ViewGroup, with the first dot highlighted. The pager then calls getCount, instantiateItem and
 * destroyItem against the views list, so setData must run before the pager shows the adapter or
 * before it is told the data changed. Tapping a banner routes by its banner type to a web page or
 * to a shop detail screen, using the relation id of the entry at the same index.
 */
package com.zalrevan.shanghui.shou;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.util.GlideUtils;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class Ada_ShouyeRoll extends PagerAdapter {

    /**
     * Page views in the same order as the entries of serverData_shou_roll.getData(), so a page
     * index is also an index into the banner data.
     */
    public List<View> views = new ArrayList<>();

    Activity activity;

    ViewGroup viewGroup;

    TextView tv_rollTitle;

    /**
     * One dot per page, filled by setData, and index 0 starts with the highlighted image.
     */
    public ImageView[] dotImageViews = null;

    public Ada_ShouyeRoll(Activity activity, ViewGroup viewGroup, TextView tv_rollTitle) {
        this.activity = activity;
        this.viewGroup = viewGroup;
        this.tv_rollTitle = tv_rollTitle;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    ServerData_shou_roll serverData_shou_roll;

    /**
     * Replaces all pages. views is cleared first so repeated calls do not pile up pages. For
     * example, three banner entries give three ImageViews and three dots, with dot 0 using
     * roll_dot_on and dots 1 and 2 using roll_dot. An empty data list leaves views empty and the
     * dot container cleared.
     */
    public void setData(ServerData_shou_roll serverData_shou_roll) {
        this.serverData_shou_roll = serverData_shou_roll;
        views.clear();
        for (int i = 0; i < serverData_shou_roll.getData().size(); i++) {
            ImageView iv_content = new ImageView(activity);
            iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtils.loadImage(BaseApplication.getInstance(), iv_content, serverData_shou_roll.getData().get(i).getImg_path());
            views.add(iv_content);
        }
            //创建装点点的数组
            dotImageViews = new ImageView[views.size()];
        //移除所有小白点
        viewGroup.removeAllViews();
        //创建新的小白点
        for (int i = 0; i < dotImageViews.length; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT,
                    ViewPager.LayoutParams.WRAP_CONTENT));
            // The 10 here is raw pixels, not dp, and it is applied on the left to space the dots
            // apart.
            imageView.setPadding(10, 0, 0, 0);
            dotImageViews[i] = imageView;
            if (i == 0) {
                dotImageViews[i].setImageResource(R.mipmap.roll_dot_on);
            } else {
                dotImageViews[i].setImageResource(R.mipmap.roll_dot);
            }
            viewGroup.addView(imageView);

        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // A View can have only one parent. The page is therefore added only when it is detached
        // and the pager holds fewer children than there are pages, because adding an attached view
        // would throw IllegalStateException.
        if ( views.get(position % views.size()).getParent() == null && ((ViewPager) container).getChildCount() < views.size()) {
            //查看容器中是否已经有了这个控件，如果没有就添加
            ((ViewPager) container).addView(views.get(position % views.size()), 0);
        }
        View v_val = views.get(position % views.size());

        // The listener is set again each time the page is instantiated and replaces the previous
        // one. It reads serverData_shou_roll only when tapped, so it sees whatever data setData
        // last stored.
        v_val.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ServerData_shou_roll.DataBean dataBean = serverData_shou_roll.getData().get(position % views.size());

                // Entries whose relation id is 0 are ignored, so tapping them does nothing.
                if(dataBean.getRelation_id()==0)return;

                // Types 1 and 3 open a web page with the relation id appended, type 2 opens
                // ShopDetailActivity with the id under intentkey_shopId, and type 4 opens a web
                // page that also carries the user's type. Any other type does nothing.
                switch (dataBean.getBanner_type()) {

                    case 1:

                        WebActivity.go("http://admin.portal.example/h5/#/business-announcement/"+dataBean.getRelation_id(),true);

                        break;
                    case 2:

                        Intent intent = new Intent();
                        intent.putExtra("intentkey_shopId",dataBean.getRelation_id());
                        PageUtils.startActivity(ShopDetailActivity.class,intent);

                        break;
                    case 3:

                        WebActivity.go("http://admin.portal.example/h5/#/information-detail/"+dataBean.getRelation_id(),false);

                        break;
                    case 4:

                        ServerData_user serverData_user = MyApplication.getInstance().getServerData_user();
                        // Type 4 needs the user type for its query string, so when user data or
                        // its user message is not loaded the tap is dropped.
                        if(serverData_user==null || serverData_user.getUser_msg()==null)return;
                        WebActivity.go("http://admin.portal.example/h5/#/salon-detail?id="+dataBean.getRelation_id()+"&usertype="+serverData_user.getUser_msg().getUser_type(),false);

                        break;

                }

            }

        });

        return views.get(position);
    }

    /**
     * Removes the page at the same index that instantiateItem returned for it.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
