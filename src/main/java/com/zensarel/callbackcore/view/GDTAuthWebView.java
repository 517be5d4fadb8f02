package com.zensarel.callbackcore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for the GDT authorize page; tells the listener every page it starts loading, so the
 * redirect to the game callback URL can be caught.
 */
public class GDTAuthWebView extends WebView {

    private UrlLoadingListener mUrlLoadingListener;

    public interface UrlLoadingListener {
        void loading(String url);
    }

    public GDTAuthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This is reported at the start of each page, redirects included, so the callback
                // URL is seen before its content loads.
                super.onPageStarted(view, url, favicon);
                // Starts that happen before a listener is set are not reported.
                if (mUrlLoadingListener != null) {
                    mUrlLoadingListener.loading(url);
                }
            }
        });
    }

    public void setUrlLoadingListener(UrlLoadingListener listener) {
        mUrlLoadingListener = listener;
    }

    public void loadUrl(Context context, String url) {
        loadUrl(url);
    }
}
