package com.elvoria.framework.waterfall;

/**
 * Waterfall switch condition of an area (info.waterfall_condition): which of today's counters
 * measures the progress that the area's rules are matched against.
 * <p>
 * 瀑布流切换条件
 */
public enum WaterfallCondition {

    ONLINE("online"),                           // 今日在线时长
    ENTER_GAME("enter_game"),                   // 今日进游戏次数
    SHOW_INTER_SUCCESS("show_inter_success"),   // 今日插屏展示成功次数
    SHOW_RVIDEO_SUCCESS("show_rvideo_success"); // 今日激励视频展示成功次数

    private final String target;

    WaterfallCondition(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }

    /**
     * Returns null for a null or unknown name.
     */
    public static WaterfallCondition getWaterfallTarget(String target) {
        // target.equals(input) keeps a null input from throwing. Matching is exact and case
        // sensitive, so "Online" returns null.
        for (WaterfallCondition condition : values()) {
            if (condition.target.equals(target)) {
                return condition;
            }
        }
        return null;
    }
}
