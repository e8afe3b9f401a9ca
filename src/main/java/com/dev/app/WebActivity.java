/*
 * start() stores the link under EXTRA_URL and onCreate reads it back from the same key. The web
 * view is built in code rather than from a layout.
 */
package com.dev.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one website; links followed inside it stay in the same web view. Each opening counts as a
 * visit for the exit screen.
 */
public class WebActivity extends BaseActivity {
    private static final String EXTRA_URL = "url";

    public static void start(Context context, String webLink) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, webLink);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without its own WebViewClient, a followed link would go to an external browser instead
        // of loading here.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        // Runs on every creation, so a recreated screen counts as another visit.
        ExitAppActivity.recordVisit(getApplicationContext());
    }
}
