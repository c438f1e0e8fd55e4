/*
 * Exercises the Api object a page sees as "Android". With a stored token, get and post requests to
 * the stub server answer by loading a javascript: URL that calls the named callback with the
 * reply, whose data echoes the sent fields. toast, publish, open and finish are checked against
 * the latest toast, EventBus, the next started activity's httpUrl extra and the hosting activity.
 * A second case checks that a request from a tab page without a token the server accepts finishes
 * MainActivity and starts LoginActivity.
 */
package com.zalretro.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zalretro.customer.cloudlingkit.activity.LoginActivity;
import com.zalretro.customer.cloudlingkit.activity.MainActivity;
import com.zalretro.customer.cloudlingkit.activity.WebActivity;
import com.zalretro.customer.cloudlingkit.config.Config;
import com.zalretro.customer.cloudlingkit.webapi.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * Records the String that publish posts; EventBus 2 finds onEvent by its name and parameter
     * type.
     */
    public static class Subscriber {
        String event;

        public void onEvent(String event) {
            this.event = event;
        }
    }

    @Before
    public void setUp() {
        // The server must be up before any request is made.
        Stub.start();
    }

    @Test
    public void pageCallsServerToastPublishOpenAndFinish() throws Exception {
        Stub.logIn(RuntimeEnvironment.getApplication());
        WebActivity activity = WebActivityTest.openMyData();
        WebView webView = activity.findViewById(R.id.at_web);
        Api api = (Api) shadowOf(webView).getJavascriptInterface("Android");

        api.get("v1/user/info", "{\"id\":7}", "onInfo");
        // Replies come back on another thread, so the main looper is run until the callback's URL
        // is the latest one loaded.
        Stub.await(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onInfo({"));
        // The sent number 7 comes back as the string "7".
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"data\":{\"id\":\"7\"}"));
        api.post("v1/user/save", "{\"name\":\"张三\"}", "onSave");
        Stub.await(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onSave({"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"data\":{\"name\":\"张三\"}"));

        api.toast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        api.publish("refresh");
        // Unregistered straight after, so the event must already have been delivered when publish
        // returned.
        EventBus.getDefault().unregister(subscriber);
        assertEquals("refresh", subscriber.event);

        // A bare page name becomes the app's HTML URL; a full https URL is passed through
        // unchanged.
        api.open("news.html");
        assertEquals(Config.getHtmlUrl("news.html"), shadowOf(activity).getNextStartedActivity().getStringExtra("httpUrl"));
        api.open("https://www.example.org/a.html");
        assertEquals("https://www.example.org/a.html", shadowOf(activity).getNextStartedActivity().getStringExtra("httpUrl"));

        api.finish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invalidTokenOpensLoginFromTabPage() throws Exception {
        // No logIn here, so the request carries no token the server accepts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first tab's fragment view is the WebView itself.
        WebView webView = (WebView) main.getSupportFragmentManager().getFragments().get(0).getView();
        Api api = (Api) shadowOf(webView).getJavascriptInterface("Android");
        api.get("v1/user/info", "", "onInfo");
        // Waits for MainActivity to finish before reading which activity it started.
        Stub.await(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
