package com.zalrevan.shanghui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyShareTest {

    /** MainActivity shows the guide dialog once: the flag it stores is read back by a later instance. */
    @Test
    public void guideFlagIsKeptAcrossInstances() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(MyShare.Companion.get(context).getBoolean("share_guide_action"));
        MyShare.Companion.get(context).putBoolean("share_guide_action", true);
        assertTrue(new MyShare(context).getBoolean("share_guide_action"));
    }
}
