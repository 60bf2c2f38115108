/*
 * Hosts the corporate sign-up flow in a WebView and turns the server's final page into an activity
 * result. onCreate loads the sign-up page from base_server_url with JavaScript enabled and
 * installs MyWebViewClient. That client's onPageStarted compares each new URL with three fixed
 * result URLs. On a match it calls closeActivity, which stores the status as the
 * registration_status extra, sets the result code and finishes.
 */
package com.peltatra.edelweiss;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class ActivityRegistrationWeb extends AppCompatActivity {

    private ProgressBar progressBar;
    private WebView webView;
    public static final int REGISTRATION_SUCCESSFUL = 1;
    public static final int REGISTRATION_FAILED = 2;
    public static final int REGISTRATION_VERIFICATION_PENDING = 3;
    /**
     * The result URLs are fixed strings, not built from BuildConfig.base_server_url, so they match
     * only pages at this exact host and path.
     */
    private final String SUCCESS_URL = "https://healthportal.example/CorporateSignup/Success";
    private final String FAILURE_URL = "https://healthportal.example/CorporateSignup/Failure";
    private final String VERIFICATION_PENDING_URL = "https://healthportal.example/CorporateSignup/VerificationPending";


@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // FLAG_SECURE keeps the window's content out of screenshots and the recent-apps preview.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE);
    setContentView(R.layout.activity_registration_web);

    webView = (WebView) findViewById(R.id.webview_registration);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webView.setWebViewClient(new MyWebViewClient());
    webView.loadUrl(BuildConfig.base_server_url + "/CorporateSignup/Index?isFromMobile=true");
}

/**
 * Only REGISTRATION_SUCCESSFUL yields RESULT_OK; failed and pending both yield RESULT_OK-1, so the
 * caller must read registration_status to tell them apart. Any other status sets no result, so the
 * caller gets the default RESULT_CANCELED when finish runs.
 */
private void closeActivity(int status) {
    Intent intent = new Intent();
    intent.putExtra("registration_status", status);
    if (status == REGISTRATION_SUCCESSFUL) {
        setResult(RESULT_OK, intent);
    } else if (status == REGISTRATION_FAILED) {
        setResult(RESULT_OK-1, intent);
    }  else if (status == REGISTRATION_VERIFICATION_PENDING) {
        setResult(RESULT_OK-1, intent);
    }
    finish();
}

private class MyWebViewClient extends WebViewClient {

    public MyWebViewClient() {}

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The progress bar is shown at each page start and hidden again in onPageFinished.
        progressBar.setVisibility(View.VISIBLE);

        // Only these result URLs end the screen, and only on a whole-URL, case-insensitive match,
        // so a query string or trailing slash won't match.
        if (url.equalsIgnoreCase(SUCCESS_URL)) {
            closeActivity(REGISTRATION_SUCCESSFUL);
            return;
        } else if (url.equalsIgnoreCase(FAILURE_URL)) {
            closeActivity(REGISTRATION_FAILED);
            return;
        } else if (url.equalsIgnoreCase(VERIFICATION_PENDING_URL)) {
            closeActivity(REGISTRATION_VERIFICATION_PENDING);
            return;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the WebView load every navigation itself, so each redirect starts a
        // page and reaches onPageStarted, where the result URLs are checked.
        return false;
    }
}
}
