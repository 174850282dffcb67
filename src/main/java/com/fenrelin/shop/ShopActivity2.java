/*
 * Shows the url extra full screen in a WebView built in code. Script is enabled, and a plain
 * WebViewClient keeps link navigation inside the view.
 */
package com.fenrelin.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** The shop page: a WebView of the url it is started with. */
public class ShopActivity2 extends AppCompatActivity {

    public static void start(Activity activity, String url) {
        activity.startActivity(new Intent(activity, ShopActivity2.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created from the activity context and used directly as the content, so no layout file is
        // involved.
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
