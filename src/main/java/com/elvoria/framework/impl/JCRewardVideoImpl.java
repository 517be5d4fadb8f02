/*
 * Wraps one ad area as a reward video for the game, and picks at run time whether the area serves
 * reward videos or interstitials according to the ad config. init resolves the type and builds the
 * matching plugin adapter manager. While the config is absent the type stays Unknown, so isReady
 * and both show methods resolve it again before acting. A listener given early is kept, and its
 * registration is retried on those later calls. For interstitial areas, events reach an inner
 * listener that turns them into reward video callbacks on the game's listener.
 */
package com.elvoria.framework.impl;

import android.app.Activity;
import android.content.Context;

import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.framework.core.plugin.AbstractPluginAdapter;
import com.elvoria.framework.factory.PluginAdapterFactory;
import com.elvoria.framework.subject.ADSubject;
import com.elvoria.gameadapter.api.JCRewardVideo;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class JCRewardVideoImpl implements JCRewardVideo {

    /**
     * Set once a listener is registered with ADSubject. It is reset when the current type cannot
     * take the listener, so a later call may register again.
     */
    private AtomicBoolean hasBeenSetListener = new AtomicBoolean(false);
    private String mAreaId;
    private ADType mADType;
    private Context mContext;
    private JCRewardVideoListener mListener;
    private String errorLog;
    private AbstractPluginAdapter<JCRewardVideoListener> mRewardVideoAdapterManager;
    private AbstractPluginAdapter<JCInterstitialListener> mInterAdapterManager;

    public JCRewardVideoImpl(Context context, String areaId) {
        mContext = context;
        mAreaId = areaId;
        // Logged whenever isReady or a show call finds no usable type or manager. It is built once
        // from the area id and never rebuilt, even after the type resolves.
        errorLog = String.format("\u5c55\u793a\u6fc0\u52b1\u89c6\u9891\u88ab\u62e6\u622a==>\u5f53\u524d\u57df[ %s ]-\u5e7f\u544a\u5e73\u53f0[  ]-ADID[  ]-\u8fd4\u56de\u7801[ 30001 ]-\u8fd4\u56de\u4fe1\u606f[ %s ]",
                mAreaId,
                "\u8bf7\u68c0\u67e5\u540e\u53f0\u57dfID\u4ee5\u53ca\u662f\u5426\u5df2\u914d\u7f6e\u7b2c\u4e09\u65b9\u5e7f\u544a\u5e73\u53f0\u53c2\u6570\u548c\u4f18\u5148\u7ea7");
        init();
    }

    /**
     * Each call replaces the type but creates a manager only for an RVideo or Inter type. Any
     * other type leaves both managers as they were, which is null until a type resolves.
     */
    private void init() {
        mADType = getADType();
        if (mADType == ADType.RVideo) {
            mRewardVideoAdapterManager = PluginAdapterFactory.getInstance().createPluginRewardVideoAdapterManager(mAreaId);
        }
        if (mADType == ADType.Inter) {
            mInterAdapterManager = PluginAdapterFactory.getInstance().createPluginInterAdapterManager(mAreaId);
        }
    }

    /**
     * Without a config, SDK init is started on the main activity if it has not run yet, and
     * Unknown is returned so later calls resolve the type again. With a config, the area's real
     * type is read from it.
     */
    private ADType getADType() {
        ADConfig adConfig = ADContext.getInstance().getAdConfig();
        if (adConfig == null) {
            if (ADContext.getInstance().isNoInited()) {
                ADContext.getInstance().initSDK(SDKContext.getInstance().getELVORIAMainActivity());
            }
            return ADType.Unknown;
        }
        return adConfig.getRealADTypeByAreaId(mAreaId);
    }

    @Override
    public void setRewardVideoListener(JCRewardVideoListener listener) {
        // compareAndSet lets only the first of racing callers go on; the others return without
        // storing their listener.
        if (hasBeenSetListener.compareAndSet(false, true)) {
            mListener = listener;
            // An RVideo area registers the game's listener directly, and an Inter area registers
            // the translating inner listener instead. With any other type, or a null listener on
            // an RVideo area, the flag is cleared so isReady or show can retry with the stored
            // listener.
            if (mADType == ADType.RVideo && mListener != null) {
                ADSubject.getInstance().registerRewardVideoListener(mAreaId, mListener);
            } else if (mADType == ADType.Inter) {
                ADSubject.getInstance().registerInterListener(mAreaId, mInterstitialListener);
            } else {
                hasBeenSetListener.set(false);
            }
        }
    }

    @Override
    public boolean isReady() {
        if (mADType == ADType.Unknown) {
            init();
        }
        // Retries registration with the listener kept from an earlier call made before the type
        // was known, once the type above is resolved.
        if (!hasBeenSetListener.get() && mListener != null) {
            setRewardVideoListener(mListener);
        }
        // A missing manager counts as not ready. An unresolved type logs the error and returns
        // false.
        if (mADType == ADType.RVideo) {
            return mRewardVideoAdapterManager == null ? false : mRewardVideoAdapterManager.isReady();
        } else if (mADType == ADType.Inter) {
            return mInterAdapterManager == null ? false : mInterAdapterManager.isReady();
        } else {
            CommonLogUtil.e("JCExtLog", errorLog);
        }
        return false;
    }

    @Override
    public void show(Activity activity) {
        if (mADType == ADType.Unknown) {
            init();
        }
        if (!hasBeenSetListener.get() && mListener != null) {
            setRewardVideoListener(mListener);
        }
        // Reward areas pass the game's listener for show events, and interstitial areas pass the
        // inner listener. Any other case is only logged.
        if (mADType == ADType.RVideo && mRewardVideoAdapterManager != null) {
            mRewardVideoAdapterManager.show(activity, mListener);
        } else if (mADType == ADType.Inter && mInterAdapterManager != null) {
            mInterAdapterManager.show(activity, mInterstitialListener);
        } else {
            CommonLogUtil.e("JCExtLog", errorLog);
        }
    }

    @Override
    public void show() {
        if (mADType == ADType.Unknown) {
            init();
        }
        if (!hasBeenSetListener.get() && mListener != null) {
            setRewardVideoListener(mListener);
        }
        if (mADType == ADType.RVideo && mRewardVideoAdapterManager != null) {
            mRewardVideoAdapterManager.show(SDKContext.getInstance().getTaskTopActivity(), mListener);
        } else if (mADType == ADType.Inter && mInterAdapterManager != null) {
            mInterAdapterManager.show(SDKContext.getInstance().getTaskTopActivity(), mInterstitialListener);
        } else {
            CommonLogUtil.e("JCExtLog", errorLog);
        }
    }

    /**
     * Maps interstitial events onto the reward video listener. It reads mListener at event time,
     * so a listener set after construction is still reached. The two inter video show events are
     * ignored.
     */
    private JCInterstitialListener mInterstitialListener = new JCInterstitialListener() {
        @Override
        public void onRequestInterSuccess() {
            if (mListener != null) {
                mListener.onRequestVideoSuccess();
            }
        }

        @Override
        public void onRequestInterFailure(String code, String msg) {
            if (mListener != null) {
                mListener.onRequestVideoFailure(code, msg);
            }
        }

        @Override
        public void onShowInterVideoSuccess() {

        }

        @Override
        public void onShowInterVideoFailure(String code, String msg) {

        }

        // A close is reported as the video closing and then a reward being granted, whatever
        // hasClosed says.
        @Override
        public void onClosedInter(boolean hasClosed) {
            if (mListener != null) {
                mListener.onVideoClosed();
                mListener.onRewarded(true);
            }
        }

        @Override
        public void onShowInterSuccess() {
            if (mListener != null) {
                mListener.onShowVideoSuccess();
            }
        }

        @Override
        public void onShowInterFailure(String code, String msg) {
            if (mListener != null) {
                mListener.onShowVideoFailure(code, msg);
            }
        }

        @Override
        public void onClickInter() {
            if (mListener != null) {
                mListener.onVideoClick();
            }
        }
    };
}
