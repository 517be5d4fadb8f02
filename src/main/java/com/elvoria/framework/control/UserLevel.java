package com.elvoria.framework.control;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * User network level, shared by the whole process.
 * <p>
 * 每次发起插屏/激励视频请求时降一级，请求有结果（成功或失败）时升一级。
 * Requests that hang without an answer therefore pull the level down; at 0 or below the user
 * counts as a low user on a weak network, and the managers allow only one request in flight per
 * area.
 */
public final class UserLevel {

    /**
     * Starting and highest level: this many requests may hang before the user counts as low.
     */
    private static final int MAX_LEVEL = 3;

    private static final AtomicInteger level = new AtomicInteger(MAX_LEVEL);

    private UserLevel() {
    }

    public static int getLevel() {
        return level.get();
    }

    /**
     * 升级：请求有结果时调用，不超过最高等级
     */
    public static void upgrade() {
        // Clamped at MAX_LEVEL, so answers never bank extra credit: from 3, an upgrade stays 3.
        level.updateAndGet(value -> Math.min(value + 1, MAX_LEVEL));
    }

    /**
     * 降级：发起请求时调用
     */
    public static void downgrade() {
        // No lower bound: from 3, three hanging requests give 0 and a fourth gives -1.
        level.decrementAndGet();
    }
}
