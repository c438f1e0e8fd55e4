/*
 * Exposes methods to page JavaScript in a WebView: showing toasts, closing the activity,
 * publishing to EventBus, opening pages and making HTTP requests. post and get pass a Handler to
 * HttpUtil and react to the message codes it receives. Results go back to the page by evaluating a
 * named JavaScript callback in the same WebView. Relative request entrances in post and relative
 * page names in open are resolved against the Config host.
 */
package com.zalretro.customer.cloudlingkit.webapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalretro.customer.cloudlingkit.activity.LoginActivity;
import com.zalretro.customer.cloudlingkit.config.Config;
import com.zalretro.customer.util.HttpUtil;
import com.zalretro.customer.util.WebviewIneractive;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class Api {

    public Context context;

    public WebView webView;
    public Fragment fragment;

    public Api(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * getActivity is read at construction, so the fragment must already be attached or context
     * stays null.
     */
    public Api(Fragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
        this.context = fragment.getActivity();
    }

    @JavascriptInterface
    public void toast(String res){
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
    }
    /**
     * Casts context to Activity, so this works only when the bridge was built with an Activity
     * context.
     */
    @JavascriptInterface
    public void finish(){
        ((Activity)context).finish();
    }
    /**
     * Posts the raw string to the default EventBus, where String subscribers receive it, and also
     * logs it under the tag publish.
     */
    @JavascriptInterface
    public void publish(String res){
        EventBus.getDefault().post(res);
        Log.i("publish",res);
    }
    @JavascriptInterface
    public void post(String entrance,String json_str,final String cb) {

        // Codes handled: 1 passes the body to the callback. 2 toasts the body and also passes it.
        // 404 only shows a fixed toast, so the page gets no reply. 5 opens LoginActivity and
        // finishes the current activity. Any other code is ignored.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final String res;
                switch (msg.what) {
                    case 1:
                        res = msg.obj.toString();
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The body is inserted unquoted, so it must be a valid script
                                // expression. For example, callback onData with body {"a":1} gives
                                // javascript:onData({"a":1}).
                                String js = "javascript:" + cb + "(" + res + ")";
                                webView.loadUrl(js);
                            }
                        });
                        break;
                    case 2:
                        res = msg.obj.toString();
                        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:" + cb + "(" + res + ")");
                            }
                        });
                        break;
                    case 404:
                        Toast.makeText(context, "\u7f51\u7edc\u94fe\u63a5\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Activity activity = (Activity) context;
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();
                        break;

                }
            }

        };

        // fastjson turns the JSON object text into the parameter map sent to the API URL built
        // from entrance.
        HashMap<String, String> params = JSON.parseObject(json_str,new HashMap<String, String>().getClass());

        HttpUtil.postHttp(Config.getApiUrl(entrance), params, handler);
    }
    @JavascriptInterface
    public void open(String url){
        // A URL with no "http" anywhere in it is treated as a page name. For example,
        // "mydata.html" becomes host plus "mydata.html"; a URL containing "http" is used
        // unchanged.
        if(url.indexOf("http")<=-1){
            url = Config.getHtmlUrl(url);
        }
        final WebviewIneractive webviewIneractive = new WebviewIneractive(context);
        webviewIneractive.goHttpWebview(url);
    }
    @JavascriptInterface
    public void get(String entrance, String json_str, final String cb) {

        // The message codes are handled exactly as in post.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final String res;
                switch (msg.what) {
                    case 1:
                        res = msg.obj.toString();
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                String js = "javascript:" + cb + "(" + res + ")";
                                webView.loadUrl(js);
                            }
                        });
                        break;
                    case 2:
                        res = msg.obj.toString();
                        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:" + cb + "(" + res + ")");
                            }
                        });
                        break;
                    case 404:
                        Toast.makeText(context, "\u7f51\u7edc\u94fe\u63a5\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Activity activity = (Activity) context;
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();
                        break;

                }
            }

        };

        // Unlike post, entrance and the JSON text are passed to HttpUtil as given, without
        // Config.getApiUrl and without parsing.
        HttpUtil.getHttp(entrance, json_str, handler);
    }

}
