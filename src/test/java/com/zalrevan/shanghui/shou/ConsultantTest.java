/*
 * Drives the consultant screens in Robolectric against a stub server that each test starts and
 * logs a member into, waiting with TestSupport.idleUntil until server replies have reached the
 * views. The rows helper reads one tab's list so the tests can tell a hidden list from a list with
 * rows. The first test loads the tabs, searches a keyword that narrows every tab and is stored in
 * local history, then opens a consultant's detail, whose "consult" opens the web chat for a member
 * and only a join dialog once a non-member is logged in. The second test seeds the history before
 * the screen is built, so the screen reads it when created.
 */
package com.zalrevan.shanghui.shou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.dialog.ConfirmDialog;
import com.melritor.tioappshell.LocalRWUtils;
import com.melritor.tioappshell.WebActivity;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Consultants: category tabs, a keyword search over every tab kept in history, the detail and "consult". */
@RunWith(RobolectricTestRunner.class)
public class ConsultantTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // login needs the running server, so startServer has to come first.
        server = TestSupport.startServer();
        TestSupport.login(server, TestSupport.MEMBER);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Returns -1 when the tab's list was never created or is not visible, so "no list shown"
     * differs from a shown list with zero rows; e.g. after searching "税" the law tab gives -1, not
     * 0.
     */
    static int rows(ZaixianGuwenActivity act, int tab) {
        ZaixianGuwenFragment f = (ZaixianGuwenFragment) act.fragmentList.get(tab);
        return f.rvList == null || f.rvList.getVisibility() != View.VISIBLE ? -1 : f.ada_zaixian_guwen_list.getRealItemCount();
    }

    @Test
    public void keywordSearchesEveryTabAndARowOpensTheConsultant() throws Exception {
        ZaixianGuwenActivity act = Robolectric.buildActivity(ZaixianGuwenActivity.class).setup().get();
        RadioGroup tabs = act.findViewById(R.id.radioGroup);
        // The stub data gives three tabs, with 2 rows in tab 0 and 1 row in tab 1; both must have
        // arrived before the search so the drop to 1 and to -1 can be seen.
        TestSupport.idleUntil(() -> tabs.getChildCount() == 3 && rows(act, 0) == 2 && rows(act, 1) == 1);
        assertEquals("财税顾问", ((RadioButton) tabs.getChildAt(2)).getText().toString());

        Ui.type(act, R.id.et_search, "税");
        Ui.click(act, R.id.tv_search);
        TestSupport.idleUntil(() -> rows(act, 0) == 1 && rows(act, 1) == -1); // the law tab has no match
        assertEquals(View.GONE, act.findViewById(R.id.ll_search_hostory).getVisibility());
        // The keyword is stored under the activity's history key, and the newest entry is at index
        // 0.
        assertEquals("税", LocalRWUtils.readObjFromLocal_json(ZaixianGuwenActivity.savekey_zaixianguwen_search_history,
                Zaixianguwen_search_hostory.class).getList().get(0).keyword);

        ZaixianGuwenFragment all = (ZaixianGuwenFragment) act.fragmentList.get(0);
        // The only row left in tab 0 after the search; the intent it starts is fed straight into
        // GuwenDetailActivity, so the detail sees exactly what the list sent.
        Ui.click(all.rvList.findViewHolderForAdapterPosition(0).itemView);
        Intent detail = shadowOf(act).getNextStartedActivity();
        GuwenDetailActivity guwen = Robolectric.buildActivity(GuwenDetailActivity.class, detail).setup().get();
        assertEquals("刘会计", Ui.text(guwen, R.id.tv_name));
        assertEquals("注册会计师", Ui.text(guwen, R.id.tv_guwen_type));
        Ui.click(guwen, R.id.ll_zixun);
        Intent chat = shadowOf(guwen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra(WebActivity.key_url).endsWith("/h5/#/chat/2"));

        // The non-member login happens while the detail screen is already open, so the membership
        // check must run at tap time, not when the screen was created.
        TestSupport.login(server, TestSupport.NON_MEMBER);
        Ui.click(guwen, R.id.ll_zixun);
        assertEquals(guwen.getString(R.string.join_vip_hint), ((ConfirmDialog) ShadowDialog.getLatestDialog()).getMessage());
        // getNextStartedActivity consumed the chat intent above, so null here means this tap
        // started nothing.
        assertEquals(null, shadowOf(guwen).getNextStartedActivity());
    }

    /** The history shows on the next visit; a row searches again; clear empties it. */
    @Test
    public void historyRowSearchesAgainAndClearEmptiesIt() throws Exception {
        Zaixianguwen_search_hostory kept = new Zaixianguwen_search_hostory();
        Zaixianguwen_search_hostory.DataBean law = new Zaixianguwen_search_hostory.DataBean();
        law.keyword = "律师";
        kept.getList().add(law);
        // Saved before the activity is built so the screen finds one entry when it reads the
        // history.
        LocalRWUtils.save2Local_json(ZaixianGuwenActivity.savekey_zaixianguwen_search_history, kept);

        ZaixianGuwenActivity act = Robolectric.buildActivity(ZaixianGuwenActivity.class).setup().get();
        TestSupport.idleUntil(() -> rows(act, 0) == 2);
        ListView history = act.findViewById(R.id.lv_search_hostory);
        assertEquals(1, history.getAdapter().getCount());
        // The row view is built from the adapter because performItemClick needs one; the tap fills
        // the field and searches, which narrows tab 0 from 2 rows to 1.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        assertEquals("律师", Ui.text(act, R.id.et_search));
        TestSupport.idleUntil(() -> rows(act, 0) == 1);

        Ui.click(act, R.id.tv_clear_all_hostory);
        // Clear empties both the shown list and the stored history, which is read back to check.
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(0, LocalRWUtils.readObjFromLocal_json(ZaixianGuwenActivity.savekey_zaixianguwen_search_history,
                Zaixianguwen_search_hostory.class).getList().size());
    }
}
