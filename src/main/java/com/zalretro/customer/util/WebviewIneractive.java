/*
 * Opens WebActivity from the Context given at construction, passing the page to show in a Bundle.
 * Each goWebview overload stores "html" and adds "hParam" only when param is not the empty string.
 * The overloads differ only in which extra keys they add, and WebActivity has to read the same key
 * names. goHttpWebview instead passes a full address under "httpUrl" and sets no "html" key.
 */
package com.zalretro.customer.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalretro.customer.cloudlingkit.activity.WebActivity;

public class WebviewIneractive {
    private Context context;

    public WebviewIneractive(Context context) {
        this.context = context;
    }

    /*跳转webview
    html :html路径
    param: 参数路径
    extra :hash值
     */
    public void goWebview(String html,String param,String extra) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("html", html);
        bundle.putString("extra", extra);
        // A null param is not equal to "", so it is still stored under "hParam", with a null
        // value.
        if(!"".equals(param)) {
            bundle.putString("hParam", param);
        }
        intent.putExtras(bundle);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }
    /**
     * Same as the three-argument form, plus creatType, is_private and id. extraId is stored under
     * the same "extra" key.
     */
    public void goWebview(String html,String param,String extraId,String creatType,String is_private,String id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("html", html);
        bundle.putString("extra", extraId);
        bundle.putString("creatType", creatType);
        bundle.putString("is_private", is_private);
        bundle.putString("id", id);
        if(!"".equals(param)) {
            bundle.putString("hParam", param);
        }
        intent.putExtras(bundle);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }
    public void goWebview(String html,String param) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("html", html);
        if(!"".equals(param)) {
            bundle.putString("hParam", param);
        }
        intent.putExtras(bundle);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }

    /*跳转webview
    html:http地址
     */
    public void goHttpWebview(String html) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("httpUrl", html);
        intent.putExtras(bundle);
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }
}
