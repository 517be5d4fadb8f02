/*
 * Keeps eight ad counters in persistent storage through FakerSPUtil, all in the
 * RESOURCE_HEAD_AD_BEHAVIOR group with one SPU_KEY each: shows, clicks and play-ends for reward
 * video and for interstitial, plus shows and clicks for splash. Each add method reads the current
 * value with a default of 0, adds one and writes it back under the same group and key. The
 * matching get method reads that key with the same default, so a counter never written reads as 0.
 * Every call dereferences FakerContext.getApplication() with !!, so FakerContext.setApplication
 * must run first or the call throws NullPointerException.
 */
package com.obnodex.sdk.common

import com.obnodex.sdk.common.utils.FakerSPUtil

/**
 * 记录用户行为上下文
 */
object AdBehaviorContext {
    /**
     * 保存展示激励视频的个数
     */
    //SPU_KEY.FAKER_SPU_SHOW_RVIDEO_COUNTS, Int
    fun addTotalShowRewardVideoCounts() {
        // The default of 0 makes the first call on a fresh install store 1; a stored 4 becomes 5.
        val show =
            FakerSPUtil.getInt(
                FakerContext.getApplication()!!,
                Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
                Const.SPU_KEY.FAKER_SPU_SHOW_RVIDEO_COUNTS,
                0
            )
        // Plain Int addition, so a stored Int.MAX_VALUE would wrap to Int.MIN_VALUE.
        FakerSPUtil.putInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_SHOW_RVIDEO_COUNTS,
            show + 1
        )
    }

    /**
     * Returns what addTotalShowRewardVideoCounts last wrote, or 0 if it was never called.
     */
    fun getTotalShowRewardVideoCounts(): Int {
        return FakerSPUtil.getInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_SHOW_RVIDEO_COUNTS,
            0
        )
    }

    /**
     * 保存激励视频点击的个数
     */
    //SPU_KEY.FAKER_SPU_CLICK_RVIDEO_COUNTS Int
    fun addTotalClickRewardVideoCounts() {
        // Same read, add and write steps as the show counter, but on the click key, so clicks and
        // shows count independently.
        val clicks =
            FakerSPUtil.getInt(
                FakerContext.getApplication()!!,
                Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
                Const.SPU_KEY.FAKER_SPU_CLICK_RVIDEO_COUNTS,
                0
            )
        FakerSPUtil.putInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_CLICK_RVIDEO_COUNTS,
            clicks + 1
        )
    }

    /**
     * Reads the key written by addTotalClickRewardVideoCounts, with 0 when it is absent.
     */
    fun getTotalClickRewardVideoCounts(): Int {
        return FakerSPUtil.getInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_CLICK_RVIDEO_COUNTS,
            0
        )
    }

    /**
     * 播放完成的个数
     */
    //SPU_KEY.FAKER_SPU_PLAYEND_RVIDEO_COUNTS Int
    fun addTotalPlayRewardVideoEndCounts() {
        // Kept under its own key, apart from the show count, so 10 shows and 7 play-ends are
        // stored as two separate values.
        val playEnds =
            FakerSPUtil.getInt(
                FakerContext.getApplication()!!,
                Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
                Const.SPU_KEY.FAKER_SPU_PLAYEND_RVIDEO_COUNTS,
                0
            )
        FakerSPUtil.putInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_PLAYEND_RVIDEO_COUNTS,
            playEnds + 1
        )
    }

    /**
     * Reads the play-end key with the same 0 default as the add method above.
     */
    fun getTotalPlayRewardVideoEndCounts(): Int {
        return FakerSPUtil.getInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_PLAYEND_RVIDEO_COUNTS,
            0
        )
    }


    /**
     * 插屏展示的个数
     */
    //SPU_KEY.FAKER_SPU_SHOW_INTER_COUNTS
    fun addTotalShowInterCounts() {
        // Interstitial counters use their own keys in the same group, so they never mix with the
        // reward-video counts.
        val show =
            FakerSPUtil.getInt(
                FakerContext.getApplication()!!,
                Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
                Const.SPU_KEY.FAKER_SPU_SHOW_INTER_COUNTS,
                0
            )
        FakerSPUtil.putInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_SHOW_INTER_COUNTS,
            show + 1
        )
    }

    fun getTotalShowInterCounts(): Int {
        return FakerSPUtil.getInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_SHOW_INTER_COUNTS,
            0
        )
    }

    /**
     * 点击的个数
     */
    //SPU_KEY.FAKER_SPU_CLICK_INTER_COUNTS
    fun addTotalClickInterCounts() {
        // Counts interstitial clicks only; the show count is left unchanged.
        val clicks =
            FakerSPUtil.getInt(
                FakerContext.getApplication()!!,
                Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
                Const.SPU_KEY.FAKER_SPU_CLICK_INTER_COUNTS,
                0
            )
        FakerSPUtil.putInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_CLICK_INTER_COUNTS,
            clicks + 1
        )
    }

    fun getTotalClickInterCounts(): Int {
        return FakerSPUtil.getInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_CLICK_INTER_COUNTS,
            0
        )
    }

    /**
     * 插屏完成的总次数
     */
    //SPU_KEY.FAKER_SPU_PLAYEND_INTER_COUNTS
    fun addTotalShowInterEndCounts() {
        // Despite Show in the name, this increments the PLAYEND_INTER key, the same key that
        // getTotalShowInterEndCounts reads.
        val playEnds =
            FakerSPUtil.getInt(
                FakerContext.getApplication()!!,
                Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
                Const.SPU_KEY.FAKER_SPU_PLAYEND_INTER_COUNTS,
                0
            )
        FakerSPUtil.putInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_PLAYEND_INTER_COUNTS,
            playEnds + 1
        )
    }

    /**
     * Returns the PLAYEND_INTER count, or 0 before the first addTotalShowInterEndCounts call.
     */
    fun getTotalShowInterEndCounts(): Int {
        return FakerSPUtil.getInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_PLAYEND_INTER_COUNTS,
            0
        )
    }

    /**
     * 开屏广告相关
     */
    //点击的个数
    fun addTotalClickSplashCounts() {
        // Splash has only click and show counters; SPU_KEY defines no splash play-end key.
        val clicks =
            FakerSPUtil.getInt(
                FakerContext.getApplication()!!,
                Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
                Const.SPU_KEY.FAKER_SPU_CLICK_SPLASH_COUNTS,
                0
            )
        FakerSPUtil.putInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_CLICK_SPLASH_COUNTS,
            clicks + 1
        )
    }

    fun getTotalClickSplashCounts(): Int {
        return FakerSPUtil.getInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_CLICK_SPLASH_COUNTS,
            0
        )
    }

    //展示的个数
    fun addTotalShowSplashCounts() {
        // Splash shows are counted apart from splash clicks, so each splash counter grows only
        // through its own add method.
        val show =
            FakerSPUtil.getInt(
                FakerContext.getApplication()!!,
                Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
                Const.SPU_KEY.FAKER_SPU_SHOW_SPLASH_COUNTS,
                0
            )
        FakerSPUtil.putInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_SHOW_SPLASH_COUNTS,
            show + 1
        )
    }

    /**
     * Returns 0 until addTotalShowSplashCounts has run at least once.
     */
    fun getTotalShowSplashCounts(): Int {
        return FakerSPUtil.getInt(
            FakerContext.getApplication()!!,
            Const.SPU_KEY.RESOURCE_HEAD_AD_BEHAVIOR,
            Const.SPU_KEY.FAKER_SPU_SHOW_SPLASH_COUNTS,
            0
        )

    }
}
