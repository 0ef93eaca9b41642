package com.zalrevan.shanghui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyBaseActivityTest {

    /** Leaving the app (back on the login or main screen) finishes what activityStack holds: the live screens. */
    @Test
    public void stackHoldsTheLiveScreens() {
        MyBaseActivity.activityStack.clear();
        ActivityController<MyBaseActivity> first = Robolectric.buildActivity(MyBaseActivity.class).setup();
        ActivityController<MyBaseActivity> second = Robolectric.buildActivity(MyBaseActivity.class).setup();
        assertEquals(Arrays.asList(first.get(), second.get()), MyBaseActivity.activityStack);
        second.pause().stop().destroy();
        assertEquals(Collections.singletonList(first.get()), MyBaseActivity.activityStack);
    }

    /** The join form's photo grid: the add cell opens the picker under the grid's code; picks stop at the maximum. */
    @Test
    public void photoGridKeepsAtMostItsMaximum() {
        MyBaseActivity act = Robolectric.buildActivity(MyBaseActivity.class).setup().get();
        Ada_select_img_gridview ada = new Ada_select_img_gridview(2, 3, 10, 88);
        GridView grid = new GridView(act);
        grid.setAdapter(ada);
        ada.OnItemClickListener.onItemClick(grid, null, 0, 0);
        assertEquals(88, shadowOf(act).getNextStartedActivityForResult().requestCode);
        ada.onActivityResult(Arrays.asList(new LocalMedia("/a.jpg"), new LocalMedia("/b.jpg"), new LocalMedia("/c.jpg")));
        assertEquals(2, ada.getCount());
        ada.OnItemClickListener.onItemClick(grid, null, 0, 0);
        assertEquals("/b.jpg", ada.getItem(0));
        assertEquals(2, ada.getCount());
    }
}
