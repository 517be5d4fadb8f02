/*
 * Base for channel banner adapters: subclasses load and show ads, while this class keeps per-area
 * state, schedules auto refresh and routes callbacks. Area status, the ready banner and the
 * showing banner live in static maps keyed by mAreaId, so every instance for the same area shares
 * those entries. Refresh settings come from the area's banner ext info at construction; when
 * enabled, a main-thread Handler runs refreshRunnable after the configured seconds, and it marks
 * the load as a refresh and calls loadAD. mProxyBannerListener forwards results of outside loads
 * to the app listener, shows or reports refresh results, and re-arms the timer after each show
 * result. SDK lifecycle callbacks cancel the timer when the app is left and re-arm it when the app
 * returns.
 */
package com.elvoria.framework.core.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvoria.base.api.agent.PluginBannerAgent;
import com.elvoria.base.api.agent.PluginNativeAgent;
import com.elvoria.base.api.agent.PluginNativeBannerAgent;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.callback.SDKLifecycleCallbacks;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.common.utils.DensityUtil;
import com.zensarel.callbackcore.ResourceUtil;
import com.elvoria.framework.bean.Banner;
import com.elvoria.gameadapter.listener.JCBannerListener;
import com.elvoria.router.JCRouter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractBannerPluginAdapter extends AbstractPluginAdapter<JCBannerListener> {

    // 这个类的目标，就是各个渠道的banner adapter去继承

    private JCBannerListener mBannerListener;

    // 1.各广告区域的显示状态
    private static Map<String, ADStatus> sAreaStatusMap = new ConcurrentHashMap<>();
    // 2.各广告区域已就绪和正在展示的Banner
    private static Map<String, Banner> sReadyBannerMap = new ConcurrentHashMap<>();
    /**
     * These are ConcurrentHashMaps, which reject null keys and values, so mAreaId and any stored
     * banner must be non-null.
     */
    private static Map<String, Banner> sShowingBannerMap = new ConcurrentHashMap<>();

    // 标记load类型：1 外部调用加载，2 自动刷新加载
    public int loadType = proxyCallLoad;
    /**
     * refreshRunnable sets loadType to refreshCallLoad and this class never sets it back, so later
     * callbacks keep routing as refreshes until something assigns proxyCallLoad.
     */
    public static final int proxyCallLoad = 1;
    public static final int refreshCallLoad = 2;

    // 获取AutoRefresh的Banner相关参数
    private static final String REFRESH_STATUS_KEY = "banner_refresh_status";
    private static final String REFRESH_PACING_KEY = "banner_pacing";
    /**
     * Refresh runs only when this is 1; it stays 0 when the ext info is null, cannot be parsed, or
     * lacks the key.
     */
    private int autoRefreshStatus = 0;
    /**
     * Refresh interval in seconds; a missing key reads as 0, which posts the refresh with no
     * delay.
     */
    private int autoRefreshPacing;
    /**
     * Bound to the main Looper, so refreshRunnable and the loadAD call inside it run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only read here, through getX() and getY(); both start at 0.
     */
    protected int bannerX = 0;
    protected int bannerY = 0;

    AbstractBannerPluginAdapter(String areaId) {
        super(areaId);
        // 初始化自动刷新状态和刷新频率
        Banner banner = mADConfig.getBannerByAreaIdWithPriority(mAreaId);
        // With no banner configured, the constructor logs and returns, leaving autoRefreshStatus
        // at 0 and lifecycle callbacks unregistered, so this instance never auto refreshes.
        if (banner == null){
            logAction("刷新Banner被拦截",null,null,null,LOAD_VERIFY_ERROR,
                    "请检查后台是否已配置第三方广告平台参数和优先级");
            return;
        }

        String extInfo = banner.getExtInfo();
        try {
            // Parse failures, including a null ext info, are swallowed and leave both settings at
            // their defaults.
            JSONObject jsonObject = new JSONObject(extInfo == null ? "" : extInfo);
            autoRefreshStatus = jsonObject.optInt(REFRESH_STATUS_KEY);
            autoRefreshPacing = jsonObject.optInt(REFRESH_PACING_KEY);
        } catch (JSONException e) {}

        // 注册SDK生命周期回调
        registerAppCallbacks();
    }

    // 设置Banner监听
    public void setBannerListener(JCBannerListener listener){
        mBannerListener = listener;
    }

    /**
     * Passed to show() when a refresh load succeeds; this class never assigns it, so it holds
     * whatever a subclass stores.
     */
    Activity mActivity;

    /**
     * Stores the listener before delegating, so callbacks raised by the show reach it.
     */
    @Override
    @Deprecated
    public void show(Activity activity, JCBannerListener listener) {
        // 1.设置BannerListener。
        setBannerListener(listener);
        // 2.调用BannerView的show()
        show(activity);
    }

    /**
     * Same as above, but shows on the SDK's main activity.
     */
    @Override
    @Deprecated
    public void show(JCBannerListener listener) {
        // 1.设置BannerListener
        setBannerListener(listener);
        // 2.调用BannerView的show()
        show(SDKContext.getInstance().getELVORIAMainActivity());
    }

    public abstract void show(Activity activity);

    /**
     * Detaches the ready banner's previous container from its parent, if it has one; refresh
     * scheduling and lifecycle callbacks are left unchanged.
     */
    public void destroy() {
        // 从父布局中删除之前的BannerViewGroup
        Banner readyBanner = getReadyBanner();
        if (readyBanner != null){
            ViewGroup bannerViewGroup = readyBanner.getPreBannerViewGroup();
            if (bannerViewGroup != null){
                if (bannerViewGroup.getParent() != null){
                    ((ViewGroup)bannerViewGroup.getParent()).removeView(bannerViewGroup);
                }
            }
        }
    }

    /**
     * Status is set to GONE before the timer is cancelled, so a refresh result already in flight
     * sees GONE and is not shown; the showing banner's ad type picks which agent to hide.
     */
    public void gone() {
        // 1.标记该广告区域为隐藏
        sAreaStatusMap.put(mAreaId, ADStatus.GONE);
        // 2.停止刷新
        mHandler.removeCallbacks(refreshRunnable);
        // 3.隐藏正在展示的广告
        Banner showingBanner = getShowingBanner();
        if (showingBanner != null){
            if (showingBanner.getAdType() != null){
                if (showingBanner.getAdType() == ADType.Banner){
                    PluginBannerAgent bannerAgent = showingBanner.getPluginBannerAgent();
                    if (bannerAgent != null){
                        bannerAgent.gone();
                    }
                }else if (showingBanner.getAdType() == ADType.NativeBanner){
                    PluginNativeBannerAgent bannerAgent = showingBanner.getPluginNativeBannerAgent();
                    if (bannerAgent != null){
                        bannerAgent.gone();
                    }
                }else if (showingBanner.getAdType() == ADType.Native){
                    PluginNativeAgent nativeAgent = showingBanner.getPluginNativeAgent();
                    if (nativeAgent != null){
                        nativeAgent.gone();
                    }
                }
            }
        }
    }

    /**
     * VISIBLE is stored before tryRefreshBanner so the scheduled refresh may load; then the agent
     * matching the showing banner's type is made visible again.
     */
    public void visible() {
        // 标记该广告区域为可见
        sAreaStatusMap.put(mAreaId, ADStatus.VISIBLE);
        // 尝试刷新
        tryRefreshBanner();
        // 显示正在展示的广告
        Banner showingBanner = getShowingBanner();
        if (showingBanner != null){
            if (showingBanner.getAdType() != null){
                if (showingBanner.getAdType() == ADType.Banner){
                    PluginBannerAgent bannerAgent = showingBanner.getPluginBannerAgent();
                    if (bannerAgent != null){
                        bannerAgent.visible();
                    }
                }else if (showingBanner.getAdType() == ADType.Native){
                    PluginNativeAgent nativeAgent = showingBanner.getPluginNativeAgent();
                    if (nativeAgent != null){
                        nativeAgent.visible();
                    }
                }else if (showingBanner.getAdType() == ADType.NativeBanner){
                    PluginNativeBannerAgent bannerAgent = showingBanner.getPluginNativeBannerAgent();
                    if (bannerAgent != null){
                        bannerAgent.visible();
                    }
                }
            }
        }
    }

    /**
     * Returns a view only when the ready banner's type is Banner; NativeBanner, Native, a null
     * type or no ready banner all give null.
     */
    public View getBannerView() {
        // 只有Banner广告才有返回值
        Banner readyBanner = getReadyBanner();
        if (readyBanner != null){
            if (readyBanner.getAdType() != null){
                if (readyBanner.getAdType() == ADType.Banner){
                    PluginBannerAgent bannerAgent = readyBanner.getPluginBannerAgent();
                    return bannerAgent.getBannerView();
                }else {
                    return null;
                }
            }else {
                return null;
            }
        }else {
            return null;
        }
    }

    /**
     * True only when a ready banner exists, its type is Banner, NativeBanner or Native, and that
     * type's agent is non-null and reports ready.
     */
    @Override
    public boolean isReady() {
        // NativeBanner，Native，Banner统一在这里判断是否就绪
        Banner readyBanner = getReadyBanner();
        if (readyBanner != null){
            if (readyBanner.getAdType() != null){
                if (readyBanner.getAdType() == ADType.Banner){
                    PluginBannerAgent bannerAgent = readyBanner.getPluginBannerAgent();
                    if (bannerAgent != null && bannerAgent.isReady()){
                        return true;
                    }else {
                        return false;
                    }
                }else if (readyBanner.getAdType() == ADType.NativeBanner){
                    PluginNativeBannerAgent bannerAgent = readyBanner.getPluginNativeBannerAgent();
                    if (bannerAgent != null && bannerAgent.isReady()){
                        return true;
                    }else {
                        return false;
                    }
                }else if (readyBanner.getAdType() == ADType.Native){
                    PluginNativeAgent nativeAgent = readyBanner.getPluginNativeAgent();
                    if (nativeAgent != null && nativeAgent.isReady()){
                        return true;
                    }else {
                        return false;
                    }
                }else {
                    return false;
                }
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    public abstract void release();

    // 将bannerView放入新建的FrameLayout容器后添加到Activity，水平居中，gravity为距顶部或底部的dp值
    void addBannerToActivity(Activity activity , Banner banner, View bannerView,
                             int adWidth , int adHeight , boolean isTop , int gravity){
        // With a null activity or view, nothing is added and the banner's container is not
        // updated.
        if (activity == null){
            return;
        }
        if (bannerView == null){
            return;
        }
        // 1.获取WindowManager，开始计算宽高信息
        WindowManager windowManager = activity.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // Pixel width of the default display, used only to centre the ad horizontally.
        int widthPixels = displayMetrics.widthPixels;
        // 2.创建广告的容器
        FrameLayout frameLayout = new FrameLayout(activity);
        // 3.设置FrameLayout的位置参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the ad with a left margin; for example, a 1080 px screen and a 640 wide ad give
        // (1080 - 640) / 2 = 220, and an ad wider than the screen gives a negative margin.
        layoutParams.leftMargin = (widthPixels - adWidth) / 2;
        // Top placement uses the default gravity plus a top margin; bottom placement sets
        // START|BOTTOM so the left margin still applies, with the dp offset converted to pixels.
        if (isTop){
            layoutParams.topMargin = CommonUtil.dip2px(activity,gravity);
        }else {
            layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            layoutParams.bottomMargin = CommonUtil.dip2px(activity,gravity);
        }
        frameLayout.setLayoutParams(layoutParams);
        frameLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // 4.将bannerView添加到FrameLayout中.
        // 4.1如果这个视图对象已经存在父布局，则先从其父布局中移除
        if (bannerView.getParent() != null){
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);
        }
        // Adding a view that still has a parent throws IllegalStateException, which is why it is
        // detached first.
        frameLayout.addView(bannerView);
        // 5.将FrameLayout添加到Activity的内容视图中
        activity.addContentView(frameLayout,layoutParams);
        // 6.将布局存储在广告数据中
        banner.setBannerViewGroup(frameLayout);
    }

    public int getX(){
        return this.bannerX;
    }

    public int getY(){
        return this.bannerY;
    }

    /**
     * If the router's extra service approves, adds a 15×15 dp close image at the top-end corner,
     * inset 10 dp from the right and 3 dp from the top; any exception is printed and the image is
     * skipped.
     */
    private void addClose(Banner banner,Activity activity,ViewGroup frameLayout){
        try {
            boolean isAdd = JCRouter.getInstance().getExtraService().tryAddClose(banner.getExtInfo(),
                    banner.getAdid());
            if (isAdd){
                TextView view = new TextView(activity);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(activity,15),
                        DensityUtil.dip2px(activity,15));
                layoutParams.gravity = Gravity.END;
                layoutParams.rightMargin = DensityUtil.dip2px(activity,10);
                layoutParams.topMargin = DensityUtil.dip2px(activity,3);
                view.setLayoutParams(layoutParams);
                view.setBackgroundResource(ResourceUtil.getDrawableId(activity,"jc_common_close"));
                frameLayout.addView(view);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** ---------------------Banner广告展示，获取广告 -------------------- */
    // 加载Banner广告
    protected abstract void loadBanner(Banner banner);
    // 加载NativeBanner广告
    protected abstract void loadNativeBanner(Banner banner);
    // 加载Native广告
    protected abstract void loadNative(Banner banner);

    // 缓存已就绪的Banner
    void setReadyBanner(Banner banner){
        // Replaces any earlier ready banner for this area, for every instance that shares mAreaId.
        sReadyBannerMap.put(mAreaId,banner);
    }

    // 移除已就绪的Banner
    void removeReadyBanner(){
        sReadyBannerMap.remove(mAreaId);
    }

    // 缓存正在显示的banner广告
    void setShowingBanner(Banner banner){
        sShowingBannerMap.put(mAreaId,banner);
    }

    // 获取已经请求好的Banner
    Banner getReadyBanner(){
        if (!sReadyBannerMap.containsKey(mAreaId)){
            return null;
        }
        return sReadyBannerMap.get(mAreaId);
    }

    // 获取正在展示的Banner
    Banner getShowingBanner(){
        if (!sShowingBannerMap.containsKey(mAreaId)){
            return null;
        }else {
            return sShowingBannerMap.get(mAreaId);
        }
    }

    // 移除正在展示的Banner
    void removeShowingBanner(){
        sShowingBannerMap.remove(mAreaId);
    }

    // 获取广告层面是否展示
    private ADStatus getAreaBannerVisible(){
        // An area never marked by gone() or visible() counts as VISIBLE, so refreshes and refresh
        // shows go ahead by default.
        if (!sAreaStatusMap.containsKey(mAreaId)){
            return ADStatus.VISIBLE;
        }else {
            return sAreaStatusMap.get(mAreaId);
        }
    }

    // 代理监听：按loadType区分外部调用加载和自动刷新加载的回调
    JCBannerListener mProxyBannerListener = new JCBannerListener() {
        @Override
        public void onRequestBannerSuccess() {
            // For outside loads, every result goes straight to the app listener.
            if (loadType == proxyCallLoad){
                if (mBannerListener != null){
                    mBannerListener.onRequestBannerSuccess();
                }
            }
            // Refresh loads show the new banner on mActivity unless the area is GONE; with no app
            // listener set, the refreshed banner is not shown.
            if (loadType == refreshCallLoad){
                // 判断广告层面是否可以刷新
                if (mBannerListener != null){
                    // 添加到父布局中
                    if (getAreaBannerVisible() == ADStatus.GONE){
                        return;
                    }
                    show(mActivity);
                }
            }
        }

        @Override
        public void onRequestBannerFailure(String code, String msg) {
            if (loadType == proxyCallLoad){
                if (mBannerListener != null){
                    mBannerListener.onRequestBannerFailure(code,msg);
                }
            }
            // A refresh failure is reported and the timer re-armed only while a listener exists
            // and the area is visible; after gone(), it is visible() that restarts the timer.
            if (loadType == refreshCallLoad){
                if (mBannerListener != null){
                    // 广告层面的判断
                    if (getAreaBannerVisible() == ADStatus.GONE){
                        return;
                    }
                    mBannerListener.onRefreshBannerFailure(code,msg);
                    // 刷新失败后继续尝试刷新
                    tryRefreshBanner();
                }
            }
        }

        // Every show result re-arms the timer, whatever the loadType and whether or not a listener
        // is set, so each displayed banner starts a fresh interval.
        @Override
        public void onShowBannerSuccess() {
            if (loadType == proxyCallLoad){
                if (mBannerListener != null){
                    mBannerListener.onShowBannerSuccess();
                }
            }
            // A refresh that shows successfully is reported as a refresh success, not a show
            // success.
            if (loadType == refreshCallLoad){
                if (mBannerListener != null){
                    onRefreshBannerSuccess();
                }
            }
            // 尝试刷新
            tryRefreshBanner();

        }

        @Override
        public void onShowBannerFailure(String code, String msg) {
            if (loadType == proxyCallLoad){
                if (mBannerListener != null){
                    mBannerListener.onShowBannerFailure(code,msg);
                }
            }
            // Likewise, a failed refresh show is reported through onRefreshBannerFailure.
            if (loadType == refreshCallLoad){
                if (mBannerListener != null){
                    onRefreshBannerFailure(code,msg);
                }
            }
            // 尝试刷新
            tryRefreshBanner();
        }

        @Override
        public void onRefreshBannerSuccess() {
            if (mBannerListener != null){
                mBannerListener.onRefreshBannerSuccess();
            }
        }

        @Override
        public void onRefreshBannerFailure(String code, String msg) {
            if (mBannerListener != null){
                mBannerListener.onRefreshBannerFailure(code,msg);
            }
        }

        @Override
        public void onClickBanner(String adId) {
            if (mBannerListener != null){
                mBannerListener.onClickBanner(adId);
            }
        }

    };

    /**
     * Status is checked when the runnable fires, because another instance for the same area can
     * set GONE in the shared map without cancelling this instance's Handler.
     */
    private Runnable refreshRunnable = () -> {
        if (getAreaBannerVisible() != ADStatus.GONE){
            // loadType is set before loadAD so that the load's callbacks are routed as a refresh.
            loadType = refreshCallLoad;
            loadAD();
        }
    };

    // 配置开启了自动刷新时，按配置的间隔（秒）重新加载
    private void tryRefreshBanner() {
        // Removing first keeps at most one pending refresh per instance, so repeated calls push
        // the deadline back instead of stacking; for example, a pacing of 30 posts a 30000 ms
        // delay. A pacing above 2147483 overflows the int product, and Handler treats a negative
        // delay as 0.
        if (autoRefreshStatus == 1 && mHandler != null){
            mHandler.removeCallbacks(refreshRunnable);
            mHandler.postDelayed(refreshRunnable,autoRefreshPacing * 1000);
        }
    }

    /**
     * Cancels only the pending refresh and leaves the status unchanged, so the next show result or
     * visible() schedules it again.
     */
    protected void stopRefresh(){
        mHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * sdkLifecycleCallbacks is an instance field initialised before the constructor body runs, so
     * it is non-null here even though it is declared later.
     */
    private void registerAppCallbacks() {
        SDKContext.getInstance().registerSDKLifecycleCallbacks(sdkLifecycleCallbacks);
    }

    protected void unregisterAppCallbacks() {
        SDKContext.getInstance().unregisterSDKLifecycleCallbacks(sdkLifecycleCallbacks);
    }

    /**
     * Kept as a final field so unregisterAppCallbacks passes the same object that was registered.
     */
    private final SDKLifecycleCallbacks sdkLifecycleCallbacks = new SDKLifecycleCallbacks() {
        @Override
        public void openApp() {
            // Returning to the app restarts a full interval.
            tryRefreshBanner();
        }

        @Override
        public void leaveApp() {
            // Leaving the app cancels the pending refresh without changing the area status.
            mHandler.removeCallbacks(refreshRunnable);
        }
    };
}
