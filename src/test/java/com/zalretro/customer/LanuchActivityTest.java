/*
 * Covers the launcher's two paths. A first start sets has_init to "1" and shows a five-page guide
 * with a CirclePageIndicator. The hint view on the guide stays hidden until the last page is
 * selected, and tapping that page starts LoginActivity and finishes the launcher. Later starts
 * skip the guide and go to LoginActivity when no token is stored, or to MainActivity when one is.
 */
package com.zalretro.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalretro.customer.cloudlingkit.activity.LanuchActivity;
import com.zalretro.customer.cloudlingkit.activity.LoginActivity;
import com.zalretro.customer.cloudlingkit.activity.MainActivity;
import com.zalretro.customer.util.SPUtils;
import com.zalretro.customer.view.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanuchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartShowsGuideWhoseLastPageOpensLogin() {
        LanuchActivity activity = Robolectric.buildActivity(LanuchActivity.class).setup().get();
        // has_init is already written once setup has finished.
        assertEquals("1", SPUtils.get(app, "has_init", ""));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.indicator) instanceof CirclePageIndicator);
        View hint = activity.findViewById(R.id.textView);
        assertEquals(View.GONE, hint.getVisibility());

        // Tapping the first page starts nothing.
        pager.getChildAt(0).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        pager.setCurrentItem(4);
        // Runs pending main-looper work so the hint's visibility reflects the newly selected page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Clicks every attached page; only the last one may start an activity, or the next started
        // intent would be a different one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartsOpenLoginWithoutTokenElseMain() {
        // has_init is preset so the guide is skipped.
        SPUtils.put(app, "has_init", "1");
        LanuchActivity activity = Robolectric.buildActivity(LanuchActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Any stored token sends the launcher to MainActivity; no server is started here, so the
        // token is not checked.
        SPUtils.put(app, "token", "T");
        activity = Robolectric.buildActivity(LanuchActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
