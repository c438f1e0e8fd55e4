/*
 * Checks HttpUtil against the stub server. makeUrl adds the stored token, or "empty" when none is
 * stored, and the params to the query. Replies reach a main-looper Handler, where Message.what
 * tells the outcome: 5 for a request without a valid token, 1 for success, 2 for an error reply
 * carrying the server's message, and 404 for a refused connection or a non-2xx status. The same
 * codes are checked for the string-body GET, the map-param GET and the POST.
 */
package com.zalretro.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.zalretro.customer.cloudlingkit.config.Config;
import com.zalretro.customer.util.HttpUtil;
import com.zalretro.customer.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Message reply;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied with Message.obtain because the looper recycles msg once handleMessage
            // returns.
            reply = Message.obtain(msg);
        }
    };

    @Before
    public void setUp() {
        Stub.start();
    }

    @Test
    public void makeUrlPutsStoredTokenOrEmptyInQuery() {
        // No token is stored yet, so the query gets token=empty.
        assertEquals("x/list?token=empty", HttpUtil.makeUrl("x/list", new HashMap<String, String>()));
        SPUtils.put(app, "token", "T");
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "2");
        // An existing query is kept and joined with &: the stored token comes first, then the
        // params.
        assertEquals("x/list?a=1&token=T&page=2", HttpUtil.makeUrl("x/list?a=1", params));
    }

    @Test
    public void repliesReachHandlerAsSuccessErrorInvalidTokenOrFailure() throws Exception {
        HttpUtil.getHttp("v1/user/info", "{\"id\":7}", handler);
        Stub.await(() -> reply != null);
        // No logIn yet, so the reply comes back as what 5.
        assertEquals(5, reply.what);

        Stub.logIn(app);
        reply = null;
        HttpUtil.getHttp("v1/user/info", "{\"id\":7}", handler);
        Stub.await(() -> reply != null);
        assertEquals(1, reply.what);
        assertEquals("7", JSON.parseObject(reply.obj.toString()).getJSONObject("data").getString("id"));

        reply = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "8");
        // The full URL with a params map: this reply carries id at the top level, while the
        // string-body call above nests it under data.
        HttpUtil.getHttp(Config.getApiUrl("v1/user/info"), params, handler);
        Stub.await(() -> reply != null);
        assertEquals(1, reply.what);
        assertEquals("8", JSON.parseObject(reply.obj.toString()).getString("id"));

        reply = null;
        // Phone "1" makes get_password answer with an error, delivered as what 2.
        params.put("phone", "1");
        HttpUtil.postHttp(Config.getApiUrl("v1/auth/get_password"), params, handler);
        Stub.await(() -> reply != null);
        assertEquals(2, reply.what);
        assertTrue(reply.obj.toString().contains("手机号不合法"));

        reply = null;
        // Port 1 on localhost refuses the connection, and that transport failure also arrives as
        // 404.
        HttpUtil.postHttp("http://127.0.0.1:1/v1/auth/login", params, handler);
        Stub.await(() -> reply != null);
        assertEquals(404, reply.what);
    }

    @Test
    public void non2xxStatusReachesHandlerAsFailureFromEachMethod() throws Exception {
        // An unknown path gives a non-2xx status; each of the three request forms turns it into
        // what 404.
        HttpUtil.postHttp(Config.getApiUrl("nowhere"), new HashMap<String, String>(), handler);
        Stub.await(() -> reply != null);
        assertEquals(404, reply.what);

        reply = null;
        HttpUtil.getHttp("nowhere", "", handler);
        Stub.await(() -> reply != null);
        assertEquals(404, reply.what);

        reply = null;
        HttpUtil.getHttp(Config.getApiUrl("nowhere"), new HashMap<String, String>(), handler);
        Stub.await(() -> reply != null);
        assertEquals(404, reply.what);
    }
}
