/*
 * An Activity base class for splash ads. A subclass calls startSplashActivity, which records the
 * ad id, puts the ids and extras on an Intent and launches it from mActivity. That id is also the
 * key under which the event listener is stored in a static map shared by every instance. A skip
 * button counts down on the main looper and can be tapped. Both the countdown and a tap route
 * through sendChannelClose, which notifies the listener at most once per launch.
 */
package com.elvoria.base.api.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.elvoria.base.api.callback.ChannelSplashEventListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PluginSplashAdapter extends FragmentActivity {
    public static final String SPLASH_ADID_TAG = "splash_adid_tag";
    public static final String SPLASH_EXT_INFO = "splash_ext_info";
    public static final String SPLASH_LOCAL_EXTRAS = "splash_local_extras";


    /**
     * The map is static, so an instance can fetch a listener that was registered by another
     * instance with the same ad id.
     */
    public static Map<String, ChannelSplashEventListener> mChannelSplashNotifyListenerMap = new HashMap<>();

    protected void setChannelSplashNotifyListener(ChannelSplashEventListener channelSplashNotify) {
        // The listener is stored under whatever mAdid holds at the time, so call this after
        // startSplashActivity has set the id, or it lands under a null or old key.
        mChannelSplashNotifyListenerMap.put(mAdid, channelSplashNotify);
    }

    protected ChannelSplashEventListener getChannelSplashNotifyListener() {
        // Returns null when mAdid is null or empty or has no registered listener.
        if (!TextUtils.isEmpty(mAdid) && mChannelSplashNotifyListenerMap.containsKey(mAdid)) {
            return mChannelSplashNotifyListenerMap.get(mAdid);
        }
        return null;
    }

    protected Activity mActivity;
    protected String mAdid;
    protected int mAdSource; // 广告来源

    protected String mAdSourceUnitId; // 广告单元id
    protected PluginSplashAdapter mSplashAdapter;
    protected String mWaterfallId;

    protected abstract boolean isWork();

    protected abstract void loadSplashAd();

    public abstract void showSplash(String adid,  String extInfo, String localExtras, ChannelSplashEventListener channelSplashNotify);


    private PluginSDKAdapter mChannelPluginSDKAdapter;

    public PluginSDKAdapter getSDKAdapter() {
        return mChannelPluginSDKAdapter;
    }

    public void init(PluginSDKAdapter channelPluginSDKAdapter) {
        this.mChannelPluginSDKAdapter = channelPluginSDKAdapter;
    }

    // 组装好广告内容的布局
    private ViewGroup mADContentViewGroup;
    private ImageView mADIconView;
    private TextView mADTitleView;

    public void setADContentViewGroup(ViewGroup viewGroup) {
        mADContentViewGroup = viewGroup;
    }

    public ViewGroup getADContentViewGroup() {
        return mADContentViewGroup;
    }


    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Builds the Intent from splashClz and then follows the same steps as the Intent overload
     * below.
     */
    @Deprecated
    protected void startSplashActivity(String adid, String extInfo, String localExtras, Class<?> splashClz) {
        // Clearing the flag lets the close event fire again for this new launch.
        isCallClose.set(false);
        this.mAdid = adid;
        Intent splashActivityIntent = new Intent(mActivity, splashClz);
        splashActivityIntent.putExtra(SPLASH_ADID_TAG, adid);
        if (!TextUtils.isEmpty(extInfo)) {
            splashActivityIntent.putExtra(SPLASH_EXT_INFO, extInfo);
        }
        if (!TextUtils.isEmpty(localExtras)) {
            splashActivityIntent.putExtra(SPLASH_LOCAL_EXTRAS, localExtras);
        }
        try {
            // Empty or null localExtras read as no extras. Any other text that is not a JSON
            // object only has its JSONException printed, and the splash activity is never launched.
            JSONObject localExtrasJsonObject = new JSONObject(TextUtils.isEmpty(localExtras) ? "{}" : localExtras);
            // Only the value 1 counts as set; a missing key or any other number takes the else
            // branch.
            boolean resultFlag = localExtrasJsonObject.optInt("extra_start_splash", 0) == 1;
            if (resultFlag) {
                Log.i("JCSplash", "launchMode: singleInstance");
                splashActivityIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // mActivity must already be set, or these launch calls throw a
                // NullPointerException.
                mActivity.startActivity(splashActivityIntent);

            } else {
                Log.i("JCSplash", "launchMode: singleTask");
                // setFlags replaces any flags already on the Intent with FLAG_ACTIVITY_SINGLE_TOP
                // alone, and the result request code is 0.
                splashActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivityForResult(splashActivityIntent, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the caller's Intent, so its extras and, in the else branch, its flags are changed in
     * place.
     */
    protected void startSplashActivity(Intent intent, String adid, String extInfo, String localExtras) {
        isCallClose.set(false);
        this.mAdid = adid;
        intent.putExtra(SPLASH_ADID_TAG, adid);
        if (!TextUtils.isEmpty(extInfo)) {
            intent.putExtra(SPLASH_EXT_INFO, extInfo);
        }
        if (!TextUtils.isEmpty(localExtras)) {
            intent.putExtra(SPLASH_LOCAL_EXTRAS, localExtras);
        }
        try {
            // Empty or null localExtras read as no extras. Any other text that is not a JSON
            // object only has its JSONException printed, and the splash activity is never launched.
            JSONObject localExtrasJsonObject = new JSONObject(TextUtils.isEmpty(localExtras) ? "{}" : localExtras);
            boolean resultFlag = localExtrasJsonObject.optInt("extra_start_splash", 0) == 1;
            if (resultFlag) {
                Log.i("JCSplash", "launchMode: singleInstance");
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mActivity.startActivity(intent);

            } else {
                Log.i("JCSplash", "launchMode: singleTask");
                // This drops any flags the caller had put on the Intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivityForResult(intent, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private TextView mSkipView;
    /**
     * Seconds left before the skip button closes by itself. With the start value 5, the button
     * first shows "5| 跳过", then 4, 3, 2 and 1 at one-second steps, and at 0, about five seconds
     * in, it reads "跳过" and close is sent.
     */
    private int closeCountDown = 5;
    private AtomicBoolean isCallClose = new AtomicBoolean(false);
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            closeCountDown--;
            if (closeCountDown == 0) {
                mSkipView.setText("跳过");
                mSkipView.setClickable(true);
                // Reaching zero sends close but does not finish the activity; only the tap handler
                // calls finish.
                sendChannelClose();
            } else {
                mSkipView.setText(String.format(Locale.getDefault(), "%d| 跳过", closeCountDown));
                sendEmptyMessageDelayed(0, 1 * 1000);
            }
        }
    };

    /**
     * The button stays hidden until showSkipViewCloseBtn. A tap finishes the activity and sends
     * close, and isCallClose keeps a tap plus the countdown end from notifying twice.
     */
    protected void setSkipViewAndEvent(TextView skipView) {
        mSkipView = skipView;
        mSkipView.setVisibility(View.GONE);
        mSkipView.setOnClickListener(v -> {
            finish();
            sendChannelClose();
        });
    }

    /**
     * 显示跳过按钮并开始倒计时
     */
    public void showSkipViewCloseBtn() {
        // Does nothing if setSkipViewAndEvent has not supplied a view, so no countdown starts
        // either.
        if (mSkipView != null) {
            mSkipView.setText(String.format(Locale.getDefault(), "%d| 跳过", closeCountDown));
            mSkipView.setVisibility(View.VISIBLE);
            countDownSkipViewCloseBtn();
        }
    }

    private void countDownSkipViewCloseBtn() {
        mHandler.sendEmptyMessageDelayed(0, 1 * 1000);
    }

    protected void sendChannelClose() {
        // The flag is set only when a listener exists, so a call made before a listener is
        // registered does not use up the single close.
        if (getChannelSplashNotifyListener() != null && !isCallClose.get()) {
            isCallClose.set(true);
            getChannelSplashNotifyListener().sendChannelClose(this);
        }
    }


    public void setAdSource(int adSource) {
        this.mAdSource = adSource;
    }

    public int getAdSource() {
        return mAdSource;
    }

    public void setAdSourceUnitId(String adSourceUnitId) {
        this.mAdSourceUnitId = adSourceUnitId;
    }

    public String getAdSourceUnitId() {
        return mAdSourceUnitId;
    }


    /**
     * The back key is swallowed, so the splash cannot be left with back; it ends through the skip
     * button or subclass code.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
