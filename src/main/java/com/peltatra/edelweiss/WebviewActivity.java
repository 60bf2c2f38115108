/*
 * Opens the URL from the intent's "url" extra in a full-screen WebView with JavaScript enabled. A
 * progress bar is shown from the start of each page load until it finishes.
 */
package com.peltatra.edelweiss;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebviewActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and keeps the window off displays that are not secure.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_webview);
        String url = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.webview_registration);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Giving the WebView a client keeps link navigation inside this view. The client also
        // drives the progress bar.
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

    }

    private class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets this WebView load each requested URL itself, so it is not
            // handed to another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar appears for each page load, including links followed inside the view.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is hidden again once the page reports that it has finished.
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);

        }
    }
}
