/*
 * Interstitial ad object whose backing depends on the ad type that the config assigns to its area.
 * An Inter area uses an interstitial adapter; an RVideo area uses a reward-video adapter whose
 * callbacks are translated into interstitial events. The type is resolved in the constructor and
 * again on isReady and show while it is still Unknown, which is the result whenever no config is
 * loaded. The listener is kept even when registration with ADSubject has to wait, and those same
 * calls retry it. With an Unknown type or a missing adapter, the calls only log a 30001
 * interception message.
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
import com.elvoria.gameadapter.api.JCInter;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class JCInterImpl implements JCInter {

    private Context mContext;
    private String mAreaId;
    private AbstractPluginAdapter<JCInterstitialListener> mInterAdapterManager;
    private AbstractPluginAdapter<JCRewardVideoListener> mRewardVideoAdapterManager;
    private JCInterstitialListener mListener;
    private ADType mADType;
    private AtomicBoolean hasBeenSetListener = new AtomicBoolean(false);

    /**
     * Built once in the constructor from the area ID, so isReady and both show overloads log the
     * same text.
     */
    private String errorLog;

    public JCInterImpl(Context mContext, String areaId) {
        this.mContext = mContext;
        this.mAreaId = areaId;
        errorLog = String.format("展示插屏被拦截==>当前域[ %s ]-广告平台[  ]-ADID[  ]-返回码[ %s ]-返回信息[ %s ]",
                mAreaId,
                "30001",
                "请检查后台域ID以及是否已配置第三方广告平台参数和优先级");
        init();
    }

    /**
     * Sets at most one adapter, matching the resolved type; for Unknown or any other type neither
     * field is set, and calling again once the type is known fills in the matching adapter.
     */
    private void init(){
        mADType = getADType();
        if(mADType == ADType.Inter){
            mInterAdapterManager = PluginAdapterFactory.getInstance().createPluginInterAdapterManager(mAreaId);
        }
        if(mADType == ADType.RVideo){
            mRewardVideoAdapterManager = PluginAdapterFactory.getInstance().createPluginRewardVideoAdapterManager(mAreaId);
        }
    }

    private ADType getADType(){
        ADConfig adConfig = ADContext.getInstance().getAdConfig();
        if(adConfig == null){
            // With no config and an uninitialized SDK, initSDK is called with the main activity,
            // but Unknown is still returned this time, so the type is only picked up on a later
            // isReady or show.
            if(ADContext.getInstance().isNoInited()){
                ADContext.getInstance().initSDK(SDKContext.getInstance().getELVORIAMainActivity());
            }
            return ADType.Unknown;
        }
        return adConfig.getRealADTypeByAreaId(mAreaId);
    }

    /**
     * Bridges reward-video callbacks to the stored interstitial listener so that an RVideo area
     * looks like an interstitial to the caller. Show success and show failure each fire both the
     * interstitial and the interstitial-video callback, a close reports onClosedInter(true), and
     * video-end and reward events are dropped. mListener is read when each callback fires, so it
     * reflects the latest stored listener.
     */
    private JCRewardVideoListener mRewardVideoListener = new JCRewardVideoListener() {
        @Override
        public void onRequestVideoSuccess() {
            if(mListener != null){
                mListener.onRequestInterSuccess();
            }
        }

        @Override
        public void onRequestVideoFailure(String errorCode, String errorMsg) {
            if(mListener != null){
                mListener.onRequestInterFailure(errorCode, errorMsg);
            }
        }

        @Override
        public void onShowVideoSuccess() {
            if(mListener != null){
                mListener.onShowInterSuccess();
                mListener.onShowInterVideoSuccess();
            }
        }

        @Override
        public void onShowVideoFailure(String errorCode, String errorMsg) {
            if(mListener != null){
                mListener.onShowInterFailure(errorCode, errorMsg);
                mListener.onShowInterVideoFailure(errorCode, errorMsg);
            }
        }

        @Override
        public void onShowVideoEnd() {
        }

        @Override
        public void onVideoClosed() {
            if(mListener != null){
                mListener.onClosedInter(true);
            }
        }

        @Override
        public void onVideoClick() {
            if(mListener != null){
                mListener.onClickInter();
            }
        }

        @Override
        public void onRewarded(boolean valid) {

        }
    };

    @Override
    public void setInterListener(JCInterstitialListener mListener) {
        // Until a registration succeeds, each call replaces the stored listener; once one
        // succeeds, new listeners are ignored.
        if(!hasBeenSetListener.get()){
            this.mListener = mListener;
            hasBeenSetListener.set(true);
            if(mADType == ADType.Inter){
                ADSubject.getInstance().registerInterListener(mAreaId,this.mListener);
            }else if(mADType == ADType.RVideo){
                //因为JCInter为了兼容rvideo，所以需要代理一下
                ADSubject.getInstance().registerRewardVideoListener(mAreaId, mRewardVideoListener);
            }else{
                // For an Unknown type the flag goes back to false while mListener stays set, which
                // is what lets isReady and show register it later.
                hasBeenSetListener.set(false);
            }
        }
    }

    @Override
    public boolean isReady() {
        if(mADType == ADType.Unknown){
            init();
        }
        // Retries registration for a listener stored before the type was known, once the type
        // above is resolved.
        if(!hasBeenSetListener.get()){
            if(mListener != null){
                setInterListener(mListener);
            }
        }
        if(mADType == ADType.Inter){
            if(mInterAdapterManager == null){
                return false;
            }
            return mInterAdapterManager.isReady();
        }else if(mADType == ADType.RVideo){
            if(mRewardVideoAdapterManager == null){
                return false;
            }
            return mRewardVideoAdapterManager.isReady();
        }
        CommonLogUtil.e("JCExtLog", errorLog);
        return false;
    }

    @Override
    public void show() {
        // Same lazy type resolution and listener retry as isReady, so show works even if isReady
        // was never called.
        if(mADType == ADType.Unknown){
            init();
        }
        if(!hasBeenSetListener.get()){
            if(mListener != null){
                setInterListener(mListener);
            }
        }
        if(mADType == ADType.Inter){
            if(mInterAdapterManager != null){
                // Shows on the task's top activity. For RVideo the bridging listener is passed
                // instead of the caller's, so its events reach the caller as interstitial
                // callbacks.
                mInterAdapterManager.show(SDKContext.getInstance().getTaskTopActivity(), mListener);
                return;
            }
        }else if(mADType == ADType.RVideo){
            if(mRewardVideoAdapterManager != null){
                mRewardVideoAdapterManager.show(SDKContext.getInstance().getTaskTopActivity(), mRewardVideoListener);
                return;
            }
        }
        // Reached for an Unknown type and for a resolved type whose adapter is missing; the
        // listener gets no failure callback here, only the log line.
        CommonLogUtil.e("JCExtLog", errorLog);
    }

    @Override
    public void show(Activity mActivity) {
        if(mADType == ADType.Unknown){
            init();
        }
        if(!hasBeenSetListener.get()){
            if(mListener != null){
                setInterListener(mListener);
            }
        }
        if(mADType == ADType.Inter){
            if(mInterAdapterManager != null){
                // Same flow as show() but on the activity the caller supplies.
                mInterAdapterManager.show(mActivity, mListener);
                return;
            }
        }else if(mADType == ADType.RVideo){
            if(mRewardVideoAdapterManager != null){
                mRewardVideoAdapterManager.show(mActivity, mRewardVideoListener);
                return;
            }
        }
        CommonLogUtil.e("JCExtLog", errorLog);
    }
}
