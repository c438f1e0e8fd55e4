package com.zalretro.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalretro.customer.cloudlingkit.activity.MainActivity;
import com.zalretro.customer.cloudlingkit.activity.WebActivity;
import com.zalretro.customer.cloudlingkit.config.Config;
import com.zalretro.customer.util.WebviewIneractive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** Starts the WebActivity that activity has just asked for. */
    static WebActivity open(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** The WebActivity of the home title's left button (mydata.html). */
    static WebActivity openMyData() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.title_left).performClick();
        return open(main);
    }

    @Test
    public void loadsPageWithTitleRefreshLoadingAndBack() throws Exception {
        WebActivity activity = openMyData();
        WebView webView = activity.findViewById(R.id.at_web);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(Config.getHtmlUrl("mydata.html"), shadow.getLastLoadedUrl());

        shadow.getWebChromeClient().onReceivedTitle(webView, "我的数据");
        assertEquals("我的数据", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.main_srl);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(1, shadow.getReloadInvocations());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.lt_loading).getVisibility());
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.lt_loading).getVisibility());
        assertFalse(refresh.isRefreshing());

        activity.findViewById(R.id.lt_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksLoadOnlyOwnPagesAndTelCallsOnlyValidMobileNumbers() {
        WebActivity activity = openMyData();
        WebView webView = activity.findViewById(R.id.at_web);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, Config.getHtmlUrl("news.html")));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:12345"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:13800138000"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
    }

    @Test
    public void goWebviewOpensPageByPathWithParamAndHash() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebviewIneractive web = new WebviewIneractive(main);
        web.goWebview("news.html", "id=3", "top");
        assertEquals(Config.getHtmlUrl("news.html?id=3#top"), loadedUrl(open(main)));
        web.goWebview("news.html", "");
        assertEquals(Config.getHtmlUrl("news.html"), loadedUrl(open(main)));
        web.goWebview("news.html", "", "c1", "2", "0", "9");
        assertEquals(Config.getHtmlUrl("news.html#c1"), loadedUrl(open(main)));
    }

    private static String loadedUrl(WebActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.at_web)).getLastLoadedUrl();
    }
}
