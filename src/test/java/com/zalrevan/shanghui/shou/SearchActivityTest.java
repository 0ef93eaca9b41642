/*
 * Drives SearchActivity under Robolectric against a StubServer that is started, with a member
 * logged in, before each test and stopped after it. open builds the activity and waits until its
 * category radio group has seven buttons, so tests read fragmentList only once the tabs exist.
 * click taps a view and then drains the main looper, so whatever the tap posted has run before the
 * next assertion. The first test covers an empty keyword, a search across tabs, reusing the kept
 * keyword on a fresh activity, and clearing. The second checks that a repeated keyword is stored
 * once, in the order first searched.
 */
package com.zalrevan.shanghui.shou;

import static com.zalrevan.shanghui.shou.ShangjiGongaoActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.stubserver.StubServer;
import com.melritor.tioappshell.LocalRWUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Announcement search: a keyword searches every category tab and is kept; a kept keyword searches again; clearing empties the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Login is given the running server, so it must come after startServer, and the member
        // session is in place before any activity is built.
        TestSupport.login(server, TestSupport.MEMBER);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static SearchActivity open() throws InterruptedException {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The buttons appear only after the categories arrive, so this waits instead of asserting
        // once; the tab fragments are indexed by the same order.
        TestSupport.idleUntil(() -> ((RadioGroup) search.findViewById(R.id.radioGroup)).getChildCount() == 7); // 全部 + 6
        return search;
    }

    /** A tap, then the main looper runs (ButterKnife takes one tap per frame). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SearchShangjiFragment tab(SearchActivity search, int i) {
        // The cast holds only while every entry of fragmentList is a SearchShangjiFragment; index
        // 0 is the first tab.
        return (SearchShangjiFragment) search.fragmentList.get(i);
    }

    @Test
    public void searchesEveryTabAndKeepsTheKeyword() throws Exception {
        SearchActivity search = open();
        click(search.findViewById(R.id.tv_search));
        // An empty keyword only shows the toast and writes nothing, so the stored history read
        // next is still null.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(LocalRWUtils.readObjFromLocal_json(SearchActivity.savekey_search_history, Shangji_search_hostory.class));

        ((EditText) search.findViewById(R.id.et_search)).setText("茶馆");
        click(search.findViewById(R.id.tv_search));
        // The result panel turns visible within the click, but the rows come back later, so the
        // list contents are awaited with idleUntil.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_result).getVisibility());
        TestSupport.idleUntil(() -> titles(tab(search, 0).rvList).equals(Collections.singletonList("茶馆连锁加盟")));
        TestSupport.idleUntil(() -> ShangjiGongaoActivityTest.noData(tab(search, 1).rvList)); // 项目 starts at 500万以下
        // Tapping the 1000 chip queries the tab again with the same keyword, and the row that had
        // no match under the first chip now appears.
        tab(search, 1).txtZj1000.performClick();
        TestSupport.idleUntil(() -> titles(tab(search, 1).rvList).equals(Collections.singletonList("茶馆连锁加盟")));

        // kept: the next visit lists it; a tap searches with it again
        SearchActivity again = open();
        // The second activity reads the history the first one wrote through LocalRWUtils, so the
        // keyword outlived the first screen.
        ListView history = again.findViewById(R.id.lv_search_hostory);
        assertEquals(1, history.getAdapter().getCount());
        // With a null view, the item listener acts on position 0 alone: it fills the edit box with
        // the kept keyword and starts the search.
        history.performItemClick(null, 0, 0);
        assertEquals("茶馆", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
        TestSupport.idleUntil(() -> titles(tab(again, 0).rvList).equals(Collections.singletonList("茶馆连锁加盟")));

        click(again.findViewById(R.id.iv_clear_search_history));
        assertEquals(0, history.getAdapter().getCount());
        // After clearing, the stored object still exists but holds an empty list, unlike the null
        // seen before the first search.
        assertEquals(0, LocalRWUtils.readObjFromLocal_json(SearchActivity.savekey_search_history, Shangji_search_hostory.class).getList().size());
    }

    /** A keyword searched twice is kept once. */
    @Test
    public void keepsAKeywordOnce() throws Exception {
        SearchActivity search = open();
        ((EditText) search.findViewById(R.id.et_search)).setText("火锅");
        click(search.findViewById(R.id.tv_search));
        // Same text twice and then a second word give two entries, not three, with 火锅 first
        // because it was searched first.
        click(search.findViewById(R.id.tv_search));
        ((EditText) search.findViewById(R.id.et_search)).setText("茶馆");
        click(search.findViewById(R.id.tv_search));
        Shangji_search_hostory kept = LocalRWUtils.readObjFromLocal_json(SearchActivity.savekey_search_history, Shangji_search_hostory.class);
        assertEquals(Arrays.asList("火锅", "茶馆"), Arrays.asList(kept.getList().get(0).keyword, kept.getList().get(1).keyword));
    }
}
