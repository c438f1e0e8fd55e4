/*
 * Shows one web page per fragment. newInstance stores the URL in the arguments bundle, and
 * onCreateView builds a WebView with JavaScript and DOM storage enabled, exposes an Api object to
 * the page's scripts as "Android", then loads that URL.
 */
package com.zalretro.customer.cloudlingkit.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalretro.customer.cloudlingkit.webapi.Api;

public class WebFragment extends Fragment {

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the URL is still there when the system recreates the fragment.
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Registered before loadUrl so the interface is present when the loaded page's scripts
        // run.
        webView.addJavascriptInterface(new Api(this, webView), "Android");
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
