/*
 * Drives one area's native ad and expects its calls in order: load, render or renderExpress, show,
 * then destroyNative. A load walks the config entries through next() until a channel answers, and
 * that entry and its agent become this manager's state, replacing and destroying any earlier
 * agent. Render and show use only the stored agent, so each reports failure to the game when no
 * load has succeeded. View work in show and destroyNative runs on the main thread, and the
 * container that show adds is kept so a later show or destroyNative can take it away. The channel
 * adapter map is shared by all instances.
 */
package com.elvoria.framework.core.plugin

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.elvoria.base.api.JCChannel
import com.elvoria.base.api.adapter.PluginNativeAdapter
import com.elvoria.base.api.agent.PluginNativeAgent
import com.elvoria.base.api.callback.ChannelNativeEventListener
import com.elvoria.base.api.callback.ChannelNativeLoadListener
import com.elvoria.common.constants.ADStatus
import com.elvoria.common.constants.ADType
import com.elvoria.common.framework.SDKContext
import com.elvoria.common.task.SDKTask
import com.elvoria.framework.ADContext
import com.elvoria.framework.bean.NativeAd
import com.elvoria.gameadapter.listener.JCNativeListener

import org.json.JSONException
import org.json.JSONObject

import java.util.concurrent.ConcurrentHashMap

/**
 * 信息流插件管理类
 *
 * Loads the area's native ad down its waterfall (loadFixedSizeNativeAd), renders the loaded ad
 * into a view (render / renderExpress), places that view on the top activity (show) and releases
 * it (destroy / destroyNative). Every result goes to the game's JCNativeListener.
 */
class PluginNativeAdapterManager(areaId: String, listener: JCNativeListener?) :
    AbstractNativePluginAdapter(areaId, listener) {

    /**
     * Keyed by channel, so each channel has one adapter for every area and every instance. This
     * class only reads the map, in loadNative.
     */
    companion object {
        // 适配器列表，Native填充Banner也使用此列表
        val nativeAdapterMap: MutableMap<JCChannel, PluginNativeAdapter> = ConcurrentHashMap()
    }

    /**
     * The config entry of the loaded ad, and the loaded ad itself.
     */
    private var mNativeAd: NativeAd? = null
    /**
     * Non-null only from a successful load until destroy(); isReady, render, show, onResume and
     * onPause all go through it.
     */
    private var mNativeAgent: PluginNativeAgent<*>? = null

    /**
     * Container that show() added to the activity; destroyNative() takes it away.
     */
    private var mShowContainer: FrameLayout? = null

    override fun loadFixedSizeNativeAd(widthInDP: Int, heightInDP: Int) {
        // Both gates fail at once with LOAD_VERIFY_ERROR, before the config is read: first an
        // empty area id, then the process-wide channel check.
        if (TextUtils.isEmpty(mAreaId)) {
            logAction("请求Native被拦截", null, null, null, LOAD_VERIFY_ERROR, "当前Native请求域ID为空")
            mNativeAdListener?.onRequestNativeFailure(LOAD_VERIFY_ERROR, "当前Native请求域ID为空")
            return
        }
        if (!ADContext.getInstance().checkChannelCanDoWork()) {
            logAction("请求Native被拦截", null, null, null, LOAD_VERIFY_ERROR, "请求Native被拦截by( s | w | p )")
            mNativeAdListener?.onRequestNativeFailure(LOAD_VERIFY_ERROR, "请求Native被拦截by( s | w | p )")
            return
        }
        // A null entry from the config means the area has nothing configured, and loadNative
        // reports that.
        loadNative(mADConfig.getNativeAdByAreaIdWithPriority(mAreaId), widthInDP, heightInDP)
    }

    /**
     * 加载Native广告
     */
    private fun loadNative(nativeAd: NativeAd?, widthInDP: Int, heightInDP: Int) {
        // Only the first call can get null, because the failure callback checks next() before it
        // recurses.
        if (nativeAd == null) {
            logAction("请求Native被拦截", null, null, null, LOAD_VERIFY_ERROR, "请检查后台是否已配置第三方广告平台参数和优先级")
            mNativeAdListener?.onRequestNativeFailure(LOAD_VERIFY_ERROR, "请检查后台是否已配置第三方广告平台参数和优先级")
            return
        }
        val channelName = nativeAd.jcChannel?.channelName
        // A missing channel, an unregistered adapter or an adapter whose isWork is false stops the
        // whole load here; unlike a channel failure, it does not move on to next().
        val adapter = nativeAd.jcChannel?.let { nativeAdapterMap[it] }
        if (adapter == null || !adapter.isWork) {
            val msg = if (adapter == null) "未加载到第三方Native适配器" else "广告平台SDK未初始化"
            logAction("请求Native被拦截", nativeAd.waterfallId, nativeAd.adid, channelName, LOAD_VERIFY_ERROR, msg)
            mNativeAdListener?.onRequestNativeFailure(LOAD_VERIFY_ERROR, msg)
            return
        }
        // Written before the request, so a callback that comes back synchronously sets LOADED or
        // FREE after this and is not overwritten by LOADING.
        nativeAd.adStatus = ADStatus.LOADING
        nativeAd.loadTime = System.currentTimeMillis()
        nativeAd.pluginNativeAdapter = adapter

        // Built anew for each attempt, so every callback closes over its own entry and channel
        // name, even if a later entry is being tried meanwhile.
        val channelNativeLoadListener = object : ChannelNativeLoadListener {
            override fun sendChannelRequestSuccess(agent: PluginNativeAgent<*>) {
                logAction("请求Native成功", nativeAd.waterfallId, agent.adid, agent.jcChannel.channelName, null, null)
                nativeAd.adStatus = ADStatus.LOADED
                nativeAd.pluginNativeAgent = agent
                // A new load replaces the earlier ad, which is released first.
                mNativeAgent?.destroy()
                // Entry and agent are stored only on success, so a failed load leaves the earlier
                // ad unchanged.
                mNativeAd = nativeAd
                mNativeAgent = agent

                reportADEvent("event_jc_request_native_success", structureADInfo(LOAD_SUCCESS, "Request native success.",
                    agent.jcChannel.channelName, agent.adid, null, null))
                // Code "0" with "success" marks a successful response; the failure path below
                // never reports "0".
                reportResponse(mAreaId, nativeAd.waterfallId, channelName, nativeAd.adid, "0", "success",
                    ADType.Native.typeKey, ADType.Native.typeKey)

                mNativeAdListener?.onRequestNativeSuccess()
            }

            override fun sendChannelRequestFailure(nativeAdapter: PluginNativeAdapter, code: String, message: String) {
                logAction("请求Native失败", nativeAd.waterfallId, nativeAd.adid, channelName, code, message)
                nativeAd.adStatus = ADStatus.FREE

                reportADEvent("event_jc_request_native_failure", structureADInfo(LOAD_FAILURE, "Request native failure.",
                    channelName, nativeAd.adid, code, message))
                // A failure that arrives with code "0" is reported as "999", keeping "0" for
                // success: "0" becomes "999", while a code of "5" passes unchanged.
                reportResponse(mAreaId, nativeAd.waterfallId, channelName, nativeAd.adid, if (code == "0") "999" else code,
                    message, ADType.Native.typeKey, ADType.Native.typeKey)

                // Each failure retries with the same size on the next entry. For entries A, B and
                // C that all fail, the game hears only C's code and message, while each of the
                // three attempts is reported.
                val nextNativeAd = nativeAd.next() as NativeAd?
                if (nextNativeAd != null) {
                    loadNative(nextNativeAd, widthInDP, heightInDP)
                } else {
                    // Reached only when the last entry fails; earlier failures never reach the
                    // game listener.
                    mNativeAdListener?.onRequestNativeFailure(code, message)
                }
            }
        }

        // Logged and reported once per attempt, so a load that tries three entries sends three
        // requests.
        logAction("开始请求Native", nativeAd.waterfallId, nativeAd.adid, channelName, null, null)
        reportADEvent("event_jc_request_native", structureADInfo(null, null, channelName, nativeAd.adid, null, null))
        reportRequest(mAreaId, nativeAd.waterfallId, channelName, nativeAd.adid,
            ADType.Native.typeKey, ADType.Native.typeKey)

        val sizeJson = JSONObject()
        val extraJson = JSONObject()
        // If a put throws, the partly filled objects are still sent.
        try {
            sizeJson.put("width", widthInDP)
            sizeJson.put("height", heightInDP)
            extraJson.put("waterfall_id", nativeAd.waterfallId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Positions as the channel adapters read them: adid, size in dp, extra.
        adapter.requestNativeAd(nativeAd.adid, sizeJson.toString(), extraJson.toString(), channelNativeLoadListener)
    }

    /**
     * False while nothing is loaded, and after destroy().
     */
    override fun isReady(): Boolean {
        return mNativeAgent?.isReady ?: false
    }

    /**
     * render and renderExpress share the same steps: check the stored agent, call it, then judge
     * the result by the view it exposes.
     */
    override fun render() {
        val agent = readyAgentForRender() ?: return
        agent.render()
        // The result is taken from nativeRenderView, read right after the call returns.
        handleRenderResult(agent)
    }

    /**
     * The game supplies the container that the channel draws into.
     */
    override fun renderExpress(adContainerView: ViewGroup) {
        val agent = readyAgentForRender() ?: return
        agent.renderExpress(adContainerView)
        handleRenderResult(agent)
    }

    /**
     * Returns the loaded agent with this manager's event listener set, or null after telling the
     * game that there is nothing to render.
     */
    private fun readyAgentForRender(): PluginNativeAgent<*>? {
        // A local copy, so the check and the returned agent are the same object even if
        // mNativeAgent is replaced meanwhile.
        val agent = mNativeAgent
        if (agent == null || !agent.isReady) {
            logAction("渲染Native失败", mNativeAd?.waterfallId, mNativeAd?.adid, mNativeAd?.jcChannel?.channelName, READY_VERIFY_ERROR, "Native未准备")
            mNativeAdListener?.onRenderFailure(READY_VERIFY_ERROR, "Native未准备")
            return null
        }
        // Set at render time, so show, click and close events of this agent reach this manager and
        // then the game listener.
        agent.setChannelNativeEventListener(channelNativeEventListener)
        return agent
    }

    private fun handleRenderResult(agent: PluginNativeAgent<*>) {
        // A null view is reported as code "20002" through onRenderFailure.
        val view: View? = agent.nativeRenderView
        if (view != null) {
            logAction("渲染Native成功", agent.waterfallId, agent.adid, agent.jcChannel.channelName, null, null)
            mNativeAdListener?.onRenderSuccess(view)
        } else {
            logAction("渲染Native失败", agent.waterfallId, agent.adid, agent.jcChannel.channelName, "20002", "Native渲染视图为空")
            mNativeAdListener?.onRenderFailure("20002", "Native渲染视图为空")
        }
    }

    /**
     * Places the rendered view on the top activity, x and y pixels from its top left corner.
     */
    override fun show(x: Int, y: Int) {
        // Uses the view a render left on the agent; with no loaded agent the view is null and show
        // fails with SHOW_VERIFY_ERROR.
        val view: View? = mNativeAgent?.nativeRenderView
        val activity: Activity? = SDKContext.getInstance().taskTopActivity
        if (view == null || activity == null) {
            val msg = if (view == null) "Native未渲染" else "展示Native容器Activity为空"
            logAction("展示Native失败", mNativeAd?.waterfallId, mNativeAd?.adid, mNativeAd?.jcChannel?.channelName, SHOW_VERIFY_ERROR, msg)
            mNativeAdListener?.onShowNativeFailure(SHOW_VERIFY_ERROR, msg)
            return
        }
        // Checks run on the caller's thread; all view changes are posted to the main thread.
        SDKTask.getInstance().runOnMainThread {
            // Removes the container of an earlier show, so calling show twice moves the ad rather
            // than stacking containers.
            removeShowContainer()
            (view.parent as? ViewGroup)?.removeView(view)
            // Wrap-content view placed by margins inside a full-size container: x = 100 and y = 40
            // put its top left corner 100 px right and 40 px down.
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.leftMargin = x
            layoutParams.topMargin = y
            val container = FrameLayout(activity)
            container.addView(view, layoutParams)
            // addContentView lays the container over the activity's existing content instead of
            // replacing it.
            activity.addContentView(container, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // Kept so removeShowContainer can find it on the next show or destroyNative.
            mShowContainer = container
        }
    }

    /**
     * Lifecycle calls go only to the loaded agent and do nothing when none is loaded.
     */
    override fun onResume() {
        mNativeAgent?.onResume()
    }

    override fun onPause() {
        mNativeAgent?.onPause()
    }

    /**
     * Releases the loaded ad; the next render needs a new load.
     */
    override fun destroy() {
        // Leaves any shown container on screen; destroyNative removes the container first.
        mNativeAgent?.destroy()
        mNativeAgent = null
        // The entry goes back to the FREE state a failed load also leaves.
        mNativeAd?.pluginNativeAgent = null
        mNativeAd?.adStatus = ADStatus.FREE
    }

    /**
     * Takes the shown ad off the screen and releases it.
     */
    override fun destroyNative() {
        // Both steps run in one main-thread task, so the view leaves the screen before the agent
        // is released.
        SDKTask.getInstance().runOnMainThread {
            removeShowContainer()
            destroy()
        }
    }

    private fun removeShowContainer() {
        // Does nothing when show never added a container or it was already removed.
        val container = mShowContainer ?: return
        (container.parent as? ViewGroup)?.removeView(container)
        // Detaches the ad view, so a later show can put it into a new container.
        container.removeAllViews()
        mShowContainer = null
    }

    /**
     * Events of the rendered ad.
     */
    private val channelNativeEventListener = object : ChannelNativeEventListener {
        // Show and click events each log, report and tell the game; close also reports through
        // reportClose.
        override fun sendChannelShowSuccess(agent: PluginNativeAgent<*>) {
            logAction("展示Native成功", agent.waterfallId, agent.adid, agent.jcChannel.channelName, null, null)
            reportADEvent("event_jc_show_native_success", structureADInfo(SHOW_SUCCESS, "Show native success.",
                agent.jcChannel.channelName, agent.adid, null, null))
            reportShow(mAreaId, agent.waterfallId, agent.jcChannel.channelName, agent.adid,
                agent.adSource, agent.adSourceUnitId, ADType.Native.typeKey, ADType.Native.typeKey)
            mNativeAdListener?.onShowNativeSuccess()
        }

        override fun sendChannelShowFailure(agent: PluginNativeAgent<*>, code: String, message: String) {
            logAction("展示Native失败", agent.waterfallId, agent.adid, agent.jcChannel.channelName, code, message)
            reportADEvent("event_jc_show_native_failure", structureADInfo(SHOW_ERROR, "Show native failure.",
                agent.jcChannel.channelName, agent.adid, code, message))
            mNativeAdListener?.onShowNativeFailure(code, message)
        }

        override fun sendChannelClosed(agent: PluginNativeAgent<*>, clicked: Boolean) {
            logAction("关闭Native", agent.waterfallId, agent.adid, agent.jcChannel.channelName, null, null)
            reportADEvent("event_jc_close_native", structureADInfo(OTHER, "Close native.",
                agent.jcChannel.channelName, agent.adid, null, null))
            reportClose(mAreaId, agent.waterfallId, agent.jcChannel.channelName, agent.adid,
                agent.adSource, agent.adSourceUnitId, ADType.Native.typeKey, ADType.Native.typeKey)
            // onNativeClose takes no arguments, so the clicked flag ends here.
            mNativeAdListener?.onNativeClose()
        }

        // Video start, video end and reward events are only logged; they are not reported and the
        // game is not told.
        override fun sendChannelVideoStart(agent: PluginNativeAgent<*>) {
            logAction("播放Native视频开始", agent.waterfallId, agent.adid, agent.jcChannel.channelName, null, null)
        }

        override fun sendChannelVideoEnd(agent: PluginNativeAgent<*>) {
            logAction("播放Native视频结束", agent.waterfallId, agent.adid, agent.jcChannel.channelName, null, null)
        }

        override fun sendChannelClicked(agent: PluginNativeAgent<*>) {
            logAction("点击Native", agent.waterfallId, agent.adid, agent.jcChannel.channelName, null, null)
            reportADEvent("event_jc_click_native", structureADInfo(OTHER, "Click native.",
                agent.jcChannel.channelName, agent.adid, null, null))
            reportClick(mAreaId, agent.waterfallId, agent.jcChannel.channelName, agent.adid,
                agent.adSource, agent.adSourceUnitId, ADType.Native.typeKey, ADType.Native.typeKey)
            mNativeAdListener?.onNativeClicked()
        }

        override fun sendChannelReward(agent: PluginNativeAgent<*>) {
            logAction("Native激励", agent.waterfallId, agent.adid, agent.jcChannel.channelName, null, null)
        }
    }
}
