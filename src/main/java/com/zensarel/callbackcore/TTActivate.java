/*
 * Defines one channel constant, Natural, with code "1"; its public fields are mutable.
 */
package com.zensarel.callbackcore;

public class TTActivate {

    public enum TTChannel {
        Natural("1", "自然量");

        TTChannel(String channel, String desc) {
            this.channel = channel;
            this.desc = desc;
        }

        public String channel;
        public String desc;
    }
}
