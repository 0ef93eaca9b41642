/*
 * Checks that a session survives an app restart: the ident set on BaseApplication and a User saved
 * as JSON under KEY_USER are both read back by a new BaseApplication and LocalRWUtils.
 */
package com.melritor.tioappshell;

import static org.junit.Assert.assertEquals;

import com.zalrevan.shanghui.video.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShellSessionTest {
    private static final String KEY_USER = "saveKey_userInfo";

    /** Login stores the ident (sent as the token) and the user: a new application instance reads both back. */
    @Test
    public void sessionIsKeptAcrossRestart() {
        BaseApplication.getInstance().setOpenIdent("ident-1");
        User user = new User();
        user.setName("张三");
        user.setPk_id(7);
        LocalRWUtils.save2Local_json(KEY_USER, user);

        // Built directly, so getOpenIdent can only return the ident from stored data, not from the
        // first instance's state.
        BaseApplication restarted = new BaseApplication();
        assertEquals("ident-1", restarted.getOpenIdent());
        User read = LocalRWUtils.readObjFromLocal_json(KEY_USER, User.class);
        assertEquals("张三", read.getName());
        assertEquals(7, read.getPk_id());
    }
}
