/*
 * Runs a full-screen web page for the GDT OAuth consent flow and reports the resulting
 * authorization code. show() stores a listener in a static field and launches the activity. init()
 * then builds the authorization URL from the configured client ID, the URL-encoded callback URL
 * and the device's Android ID, and loads it. The web view's URL listener watches for a load of the
 * callback URL. It saves any authorization_code that URL carries, calls the listener's success or
 * fail, reveals the close button and schedules finish(). Back presses are refused until that
 * callback has been seen, which canGoBack tracks.
 */
package com.zensarel.callbackcore.adapters.impls.gdt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.zensarel.callbackcore.CallBackSDK;
import com.zensarel.callbackcore.CommonDeviceUtil;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.CommonUtil;
import com.zensarel.callbackcore.ResourceUtil;
import com.zensarel.callbackcore.SharedPreferencesUtil;
import com.zensarel.callbackcore.view.GDTAuthWebView;

import java.net.URLEncoder;

public class GDTAuthActivity extends Activity {
    /**
     * Set only once the callback URL has loaded; until then onBackPressed keeps the user on the
     * consent page.
     */
    private boolean canGoBack = false;
    private GDTAuthWebView mGDTAuthWebView;
    private Button h5Btn;
    /**
     * Static, so each call to show() replaces whatever listener an earlier call set, for every
     * instance of this activity.
     */
    private static AuthorizationListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.overridePendingTransition(0, 0);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(GDTAuthActivity.this, "callback_h5_layout"));
        mGDTAuthWebView = findViewById(ResourceUtil.getId(GDTAuthActivity.this, "callback_h5_webview"));
        h5Btn = findViewById(ResourceUtil.getId(GDTAuthActivity.this, "callback_h5close_button"));
        // Hidden until the callback is reached, so the page offers no close control before the
        // user answers.
        h5Btn.setVisibility(View.GONE);
        init();
    }

    private void init() {
        h5Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mGDTAuthWebView.setUrlLoadingListener(urlLoadingListener);
        String clientId = CallBackSDK.getInstance().getCallBackConfig().getGDTConfig().clientId;
        // With no client ID the activity closes at once and the listener receives neither success
        // nor fail.
        if (!CommonUtil.isNullOrEmpty(clientId)) {
            String params = String.format(GDTAPIAdapter.authUrlformat, clientId, URLEncoder.encode(GDTAPIAdapter.gameCallbackUrl), CommonDeviceUtil.getAndroidID(GDTAuthActivity.this));
            String authUrl = GDTAPIAdapter.authUrl + params;
            CommonLogUtil.e("cbsdk", "GDT OAuth URL: " + authUrl);
            mGDTAuthWebView.loadUrl(getApplicationContext(), authUrl);
        } else {
            CommonLogUtil.e("cbsdk", "Return gdt clientId is empty");
            finish();
        }
    }

    private GDTAuthWebView.UrlLoadingListener urlLoadingListener = new GDTAuthWebView.UrlLoadingListener() {
        @Override
        public void loading(final String url) {
            // Only loads whose URL starts with the callback URL end the flow; every other page
            // load inside the consent site passes through without action.
            if (url.startsWith(GDTAPIAdapter.gameCallbackUrl)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A callback URL without a non-empty authorization_code parameter takes
                        // the fail branch; a present code is first saved in the mgcbsdk
                        // preferences, then passed to success.
                        String code = Uri.parse(url).getQueryParameter("authorization_code");
                        String message;
                        if (!TextUtils.isEmpty(code)) {
                            SharedPreferencesUtil.putString(GDTAuthActivity.this, "mgcbsdk", "SPU_GDT_AUTHORIZATION_CODE", code);
                            if (mListener != null) {
                                mListener.success(code);
                            }
                            message = "授权成功，3秒后自动返回游戏";
                        } else {
                            if (mListener != null) {
                                mListener.fail();
                            }
                            message = "授权失败，3秒后自动返回游戏";
                        }
                        canGoBack = true;
                        h5Btn.setText("");
                        h5Btn.setBackgroundResource(ResourceUtil.getDrawableId(GDTAuthActivity.this, "callback_h5_close"));
                        h5Btn.setClickable(true);
                        h5Btn.setVisibility(View.VISIBLE);
                        Toast.makeText(GDTAuthActivity.this, message, Toast.LENGTH_SHORT).show();
                        // Passing 3 gives a delay of (3 + 1) * 1000 = 4000 ms before finish()
                        // runs.
                        autoCloseActivity(3);
                    }
                });
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (canGoBack) {
            finish();
        } else {
            Toast.makeText(GDTAuthActivity.this, "请同意游戏授权申请", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (mGDTAuthWebView != null) {
            mGDTAuthWebView.removeAllViews();
            mGDTAuthWebView.clearCache(true);
            mGDTAuthWebView.destroy();
            mGDTAuthWebView = null;
        }
        super.onDestroy();
    }

    private void autoCloseActivity(int timeOut) {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, (timeOut + 1) * 1000);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context, such as the application
     * context, to start this screen.
     */
    public static void show(Context context, AuthorizationListener listener) {
        Intent intent = new Intent(context, GDTAuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        mListener = listener;
    }

    public interface AuthorizationListener {
        void success(String code);

        void fail();
    }
}
