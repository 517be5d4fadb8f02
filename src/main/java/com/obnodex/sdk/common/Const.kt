/*
 * Holds the ad ids and the storage keys for the behaviour counters. initAdInfo fills the mutable
 * ids from FakerAssetsUtil, so they keep their initial values until FakerContext.init has run
 * FakerAssetsUtil.initData and then this method.
 */
package com.obnodex.sdk.common

import com.obnodex.sdk.common.utils.FakerAssetsUtil

/**
 * 数据常量
 */
object Const {

    var APPID = ""
    var APPKEY = ""
    var BANNER_SLOTID = ""
    var SPLASH_SLOTID = ""
    var REWARD_VIDEO_SLOTID = ""
    var INTERSTITIAL_SLOTID = ""
    var BANNER_PLACE = ""
    const val SOURCE_DATA = "faker.info"

    /**
     * Looks up each id by a fixed asset key; calling it again overwrites all seven fields with
     * fresh lookups.
     */
    fun initAdInfo() {
        APPID = FakerAssetsUtil.getStrBykey("app_id")
        APPKEY = FakerAssetsUtil.getStrBykey("app_key")
        BANNER_SLOTID = FakerAssetsUtil.getStrBykey("banner_adid")
        BANNER_PLACE = FakerAssetsUtil.getStrBykey("banner_place")
        SPLASH_SLOTID = FakerAssetsUtil.getStrBykey("splash_adid")
        REWARD_VIDEO_SLOTID = FakerAssetsUtil.getStrBykey("rvideo_adid")
        INTERSTITIAL_SLOTID = FakerAssetsUtil.getStrBykey("inter_adid")
    }

    /**
     * 一些常量 只做记录操作用
     */
    class SPU_KEY {
        /**
         * RESOURCE_HEAD_AD_BEHAVIOR is the storage group, and each other key belongs to one add
         * and get pair in AdBehaviorContext.
         */
        companion object {
            const val RESOURCE_HEAD_AD_BEHAVIOR = "faker_ad"
            const val FAKER_SPU_SHOW_RVIDEO_COUNTS = "faker_spu_show_rvideo_counts"
            const val FAKER_SPU_CLICK_RVIDEO_COUNTS = "faker_spu_click_rvideo_counts"
            const val FAKER_SPU_PLAYEND_RVIDEO_COUNTS = "faker_spu_playend_rvideo_counts"
            const val FAKER_SPU_SHOW_INTER_COUNTS = "faker_spu_show_inter_counts"
            const val FAKER_SPU_CLICK_INTER_COUNTS = "faker_spu_click_inter_counts"
            const val FAKER_SPU_PLAYEND_INTER_COUNTS = "faker_spu_playend_inter_counts"
            const val FAKER_SPU_CLICK_SPLASH_COUNTS = "faker_spu_click_splash_counts"
            const val FAKER_SPU_SHOW_SPLASH_COUNTS = "faker_spu_show_splash_counts"
        }
    }

}
