/*
 * Shows a web page inside the app. After the view is created, attachUI sets up a WebView and loads
 * a fixed address, while the WebViewClient routes progress and error reports to the host
 * CommonActivity. A progress dialog spans each page load, from start to finish.
 */
package com.peltatra.edelweiss.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltatra.edelweiss.CommonActivity;
import com.peltatra.edelweiss.R;

public class BookLabFragment extends Fragment {

    public BookLabFragment() {
        // Empty Constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_lab, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachUI();
    }

    private void attachUI() {
        // The WebView is looked up in the host activity's view hierarchy rather than in the
        // fragment's own root view.
        WebView webView = (WebView) getActivity().findViewById(R.id.webView_booklab);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Cached resources are preferred even when stale; the network is used only when no cached
        // copy exists.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // getActivity() is null once the fragment has detached, so late WebView callbacks
                // skip the cast and the message.
                if (getActivity() != null) ((CommonActivity) getActivity()).showMsg(description);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start shows the host's progress dialog, which onPageFinished hides
                // again.
                if (getActivity() != null) ((CommonActivity) getActivity()).showProgressDialog();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (getActivity() != null) ((CommonActivity) getActivity()).hideProgressDialog();
            }
        });

        webView.loadUrl("http://shop.vendor.example/");
    }
}
