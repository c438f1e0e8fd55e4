/*
 * Sends GET and form-POST requests asynchronously with OkHttp and reports each outcome to an
 * Android Handler as a Message. Every request method first builds its URL with makeUrl, which
 * appends the saved token and any query params. The response callback then reads the JSON body's
 * "code" and "msg" fields and picks a what value. The request methods differ mainly in what they
 * put in msg.obj: the raw body, or just its "data" or "msg" field. Results arrive on OkHttp's
 * callback thread, so the Handler is the only route back to the caller's thread.
 */
package com.zalretro.customer.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.HAppliactaion;
import com.alibaba.fastjson.JSON;
import com.zalretro.customer.cloudlingkit.config.Config;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

// Handler 消息: 1 成功, 2 业务失败, 5 token失效, 404 请求失败
public class HttpUtil {
    /**
     * Only the form fields go in the POST body. The token still travels in the URL query, because
     * makeUrl is given an empty map and adds the token alone.
     */
    public static void postHttp(String url, HashMap<String,String> params,final Handler handler) {
        String requestUrl = makeUrl(url,new HashMap());
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        // toString is called on each key and value, so a null key or value throws here, before any
        // request is made.
        for (HashMap.Entry<String, String> entry : params.entrySet()) {
            formBody.add(entry.getKey().toString(),entry.getValue().toString());
        }
        // This logs the url as passed in, without the token query that makeUrl added to
        // requestUrl.
        Log.i("请求url",url);
        Log.i("请求params",formBody.toString());
        RequestBody body = formBody.build();
        // Every call builds a fresh OkHttpClient, so no client is shared between requests.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(requestUrl)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
                msg.what=404;
                handler.sendMessage(msg);
            }
            @Override
            public void onResponse(Response response) throws IOException {
                Message msg = new Message();
                // A non-2xx response is reported as 404, the same as a network failure.
                if(response.isSuccessful()){
                    // string() reads and consumes the whole body, so the body cannot be read a
                    // second time.
                    String responseBody = response.body().string();
                    try {
                        // A body that does not parse into a map, or that has no "code" entry,
                        // throws inside the try and is reported as 404. Likewise, an "error" code
                        // with no "msg" entry fails at the equals call and also becomes 404.
                        HashMap<String, String> r = JSON.parseObject(responseBody, HashMap.class);
                        if(r.get("code").equals("success")){
                            msg.what=1;
                            msg.obj=responseBody;
                            handler.sendMessage(msg);
                        }else if(r.get("code").equals("error")&&r.get("msg").equals("invalid token")){
                            msg.what=5;
                            handler.sendMessage(msg);
                        }else if(r.get("code").equals("error")&&r.get("msg").equals("健康币不足")){
                            // Only for this message is obj the msg text alone. Every other failure
                            // passes the whole body, so a handler can show this text directly.
                            msg.what=2;
                            msg.obj= r.get("msg");
                            handler.sendMessage(msg);
                        }else {
                            msg.what=2;
                            msg.obj=responseBody;
                            handler.sendMessage(msg);
                        }
                    }catch (Exception e){
                        msg.what=404;
                        handler.sendMessage(msg);
                    }
                }else{
                    // The body is closed here because it was never read, which releases the
                    // connection.
                    response.body().close();
                    msg.what=404;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * json_str must be a JSON object of params, or "" for none. For example, "{\"page\":\"2\"}"
     * adds "&page=2". Unlike the other two methods, the url is first resolved through
     * Config.getApiUrl.
     */
    public static void getHttp(String url,String json_str,Handler handler) {
        HashMap<String,String> params;
        if(json_str.equals("")){
            params=new HashMap();
        }else{
            params=JSON.parseObject(json_str, HashMap.class);
        }
        String requestUrl = makeUrl(Config.getApiUrl(url),params);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(requestUrl)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
                msg.what=404;
                handler.sendMessage(msg);
            }
            @Override
            public void onResponse(Response response) throws IOException {
                Message msg = new Message();
                if(response.isSuccessful()){
                    String responseBody = response.body().string();
                    try {
                        HashMap<String, String> r = JSON.parseObject(responseBody, HashMap.class);
                        if(r.get("code").equals("success")){
                            msg.what=1;
                            msg.obj=responseBody;
                            handler.sendMessage(msg);
                        }else if(r.get("code").equals("error")&&r.get("msg").equals("invalid token")){
                            msg.what=5;
                            handler.sendMessage(msg);
                        }else {
                            msg.what=2;
                            msg.obj=responseBody;
                            handler.sendMessage(msg);
                        }
                    }catch (Exception e){
                        msg.what=404;
                        handler.sendMessage(msg);
                    }
                }else{
                    response.body().close();
                    msg.what=404;
                    handler.sendMessage(msg);
                }
            }
        });
    }

   /**
    * On success obj holds only the "data" field, and on business failure only the "msg" field. The
    * handler therefore receives fields, not the raw JSON the other two methods send.
    */
   public static void getHttp(String url,HashMap<String,String> params,final Handler handler) {

        String surl = makeUrl(url,params);
        Log.i("get:",url);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(surl)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
                msg.what=404;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Message msg = new Message();
                if(response.isSuccessful()){
                    String responseBody = response.body().string();
                    try {
                        HashMap<String, String> r = JSON.parseObject(responseBody, HashMap.class);
                        if(r.get("code").equals("success")){
                            msg.what=1;
                            msg.obj=r.get("data");
                            handler.sendMessage(msg);
                        }else if(r.get("code").equals("error")&&r.get("msg").equals("invalid token")){
                            msg.what=5;
                            handler.sendMessage(msg);
                        }else {
                            msg.what=2;
                            msg.obj=r.get("msg");
                            handler.sendMessage(msg);
                        }
                    }catch (Exception e){
                        msg.what=404;
                        handler.sendMessage(msg);
                    }
                }else{
                    response.body().close();
                    msg.what=404;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Appends the stored token and then each param, its value URL-encoded. For example, url "x/list",
     * token "T" and params {page:2} give "x/list?token=T&page=2". A url that already holds "?" gets
     * "&token=T" instead.
     */
    public static String makeUrl(String url,HashMap<String,String> params){
        // An empty stored token is replaced with "empty", so the query always carries a token
        // value. The token itself is appended without encoding.
        String token = SPUtils.getToken(HAppliactaion.getInstance());
        if(token.equals("")){
            token="empty";
        }
        String s;
        if(url.indexOf("?")>-1){
            s=url+"&token="+token;
        }else {
            s=url+"?token="+token;
        }
        // Keys are appended raw, and only values pass through Uri.encode, so "a b" becomes
        // "a%20b". Params come out in HashMap iteration order, not insertion order. A null value
        // is written as the text "null".
        for (Object o : params.keySet()) {
            s += "&" + o + "=" + Uri.encode(String.valueOf(params.get(o)));
        }
        return s;
    }

    /**
     * A callback shape with a success that carries the response text, a failure with no payload,
     * and an error that carries the response text. Nothing in this class calls it.
     */
    public interface HttpCallBack{
        void onSuccess(String respString);
        void onFailure();
        void onError(String respString);
    }
}
