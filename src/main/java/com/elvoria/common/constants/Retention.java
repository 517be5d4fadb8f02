package com.elvoria.common.constants;

/**
 * User retention buckets by day position since the first start (1 = the first day). A waterfall
 * config names day positions, and each maps to the bucket holding that day.
 */
public enum Retention {
    DAY1(1), DAY2(2), DAY3(3), WEEK(4), MONTH(8), OLD(31);

    private final int firstDay;

    Retention(int firstDay) {
        this.firstDay = firstDay;
    }

    /**
     * The bucket whose days hold dayPosition; 0 (nothing stored yet) and below count as DAY1.
     */
    public static Retention getRetention(int dayPosition) {
        Retention match = DAY1;
        // Relies on ascending firstDay order, so the last bucket reached wins. Examples: day 5
        // gives WEEK (4 ≤ 5 < 8), day 31 gives OLD, and day 0 gives DAY1.
        for (Retention retention : values()) {
            if (dayPosition >= retention.firstDay) {
                match = retention;
            }
        }
        return match;
    }
}
