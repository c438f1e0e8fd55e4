/*
 * Shows one web page with a back button, a title bar and pull-to-refresh. onCreate takes a full
 * address from the httpUrl extra, or builds one from the html, hParam and extra extras. setUrl
 * then configures the WebView, exposes an Api object to page scripts as Android and loads the
 * address. The clients installed in setUrl take the header from the first page title, hide the
 * loading overlay and stop the refresh spinner when a page finishes, and start a call for tel
 * links.
 */
package com.zalretro.customer.cloudlingkit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalretro.customer.R;
import com.zalretro.customer.cloudlingkit.config.Config;
import com.zalretro.customer.cloudlingkit.webapi.Api;
import com.zalretro.customer.util.PhoneUtil;

public class WebActivity extends AppCompatActivity {

    WebView webView;
    Activity mActivity;
    private SwipeRefreshLayout swipeRefreshLayout;

    boolean load_title = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_web);

        findViewById(R.id.lt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent=getIntent();
        // getExtras() returns null when the intent carries no extras, so callers must send at
        // least one.
        String html = intent.getExtras().getString("httpUrl");
        if (html == null) {
            // Example: html page.html, hParam id=3 and extra top give Config.getHtmlUrl of
            // page.html followed by ?id=3#top; empty parts are left out.
            html = Config.getHtmlUrl(intent.getStringExtra("html"));
            if (!TextUtils.isEmpty(intent.getStringExtra("hParam")))
                html += "?" + intent.getStringExtra("hParam");
            if (!TextUtils.isEmpty(intent.getStringExtra("extra")))
                html += "#" + intent.getStringExtra("extra");
        }

        setUrl(html);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.main_srl);
        // onPageFinished stops the spinner once the reload completes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

    }

    /**
     * Looks up the WebView, configures it and starts loading html; the title, loading overlay and
     * refresh spinner react through the clients installed here.
     */
    public void setUrl(String html){
        webView = (WebView)findViewById(R.id.at_web);

        WebSettings ws = webView.getSettings();

        ws.setJavaScriptEnabled(true);

        ws.setDomStorageEnabled(true);


        // 1024 * 1024 * 8 = 8388608 bytes of application cache, stored in the app's cache
        // directory.
        ws.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getCacheDir().getAbsolutePath();
        ws.setAppCachePath(appCachePath);
        ws.setDatabaseEnabled(true);
        String dbPath = this.getDir("database", Context.MODE_PRIVATE).getPath();
        ws.setDatabasePath(dbPath);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);

        // The application cache is switched on only when Config.is_pro is set; the size and path
        // above matter only then.
        if(Config.is_pro)
            ws.setAppCacheEnabled(true);

        ws.setDefaultTextEncodingName("UTF-8");
        ws.setPluginState(WebSettings.PluginState.ON);

        // setMixedContentMode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        ws.setJavaScriptEnabled(true);
        Api api = new Api(mActivity,webView);
        // Page scripts call the Api object through the global name Android.
        webView.addJavascriptInterface(api,"Android");

        WebChromeClient wvcc = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only the first title received is shown; titles from later pages or reloads leave
                // the header unchanged.
                if(!load_title){
                    TextView tv = (TextView)findViewById(R.id.tv_title);
                    tv.setText(title);
                    load_title = true;
                }


            }
        };

        webView.setWebChromeClient(wvcc);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView v, String url)
            {
                // Hides the loading overlay and ends any pull-to-refresh whenever a page finishes.
                findViewById(R.id.lt_loading).setVisibility(View.GONE);
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Any URL containing tel is checked: it must split on colons into exactly two
                // parts, and the second must pass PhoneUtil.isMobile before ACTION_CALL is
                // started. The return value below still decides loading on its own.
                if(url.indexOf("tel") > -1){
                    String[] t = url.split(":");
                    if(t.length == 2 && PhoneUtil.isMobile(t[1])){
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                        mActivity.startActivity(intent);
                    }
                }

                // Only the app's own pages load here, where they get the "Android" bridge
                return !url.startsWith(Config.host);
            }

        });

        webView.loadUrl(html);

    }
}
