package com.zalretro.customer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.zalretro.customer.cloudlingkit.config.Config;
import com.zalretro.customer.util.SPUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Test helper: the stub server of stubs/ on the port of Config.host, and waiting for its replies. */
public class Stub {

    public static final String PHONE = "13800138000";

    public static void start() {
        try {
            StubServer.start(URI.create(Config.host).getPort());
        } catch (BindException alreadyUp) {
            // started by an earlier test of this run
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until the condition holds: replies reach it from OkHttp's own thread. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply within 5 s");
            }
            Thread.sleep(20);
        }
    }

    /** Logs PHONE in at the stub and stores its token as LoginActivity does. */
    public static void logIn(Context context) throws IOException {
        post("v1/auth/get_password", "phone=" + PHONE);
        String reply = post("v1/auth/login", "phone=" + PHONE + "&code=" + StubServer.codes.get(PHONE));
        SPUtils.put(context, "token", JSON.parseObject(reply).getJSONObject("data").getString("token"));
    }

    private static String post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.getApiUrl(path)).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
