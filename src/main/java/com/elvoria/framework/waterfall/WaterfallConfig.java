package com.elvoria.framework.waterfall;

import com.elvoria.common.constants.Retention;

import java.util.ArrayList;
import java.util.List;

/**
 * Waterfall config of an area for one user retention: the rules that pick the waterfall by
 * today's progress.
 * <p>
 * 某广告位在某一用户留存类型下的瀑布流规则
 */
public class WaterfallConfig {

    /**
     * The user retention these rules apply to; one WaterfallConfig per retention of an area.
     */
    private Retention retention;

    /**
     * Sorted by minTarget and linked through Rule.next().
     */
    private List<Rule> ruleList = new ArrayList<>();

    public Retention getRetention() {
        return retention;
    }

    public void setRetention(Retention retention) {
        this.retention = retention;
    }

    public List<Rule> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<Rule> ruleList) {
        this.ruleList = ruleList;
    }

    /**
     * Returns a new, empty Rule that is not put into ruleList; the caller fills and adds it.
     */
    public Rule buildTarget() {
        return new Rule();
    }

    /**
     * Returns the rule whose interval [minTarget, maxTarget] holds the progress, or null.
     */
    public Rule getRuleByProgress(int progress) {
        // Both bounds are inclusive and the first match in list order wins. With rules [0, 10] and
        // [11, 20], progress 10 takes the first, 11 the second, and 21 gets null.
        for (Rule rule : ruleList) {
            if (progress >= rule.getMinTarget() && progress <= rule.getMaxTarget()) {
                return rule;
            }
        }
        return null;
    }

    /**
     * One rule: while the progress lies in [minTarget, maxTarget] the area uses waterfallId, and
     * may show another area after a close (next to show).
     */
    public static class Rule {

        /**
         * The waterfall this rule selects while the progress lies in its interval.
         */
        private String waterfallId;

        /**
         * Stays null when the rule has no next_to_show_config.
         */
        private String nextToShowAreaId;

        private int nextToShowProbability;

        private int nextToShowDelay;

        /**
         * Compared inclusively with maxTarget in getRuleByProgress; a rule with minTarget above
         * maxTarget never matches.
         */
        private int minTarget;

        private int maxTarget;

        private Rule nextTarget;

        public String getWaterfallId() {
            return waterfallId;
        }

        public void setWaterfallId(String waterfallId) {
            this.waterfallId = waterfallId;
        }

        public String getNextToShowAreaId() {
            return nextToShowAreaId;
        }

        public void setNextToShowAreaId(String nextToShowAreaId) {
            this.nextToShowAreaId = nextToShowAreaId;
        }

        public int getNextToShowProbability() {
            return nextToShowProbability;
        }

        public void setNextToShowProbability(int nextToShowProbability) {
            this.nextToShowProbability = nextToShowProbability;
        }

        public int getNextToShowDelay() {
            return nextToShowDelay;
        }

        public void setNextToShowDelay(int nextToShowDelay) {
            this.nextToShowDelay = nextToShowDelay;
        }

        public int getMinTarget() {
            return minTarget;
        }

        public void setMinTarget(int minTarget) {
            this.minTarget = minTarget;
        }

        public int getMaxTarget() {
            return maxTarget;
        }

        public void setMaxTarget(int maxTarget) {
            this.maxTarget = maxTarget;
        }

        /**
         * Only a setter exists; the link is read through next().
         */
        public void setNextTarget(Rule nextTarget) {
            this.nextTarget = nextTarget;
        }

        /**
         * The rule with the next higher minTarget, or null for the last one.
         */
        public Rule next() {
            return nextTarget;
        }
    }
}
