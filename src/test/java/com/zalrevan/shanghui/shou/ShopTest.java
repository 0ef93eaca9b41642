/*
 * Exercises the shop screens under Robolectric: HuiyuanHuhuiActivity, ShangPuListActivity,
 * ShopDetailActivity, TijiaoOrderActivity, SearchShangPuActivity and NaviActivity, with
 * GridLayoutViewGroup checked on its own. Before each test a StubServer is started, a member logs
 * in, and the baidu.location property supplies a fixed position that LocationUtil delivers once
 * the main looper runs. After each test the property is cleared and the server stopped. The static
 * helpers count adapter rows, read which resource an ImageView was drawn from, open a shop by id
 * and wait for its detail and products, and return its first product row.
 */
package com.zalrevan.shanghui.shou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.dialog.ConfirmDialog;
import com.zalrevan.shanghui.other.MultImageActivity;
import com.zalrevan.shanghui.other.NaviActivity;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.melritor.tioappshell.GridLayoutViewGroup;
import com.melritor.tioappshell.LocalRWUtils;
import com.melritor.tioappshell.LocationUtil;
import com.melritor.tioappshell.ThreadUtils;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerView;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerViewAdapter;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/** Member discounts, shops, the order form, shop search and navigation. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private static final String HERE = "重庆市渝中区解放碑步行街";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, TestSupport.MEMBER);
        // Four comma-separated fields, the coordinates, the city and then HERE, so tests can
        // compare the shown address with HERE.
        System.setProperty("baidu.location", "29.56,106.57,重庆市," + HERE);
        LocationUtil.getInstance().locate(); // as MainActivity does; the fix arrives on the main looper
        // Draining the looper here delivers the position before any test builds a screen, so
        // screens that read it already find HERE.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("baidu.location");
        server.stop();
    }

    static int rows(MyRecyclerView list) {
        // Throws ClassCastException if the list's adapter is not a MyRecyclerViewAdapter.
        return ((MyRecyclerViewAdapter<?>) list.getAdapter()).getRealItemCount();
    }

    static int drawn(ImageView v) {
        // Gives the resource id the drawable was created from, so tests compare mipmap ids instead
        // of bitmaps.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static ShopDetailActivity shop(int id) throws Exception {
        Intent intent = new Intent().putExtra(ShopDetailActivity.intentkey_shopId, id);
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        // Waits for both the detail and at least one product row, since product reads adapter
        // position 0.
        TestSupport.idleUntil(() -> shop.getShopDetail() != null && rows(shop.findViewById(R.id.rv_list)) > 0);
        return shop;
    }

    /** The shop's first product row, as the list shows it. */
    static View product(ShopDetailActivity shop) {
        MyRecyclerView list = shop.findViewById(R.id.rv_list);
        // findViewHolderForAdapterPosition returns null for a row not yet laid out; shop waits for
        // rows first so this has a view.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Member discounts: banners page by themselves; the categories grid opens the shops of a type;
     * two recommended shops; nearby shops nearest first, refreshed and paged; the address line; the
     * banners stop when the screen is closed.
     */
    @Test
    public void memberDiscountsListShopsNearby() throws Exception {
        ActivityController<HuiyuanHuhuiActivity> screen = Robolectric.buildActivity(HuiyuanHuhuiActivity.class).setup();
        HuiyuanHuhuiActivity act = screen.get();
        HuiyuanHuhuiActivity.HeaderViewHolder h = act.headerViewHolder;
        // Four shops, both pager adapters and the first recommendation's listener each come from
        // separate requests, so the wait covers all of them before any assertion.
        TestSupport.idleUntil(() -> rows(act.rvList) == 4 && h.vpRoll.getAdapter() != null
                && h.vp_huiyuan_category.getAdapter() != null && h.ivReco1.hasOnClickListeners());
        assertEquals(HERE, h.txtLocation.getText().toString());
        assertEquals("山城火锅", act.ada_shop_list.serverData_shop_list.getData().get(0).getName());
        // The list starts with 山城火锅 and its fourth shop reports a distance above 10, in keeping
        // with nearest first.
        assertTrue(act.ada_shop_list.serverData_shop_list.getData().get(3).getDistance() > 10);

        assertEquals(2, h.vpRoll.getAdapter().getCount());
        Set<Integer> shown = new HashSet<>();
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s, idling the looper and noting the current page every 100 ms, until
        // both pages 0 and 1 have been seen, which shows that the banners advance by themselves.
        while (shown.size() < 2 && System.currentTimeMillis() < end) {
            TestSupport.idleUntil(() -> true);
            shown.add(h.vpRoll.getCurrentItem());
            Thread.sleep(100);
        }
        assertEquals(2, shown.size());

        // views.get(0) is the grid's first page, and its child at index 3 is the hotel tile.
        ViewGroup page = (ViewGroup) ((Ada_huiyuan_huhui_category) h.vp_huiyuan_category.getAdapter()).views.get(0);
        assertEquals(4, page.getChildCount());
        Ui.click(page.getChildAt(3)); // 酒店
        // The list screen is built from the intent the tile started, so the category travels in
        // that intent.
        ShangPuListActivity hotels = Robolectric.buildActivity(ShangPuListActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        TestSupport.idleUntil(() -> rows(hotels.rvList) == 1);
        assertEquals("酒店", Ui.text(hotels, R.id.tv_title));
        assertEquals("江景酒店", hotels.ada_shop_list.serverData_shop_list.getData().get(0).getName());

        Ui.click(h.ivReco0);
        // The first recommendation opens shop id 1; 0 would mean the extra was missing.
        assertEquals(1, shadowOf(act).getNextStartedActivity().getIntExtra(ShopDetailActivity.intentkey_shopId, 0));

        // With a page size of 2, the refresh loads shops 1 and 2 and one footer tap loads 3 and 4,
        // giving the counts 2 and then 4.
        act.rvList.getPageNumControl().defaultPerPageRequestNum = 2;
        Ui.click(h.imgRefresh);
        TestSupport.idleUntil(() -> rows(act.rvList) == 2);
        Ui.click(act.ada_shop_list.mFootViews.valueAt(0)); // "点击显示更多"
        TestSupport.idleUntil(() -> rows(act.rvList) == 4);

        // leaving the screen ends the banners' rolling thread
        screen.pause().stop().destroy();
        // The cast relies on getCachedExecutorService returning a ThreadPoolExecutor;
        // getActiveCount reaches 0 only once the banner task has returned.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadUtils.getCachedExecutorService();
        TestSupport.idleUntil(() -> pool.getActiveCount() == 0);
    }

    /** The categories' grid: a tile two columns wide that does not fit at a row's end starts the next row, and the tiles after it still get their place. */
    @Test
    public void gridWrapsAWideTileAndLaysOutTheRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridLayoutViewGroup grid = new GridLayoutViewGroup(activity);
        grid.setChildIsSquare(true);
        for (int i = 0; i < 7; i++) grid.addView(new TextView(activity));
        // Tile 3 is made two columns wide; following tiles 0 to 2, it lands at a row's last
        // column.
        grid.setViewColums(grid.getChildAt(3), 2);
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 400, grid.getMeasuredHeight());
        // At a width of 400 with square tiles there are four columns of 100 px. Tiles 0 to 2 fill
        // row 0, and tile 3 would need columns 3 and 4, so it starts row 1 at top 100 with width
        // 200. Tiles 4 and 5 take the rest of row 1, tile 6 starts row 2 at top 200, and three
        // rows make 300.
        assertEquals(300, grid.getMeasuredHeight()); // 3 rows of 100
        assertEquals(100, grid.getChildAt(3).getTop());
        assertEquals(200, grid.getChildAt(3).getWidth());
        assertEquals(200, grid.getChildAt(6).getTop());
        assertEquals(100, grid.getChildAt(6).getWidth());
    }

    /**
     * Shop detail: its fields and favourite state load; the favourite toggles and is stored; a
     * member is offered the call; the address opens navigation; a hotel's cover opens the viewer; a
     * product opens the order form.
     */
    @Test
    public void shopDetailLoadsAndActs() throws Exception {
        ShopDetailActivity shop = shop(2);
        assertEquals("全天", Ui.text(shop, R.id.tv_yysj));
        assertEquals("会员八折|江景房", Ui.text(shop, R.id.tv_shop_tag));
        assertEquals("渝中区滨江路8号", Ui.text(shop, R.id.tv_loc));
        ImageView favourite = shop.findViewById(R.id.iv_right);
        assertEquals(R.mipmap.shop_detail_shoucang, drawn(favourite));
        Ui.click(favourite);
        // The icon changes only once the server has answered, hence the wait; opening shop 2 again
        // and seeing the on icon shows the state was kept beyond this screen.
        TestSupport.idleUntil(() -> drawn(favourite) == R.mipmap.shop_detail_shoucang_on);
        assertEquals(R.mipmap.shop_detail_shoucang_on, drawn(shop(2).findViewById(R.id.iv_right)));

        // With CALL_PHONE granted, the tap shows an AlertDialog whose positive button starts an
        // intent carrying the shop's tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Ui.click(shop, R.id.iv_phone);
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        Ui.click(call.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("tel:02360000002", shadowOf(shop).getNextStartedActivity().getDataString());

        Ui.click(shop, R.id.tv_loc);
        Intent navi = shadowOf(shop).getNextStartedActivity();
        assertEquals(NaviActivity.class.getName(), navi.getComponent().getClassName());
        // Shop 2 is the hotel, so its cover opens MultImageActivity; the non-member test checks
        // that shop 1's cover does not.
        Ui.click(shop, R.id.iv_shop_cover);
        assertEquals(MultImageActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        Ui.click(product(shop));
        Intent order = shadowOf(shop).getNextStartedActivity();
        assertEquals(TijiaoOrderActivity.class.getName(), order.getComponent().getClassName());
        // The product travels as a Serializable extra and the shop id as a separate int extra.
        assertEquals("江景大床房", ((ServerData_shop_product.DataBean) order.getSerializableExtra(TijiaoOrderActivity.intentkey_product)).getName());
        assertEquals(2, order.getIntExtra(TijiaoOrderActivity.intentkey_shopid, 0));
    }

    /** Only a hotel's cover opens the viewer; a non-member is offered to join instead of the call. */
    @Test
    public void nonMemberIsOfferedToJoinAndOnlyHotelsOpenTheViewer() throws Exception {
        // Logging in again as a non-member replaces the member session from setUp before the shop
        // opens.
        TestSupport.login(server, TestSupport.NON_MEMBER);
        ShopDetailActivity shop = shop(1);
        Ui.click(shop, R.id.iv_shop_cover);
        Ui.click(shop, R.id.iv_phone);
        // Neither tap starts an activity, since shop 1's cover opens no viewer and the phone shows
        // the join dialog, so the null covers both.
        assertEquals(null, shadowOf(shop).getNextStartedActivity());
        assertEquals(shop.getString(R.string.join_vip_hint), ((ConfirmDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** Order form: the count moves the total, a bad phone is refused, a good order is stored and goes to payment. */
    @Test
    public void orderFormGoesOnToPayment() throws Exception {
        ShopDetailActivity shop = shop(1);
        Ui.click(product(shop));
        TijiaoOrderActivity form = Robolectric.buildActivity(TijiaoOrderActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        // Count 1 at 198. Reducing at 1 stays at 1, so 1 is the least; add, add and reduce gives
        // 2, and the total becomes 2 × 198 = 396.
        assertEquals("198", Ui.text(form, R.id.tv_total_money));
        // The phone field starts filled with the member's login.
        assertEquals(TestSupport.MEMBER, Ui.text(form, R.id.editPhone));
        Ui.click(form, R.id.iv_reduce_num);
        assertEquals("1", Ui.text(form, R.id.tv_num));
        Ui.click(form, R.id.iv_add_num);
        Ui.click(form, R.id.iv_add_num);
        Ui.click(form, R.id.iv_reduce_num);
        assertEquals("2", Ui.text(form, R.id.tv_num));
        assertEquals("396", Ui.text(form, R.id.tv_total_money));

        Ui.type(form, R.id.editPhone, "1380000");
        Ui.click(form, R.id.bt_tijiao);
        assertEquals("手机号码错误，请重新进行输入", ShadowToast.getTextOfLatestToast());
        // A seven-digit number is refused before any request, which the server log shows by having
        // no line starting with POST orders.
        assertFalse(server.log().stream().anyMatch(l -> l.startsWith("POST orders")));

        Ui.type(form, R.id.editPhone, "13912345678");
        Ui.click(form, R.id.bt_tijiao);
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> {
            // Drains every started intent and keeps only the OrderZhifuActivity one, so other
            // starts cannot hide it; the one-element array lets the lambda store it.
            for (Intent next; (next = shadowOf(form).getNextStartedActivity()) != null; )
                if (OrderZhifuActivity.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
            return started[0] != null;
        });
        Intent pay = started[0];
        assertEquals(OrderZhifuActivity.class.getName(), pay.getComponent().getClassName());
        // The payment intent carries only an order id, and reading the order back through HttpApi
        // shows that quantity 2 and money 396 were stored.
        ServerData_order_zhifu stored = HttpApi.getInstance().getHttpInterface()
                .getZhifuData(pay.getIntExtra(OrderZhifuActivity.intentkey_orderzhifuData, 0)).execute().body();
        assertEquals("2", String.valueOf(stored.getData().getQuantity()));
        assertEquals("396", stored.getData().getMoney());
    }

    /** A price with cents keeps them in the total; the form's phone offers to call the shop. */
    @Test
    public void orderFormKeepsCentsAndCallsTheShop() throws Exception {
        ShopDetailActivity shop = shop(1);
        Ui.click(product(shop));
        Intent intent = shadowOf(shop).getNextStartedActivity();
        ServerData_shop_product.DataBean item = (ServerData_shop_product.DataBean) intent.getSerializableExtra(TijiaoOrderActivity.intentkey_product);
        // Editing the deserialized product and putting it back changes only this intent, which
        // sets a price with cents.
        item.price = "12.50";
        TijiaoOrderActivity form = Robolectric.buildActivity(TijiaoOrderActivity.class,
                intent.putExtra(TijiaoOrderActivity.intentkey_product, item)).setup().get();
        assertEquals("12.50", Ui.text(form, R.id.tv_total_money));
        Ui.click(form, R.id.iv_add_num);
        // 12.50 stays 12.50 at count 1, and 2 × 12.50 gives 25.00, keeping two decimals.
        assertEquals("25.00", Ui.text(form, R.id.tv_total_money));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Ui.click(form, R.id.tv_phone);
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        Ui.click(call.getButton(DialogInterface.BUTTON_POSITIVE));
        // The number dialled is shop 1's, not the phone entered on the form.
        assertEquals("tel:02360000001", shadowOf(form).getNextStartedActivity().getDataString());
    }

    static int kept() {
        Shangji_search_hostory h = LocalRWUtils.readObjFromLocal_json(SearchShangPuActivity.savekey_search_shop_history, Shangji_search_hostory.class);
        // A null history means none was ever written and counts as 0, so tests can compare before
        // and after.
        return h == null ? 0 : h.getList().size();
    }

    /** Shop search: a keyword finds shops and is kept once; a history row searches again; clear empties it. */
    @Test
    public void shopSearchKeepsKeywordsOnce() throws Exception {
        SearchShangPuActivity s = Robolectric.buildActivity(SearchShangPuActivity.class).setup().get();
        // 火锅 twice and then 小面: each search waits for a single matching shop, and the history ends
        // with two entries.
        for (String word : new String[]{"火锅", "火锅", "小面"}) {
            Ui.type(s, R.id.et_search, word);
            Ui.click(s, R.id.tv_search);
            TestSupport.idleUntil(() -> rows(s.rvList) == 1 && s.ada_shop_list.serverData_shop_list.getData().get(0).getName().contains(word));
        }
        // While results are shown, the history panel is hidden.
        assertEquals(View.GONE, s.findViewById(R.id.ll_search_hostory).getVisibility());
        assertEquals(2, kept());

        SearchShangPuActivity again = Robolectric.buildActivity(SearchShangPuActivity.class).setup().get();
        ListView history = again.findViewById(R.id.lv_search_hostory);
        assertEquals(2, history.getAdapter().getCount());
        // Row 0 holds 火锅, the first kept keyword, and its search returns 山城火锅, whose id is 1.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        TestSupport.idleUntil(() -> rows(again.rvList) == 1);
        assertEquals("山城火锅", again.ada_shop_list.serverData_shop_list.getData().get(0).getName());
        Ui.click(again.rvList.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(1, shadowOf(again).getNextStartedActivity().getIntExtra(ShopDetailActivity.intentkey_shopId, 0));

        Ui.click(again, R.id.iv_clear_search_history);
        // The open ListView empties at once, and the stored list also reads back as 0.
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(0, kept());
    }

    /**
     * Navigation: the map screen shows one's own address and the distance to the shop;
     * "导航" says so when no map app is there, and hands on to Baidu Maps when it is.
     */
    @Test
    public void navigationHandsOnToAMapApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The shop lies 0.01 degree of longitude from the set position (106.58 against 106.57). At
        // latitude 29.56 that is about 111.3 km × 0.01 × 0.87 ≈ 968 m, which the pattern accepts.
        Intent intent = NaviActivity.Companion.buildIntent(RuntimeEnvironment.getApplication(), "山城火锅", 29.560, 106.580);
        NaviActivity navi = Robolectric.buildActivity(NaviActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> HERE.equals(Ui.text(navi, R.id.navi_txtLocation)));
        assertTrue(Ui.text(navi, R.id.navi_txtDistance).matches("距离：9\\d\\d m")); // about 0.97 km east

        Ui.click(navi, R.id.navi_btnNavi);
        // With no map app installed, the tap shows a ConfirmDialog instead of starting anything.
        assertEquals("您的手机上未安装百度或高德地图，导航失败", ((ConfirmDialog) ShadowDialog.getLatestDialog()).getMessage());

        ComponentName baidu = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Navi");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("baidumap");
        shadowOf(navi.getPackageManager()).addActivityIfNotPresent(baidu);
        // Registering an activity with a VIEW filter for the baidumap scheme lets the package
        // manager resolve the intent, so the second tap starts it.
        shadowOf(navi.getPackageManager()).addIntentFilterForActivity(baidu, filter);
        Thread.sleep(500); // the screen drops a second tap within 500 ms
        Ui.click(navi, R.id.navi_btnNavi);
        // The destination is the shop's coordinates written as latlng, followed by a bar and more
        // fields that are not checked here.
        assertTrue(shadowOf(navi).getNextStartedActivity().getDataString().startsWith("baidumap://map/direction?destination=latlng:29.56,106.58|"));
    }
}
