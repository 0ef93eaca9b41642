/*
 * Tests adding a member by phone number against a stub server with a member logged in. Contacts
 * stands in for the phone book under the "com.android.contacts" authority, so the
 * pick-from-contacts path can be driven with receiveResult. The test then sees how the screen
 * turns the picked number into digits. submit opens a fresh screen, types a number, taps submit
 * and waits for a new request and a toast. The tests cover a picked number added and then reported
 * as a repeat, and a ten-digit number refused before any request.
 */
package com.zalrevan.shanghui.wo;

import static com.zalrevan.shanghui.wo.SettingActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding a member: a phone from contacts or typed, a short one refused, a repeat reported. */
@RunWith(RobolectricTestRunner.class)
public class TianJiaHuiYuanActivityTest {
    /** The contacts app's phone rows: one number, written with the country code and dashes. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every argument is ignored: any query, whatever its URI or selection, gets the same
         * single row.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.NUMBER});
            // The screen is expected to reduce this to "13900000007", dropping "+86", spaces and
            // dashes.
            c.addRow(new Object[]{"+86 139-0000-0007"});
            return c;
        }
        /**
         * No other operation is served: no type, nothing inserted, nothing deleted or updated.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, TestSupport.MEMBER);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private TianJiaHuiYuanActivity submit(String phone) throws Exception {
        TianJiaHuiYuanActivity a = Robolectric.buildActivity(TianJiaHuiYuanActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_phone)).setText(phone);
        // The log size before the tap lets the wait below pass only on a new request.
        int asked = server.log().size();
        click(a.findViewById(R.id.tv_put));
        // Both are awaited because the toast follows the server's answer.
        TestSupport.idleUntil(() -> server.log().size() > asked && ShadowToast.getLatestToast() != null);
        return a;
    }

    @Test
    public void contactPhoneIsAddedOnceAndARepeatIsReported() throws Exception {
        // Registering under this authority routes queries on Phone.CONTENT_URI to Contacts.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        TianJiaHuiYuanActivity a = Robolectric.buildActivity(TianJiaHuiYuanActivity.class).setup().get();
        click(a.findViewById(R.id.img_txl));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_URI, pick.getData());
        // The row id "1" in the returned URI is ignored by Contacts, which always answers with its
        // one number.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
        assertEquals("13900000007", ((EditText) a.findViewById(R.id.edit_phone)).getText().toString());

        click(a.findViewById(R.id.tv_put));
        // A successful add closes the screen.
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Without the reset, submit's wait for a toast would pass at once on the earlier "添加成功".
        ShadowToast.reset();
        // The same server still holds the number added above, so this second add is a repeat.
        a = submit("13900000007");
        assertEquals("该用户已经是本商户会员", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void shortNumberIsRefusedWithoutAsking() throws Exception {
        TianJiaHuiYuanActivity a = Robolectric.buildActivity(TianJiaHuiYuanActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_phone)).setText("1390000000");
        int asked = server.log().size();
        click(a.findViewById(R.id.tv_put));
        // No wait is needed: click idles the main looper, and the check runs before any request.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // An unchanged server log shows no request was made.
        assertEquals(asked, server.log().size());
        assertFalse(a.isFinishing());
    }
}
