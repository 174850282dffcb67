/*
 * Opens a url in a WebView under a title bar whose back button closes the screen. The bar shows
 * the title extra. When no title was passed, the WebChromeClient copies each page title the
 * WebView reports into the bar instead.
 */
package com.fenrelin.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrelin.R;

/** A web page with the title bar; without a given title it shows the page's own. */
public class NormalWebActivity extends AppCompatActivity {

    public static void start(Context context, String url, String title) {
        context.startActivity(new Intent(context, NormalWebActivity.class).putExtra("url", url).putExtra("title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String title = getIntent().getStringExtra("title");
        TextView tv_title = findViewById(com.ally.libres.R.id.tv_title);
        tv_title.setText(title);
        findViewById(R.id.linear_back).setOnClickListener(v -> finish());
        WebView web_view = findViewById(R.id.web_view);
        // Script and DOM storage are on, so pages that rely on them can run.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Only a null title counts as none passed; an empty string counts as given and
                // keeps the bar empty.
                if (title == null) tv_title.setText(pageTitle);
            }
        });
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }
}
