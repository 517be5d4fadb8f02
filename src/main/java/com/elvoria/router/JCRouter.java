/*
 * Holds one process-wide implementation for each of ten service interfaces behind a lazily created
 * singleton. Each register method fills its slot only while that slot is still null, so the first
 * non-null registration wins and later ones are silently ignored, while registering null leaves
 * the slot open. Each getter throws a checked Exception naming the service when its slot is empty,
 * so a service must be registered before it is fetched.
 */
package com.elvoria.router;

import com.elvoria.router.service.ADService;
import com.elvoria.router.service.AuServService;
import com.elvoria.router.service.BHTService;
import com.elvoria.router.service.CallbackService;
import com.elvoria.router.service.ExtraService;
import com.elvoria.router.service.InAppService;
import com.elvoria.router.service.PayService;
import com.elvoria.router.service.RedPackageService;
import com.elvoria.router.service.TrackService;
import com.elvoria.router.service.UserService;

public final class JCRouter {

    /**
     * Each of the ten fields is written only by its register method while null and read only by
     * its getter; none has an initial value, so all start empty.
     */
    private ADService mADService;
    private InAppService mInAppService;
    private TrackService mTrackService;
    private UserService mUserService;
    private AuServService mAuSerService;
    private CallbackService mCallbackService;
    private PayService mPayService;

    private RedPackageService mRpService;
    private ExtraService mExtraService;
    private BHTService mBHTService;

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization builds the single instance once, even when several threads call at the same
     * time.
     */
    private static class InnerSingletonHolder {
        private static final JCRouter instance = new JCRouter();
    }

    public static JCRouter getInstance() {
        return InnerSingletonHolder.instance;
    }

    public void registerADService(final ADService adService) {
        // Example: registering A and then B leaves A in place, so getADService keeps returning A;
        // no method here replaces or clears a registered service.
        if (mADService == null){
            this.mADService = adService;
        }
    }

    /**
     * Fails instead of returning null, so callers must catch or declare Exception; the message
     * names the missing service.
     */
    public ADService getADService() throws Exception {
        if (mADService == null){
            throw new Exception("ELVORIA ADService is null.");
        }
        return this.mADService;
    }


    public void registerInAppService(final InAppService inAppService) {
        if (mInAppService == null){
            this.mInAppService = inAppService;
        }
    }

    public InAppService getInAppService() throws Exception {
        if (mInAppService == null){
            throw new Exception("ELVORIA InAppService is null.");
        }
        return this.mInAppService;
    }

    public void registerTrackService(final TrackService trackService) {
        if (mTrackService == null){
            this.mTrackService = trackService;
        }
    }
    public TrackService getTrackService() throws Exception {
        if (mTrackService == null){
            throw new Exception("ELVORIA TrackService is null");
        }
        return mTrackService;
    }

    public void registerUserService(UserService userService) {
        if (mUserService == null){
            this.mUserService = userService;
        }
    }
    public UserService getUserService() throws Exception {
        if (mUserService == null){
            throw new Exception("ELVORIA UserService is null");
        }
        return mUserService;
    }

    public void registerAuServService(AuServService auServService) {
        if (mAuSerService == null){
            this.mAuSerService = auServService;
        }
    }
    public AuServService getAuServService() throws Exception{
        if (mAuSerService == null){
            throw new Exception("ELVORIA AuServService is null");
        }
        return mAuSerService;
    }

    public void registerCallbackService(CallbackService callbackService) {
        if (mCallbackService == null){
            this.mCallbackService = callbackService;
        }
    }
    public CallbackService getCallbackService() throws Exception{
        if (mCallbackService == null){
            throw new Exception("ELVORIA CallbackService is null");
        }
        return mCallbackService;
    }

    public void registerPayService(PayService payService) {
        if (mPayService == null){
            this.mPayService = payService;
        }
    }
    public PayService getPayService() throws Exception{
        if (mPayService == null){
            throw new Exception("ELVORIA PayService is null");
        }
        return mPayService;
    }

    public void registerRedPackageService(RedPackageService redPackageService) {
        if (mRpService == null){
            this.mRpService = redPackageService;
        }
    }
    public RedPackageService getRedPackageService() throws Exception {
        if (mRpService == null){
            throw new Exception("ELVORIA RedPackageService is null");
        }
        return mRpService;
    }

    public void registerExtraService(ExtraService extraService) {
        if (mExtraService == null){
            this.mExtraService = extraService;
        }
    }
    public ExtraService getExtraService() throws Exception {
        if (mExtraService == null){
            throw new Exception("ELVORIA ExtraService is null");
        }
        return mExtraService;
    }

    public void registerBHTService(BHTService bhtService) {
        if (mBHTService == null){
            this.mBHTService = bhtService;
        }
    }
    public BHTService getBHTService() throws Exception {
        // This message, like those of the other getters after InAppService, has no trailing
        // period, unlike the ADService and InAppService messages, so code that matches exact texts
        // must allow for both forms.
        if (mBHTService == null){
            throw new Exception("ELVORIA BHTService is null");
        }
        return mBHTService;
    }
}
