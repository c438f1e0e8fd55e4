/*
 * Checks MainActivity's five bottom tabs over a four-page ViewPager of web fragments, each WebView
 * loading its HTML page with an Api exposed as "Android". The selected tab's name turns #cc3d4a,
 * its icon switches to the hover drawable and the title shows its name. Tab 2 maps to pager page
 * 1, and pager page 3 selects tab 4. Tab 1 opens appointment.html in a new screen and leaves the
 * pager where it was. The home title buttons start screens for mydata.html and investigation.html,
 * the latter in WebActivity.
 */
package com.zalretro.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalretro.customer.cloudlingkit.activity.MainActivity;
import com.zalretro.customer.cloudlingkit.activity.WebActivity;
import com.zalretro.customer.cloudlingkit.config.Config;
import com.zalretro.customer.cloudlingkit.webapi.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tab names in bottom-bar order, matched against each cell's tv_name.
     */
    private static final String[] NAMES = {"首页", "预约", "服务", "健康", "乐园"};
    private static final int[] HOVER_ICONS = {R.drawable.icon_index_hover, R.drawable.icon_yuyue_hover,
            R.drawable.icon_fuwu_hover, R.drawable.icon_jiankang_hover, R.drawable.icon_leyuan_hover};

    private MainActivity activity;
    private ViewGroup cells;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab cells are the children of id_bottom's first child.
        cells = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.id_bottom)).getChildAt(0);
    }

    private void assertSelected(int tab, String title) {
        for (int i = 0; i < NAMES.length; i++) {
            TextView name = cells.getChildAt(i).findViewById(R.id.tv_name);
            assertEquals(NAMES[i], name.getText().toString());
            // The selected tab's name is #cc3d4a, every other one #333333.
            assertEquals(Color.parseColor(i == tab ? "#cc3d4a" : "#333333"), name.getCurrentTextColor());
            ImageView icon = cells.getChildAt(i).findViewById(R.id.iv_icon);
            // Compares the resource the icon was created from: the hover drawable only on the
            // selected tab.
            assertEquals(i == tab, shadowOf(icon.getDrawable()).getCreatedFromResId() == HOVER_ICONS[i]);
        }
        TextView titleView = activity.findViewById(R.id.lt_title).findViewById(R.id.tv_title);
        assertEquals(title, titleView.getText().toString());
    }

    private String nextWebUrl() {
        // getNextStartedActivity consumes the intent, so each call reads the next one started.
        return shadowOf(activity).getNextStartedActivity().getStringExtra("httpUrl");
    }

    @Test
    public void tabsShowTheirPagesTitlesAndHighlight() {
        assertSelected(0, "首页");
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        String[] pages = {"home.html", "order.html", "healthy.html", "myGarden.html"};
        // Four fragments for five tabs, because the appointment tab has no page of its own.
        assertEquals(pages.length, fragments.size());
        for (int i = 0; i < pages.length; i++) {
            WebView webView = (WebView) fragments.get(i).getView();
            assertEquals(Config.getHtmlUrl(pages[i]), shadowOf(webView).getLastLoadedUrl());
            assertTrue(shadowOf(webView).getJavascriptInterface("Android") instanceof Api);
        }

        ViewPager pager = activity.findViewById(R.id.id_viewpager);
        cells.getChildAt(2).performClick();
        // Tab 2 shows pager page 1.
        assertEquals(1, pager.getCurrentItem());
        assertSelected(2, "服务");

        cells.getChildAt(1).performClick();
        // The pager stays on page 1, and the tab opens its page in a new screen.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Config.getHtmlUrl("appointment.html"), nextWebUrl());

        pager.setCurrentItem(3);
        // Moving the pager to page 3 highlights tab 4 and sets its title.
        assertSelected(4, "乐园");
    }

    @Test
    public void homeTitleButtonsOpenMyDataAndInvestigation() {
        activity.findViewById(R.id.title_left).performClick();
        assertEquals(Config.getHtmlUrl("mydata.html"), nextWebUrl());
        activity.findViewById(R.id.title_right).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Config.getHtmlUrl("investigation.html"), next.getStringExtra("httpUrl"));
    }
}
