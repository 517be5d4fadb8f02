/*
 * Shows one area's splash by handing each config entry to its channel's splash adapter, which
 * loads and shows in a single call. Results come back through a listener built for that entry, so
 * a late event always refers to its own entry and channel. The entry's status goes to LOADING
 * before the call, to SHOWING on success, and back to FREE on failure or close. The adapter map in
 * the companion is shared by every instance.
 */
package com.elvoria.framework.core.plugin

import android.text.TextUtils

import com.elvoria.base.api.JCChannel
import com.elvoria.base.api.adapter.PluginSplashAdapter
import com.elvoria.base.api.callback.ChannelSplashEventListener
import com.elvoria.common.constants.ADStatus
import com.elvoria.common.constants.ADType
import com.elvoria.framework.ADContext
import com.elvoria.framework.bean.Splash

import java.util.concurrent.ConcurrentHashMap

/**
 * 开屏插件管理类
 *
 * Shows the area's splash through the channel's splash adapter, going down the waterfall when a
 * channel fails, and tells the game's JCSplashListener.
 */
class PluginSplashAdapterManager(areaId: String) : AbstractSplashPluginAdapter(areaId) {

    /**
     * Keyed by channel, so all areas and instances share one splash adapter per channel; this
     * class only reads it.
     */
    companion object {
        // 适配器列表
        val splashAdapterMap: MutableMap<JCChannel, PluginSplashAdapter> = ConcurrentHashMap()
    }

    override fun show() {
        // Both gates fail at once with SHOW_VERIFY_ERROR before the config is read: an empty area
        // id first, then the process-wide channel check.
        if (TextUtils.isEmpty(mAreaId)) {
            logAction("展示开屏被拦截", null, null, null, SHOW_VERIFY_ERROR, "当前开屏请求域ID为空")
            mSplashListener?.onSplashShowFailure(SHOW_VERIFY_ERROR, "当前开屏请求域ID为空")
            return
        }
        if (!ADContext.getInstance().checkChannelCanDoWork()) {
            logAction("展示开屏被拦截", null, null, null, SHOW_VERIFY_ERROR, "展示开屏被拦截by( s | w | p )")
            mSplashListener?.onSplashShowFailure(SHOW_VERIFY_ERROR, "展示开屏被拦截by( s | w | p )")
            return
        }
        // Takes the highest priority entry. Its next() links lead down the waterfall when a
        // channel fails to show.
        showSplash(mADConfig.getSplashByAreaIdWithPriority(mAreaId))
    }

    /**
     * 展示开屏广告
     */
    private fun showSplash(splash: Splash?) {
        // Only the first call can get null, since the failure callback checks next() before it
        // recurses.
        if (splash == null) {
            logAction("展示开屏被拦截", null, null, null, SHOW_VERIFY_ERROR, "请检查后台是否已配置第三方广告平台参数和优先级")
            mSplashListener?.onSplashShowFailure(SHOW_VERIFY_ERROR, "请检查后台是否已配置第三方广告平台参数和优先级")
            return
        }
        val channelName = splash.jcChannel?.channelName
        // A missing channel or adapter ends the whole show here without trying next(); unlike the
        // native manager, there is no isWork check.
        val adapter = splash.jcChannel?.let { splashAdapterMap[it] }
        if (adapter == null) {
            logAction("展示开屏被拦截", splash.waterfallId, splash.adid, channelName, SHOW_VERIFY_ERROR, "未加载到第三方开屏适配器")
            mSplashListener?.onSplashShowFailure(SHOW_VERIFY_ERROR, "未加载到第三方开屏适配器")
            return
        }
        // Set before the call, so a synchronous success or failure callback is not overwritten by
        // LOADING.
        splash.adStatus = ADStatus.LOADING
        splash.loadTime = System.currentTimeMillis()
        splash.pluginSplashAdapter = adapter

        val channelSplashEventListener = object : ChannelSplashEventListener {
            override fun sendChannelShowSuccess(splashAdapter: PluginSplashAdapter) {
                logAction("展示开屏成功", splash.waterfallId, splash.adid, channelName, null, null)
                // The response and the show are both reported here, because the adapter has no
                // separate load step to report a response from.
                splash.adStatus = ADStatus.SHOWING
                reportADEvent("event_jc_show_splash_success", structureADInfo(SHOW_SUCCESS, "Show splash success.",
                    channelName, splash.adid, null, null))
                reportResponse(mAreaId, splash.waterfallId, channelName, splash.adid, "0", "success",
                    ADType.Splash.typeKey, ADType.Splash.typeKey)
                reportShow(mAreaId, splash.waterfallId, channelName, splash.adid,
                    splashAdapter.adSource, splashAdapter.adSourceUnitId, ADType.Splash.typeKey, ADType.Splash.typeKey)
                mSplashListener?.onSplashShowSuccess()
            }

            override fun sendChannelShowFailure(splashAdapter: PluginSplashAdapter, code: String, message: String) {
                logAction("展示开屏失败", splash.waterfallId, splash.adid, channelName, code, message)
                // A failed entry goes back to FREE before the next entry is tried.
                splash.adStatus = ADStatus.FREE
                reportADEvent("event_jc_show_splash_failure", structureADInfo(SHOW_ERROR, "Show splash failure.",
                    channelName, splash.adid, code, message))
                // A failure arriving with code "0" is reported as "999", keeping "0" for success:
                // "0" becomes "999", "5" stays "5".
                reportResponse(mAreaId, splash.waterfallId, channelName, splash.adid, if (code == "0") "999" else code,
                    message, ADType.Splash.typeKey, ADType.Splash.typeKey)

                // For entries A, B and C that all fail, each attempt is reported, but the game
                // gets only C's code and message.
                val nextSplash = splash.next() as Splash?
                if (nextSplash != null) {
                    showSplash(nextSplash)
                } else {
                    mSplashListener?.onSplashShowFailure(code, message)
                }
            }

            // A click is logged and reported, but the game listener is not called.
            override fun sendChannelClick(splashAdapter: PluginSplashAdapter) {
                logAction("点击开屏", splash.waterfallId, splash.adid, channelName, null, null)
                reportADEvent("event_jc_click_splash", structureADInfo(OTHER, "Click splash.",
                    channelName, splash.adid, null, null))
                reportClick(mAreaId, splash.waterfallId, channelName, splash.adid,
                    splashAdapter.adSource, splashAdapter.adSourceUnitId, ADType.Splash.typeKey, ADType.Splash.typeKey)
            }

            override fun sendChannelClose(splashAdapter: PluginSplashAdapter) {
                logAction("关闭开屏", splash.waterfallId, splash.adid, channelName, null, null)
                // Closing frees the entry just as a failure does, then reports the close and tells
                // the game.
                splash.adStatus = ADStatus.FREE
                reportADEvent("event_jc_close_splash", structureADInfo(OTHER, "Close splash.",
                    channelName, splash.adid, null, null))
                reportClose(mAreaId, splash.waterfallId, channelName, splash.adid,
                    splashAdapter.adSource, splashAdapter.adSourceUnitId, ADType.Splash.typeKey, ADType.Splash.typeKey)
                mSplashListener?.onSplashClose()
            }
        }

        // Reported once per attempted entry, so a waterfall of three failing entries sends three
        // requests.
        logAction("开始展示开屏", splash.waterfallId, splash.adid, channelName, null, null)
        reportADEvent("event_jc_request_splash", structureADInfo(null, null, channelName, splash.adid, null, null))
        reportRequest(mAreaId, splash.waterfallId, channelName, splash.adid,
            ADType.Splash.typeKey, ADType.Splash.typeKey)

        // The channel adapter loads and shows in one go, and checks by itself that its SDK works.
        adapter.showSplash(splash.adid, splash.extInfo, localExtraParams, channelSplashEventListener)
    }
}
