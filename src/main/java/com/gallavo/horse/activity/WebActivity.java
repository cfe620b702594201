/*
 * Hosts a WebView that loads the intent's URL with JavaScript enabled. The system back key walks
 * back through the page history before it closes the screen.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.R;

/**
 * Shows the page under extra "URL" with the title under extra "TITLE".
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("TITLE"));

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("URL");
        // Without a URL the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The title bar's back arrow always finishes the screen; only the system back key steps
        // through page history.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
