/*
 * Lists the ad channels, pairing each short channel name with the class name of its adapter, and
 * finds a channel by that short name.
 */
package com.elvoria.base.api;

public enum JCChannel {

    CHANNEL_TOPON("topon", "com.elvoria.platform.topon.JCToponAdHelper"),
    CHANNEL_TT("tt", "com.elvoria.platform.toutiao.JCToutiaoAdHelper"),
    CHANNEL_GP("gp", "com.elvoria.platform.googleplay.JCToponAdHelper"),
    CHANNEL_LEDOU("ledou", "com.elvoria.platform.ledou.JCLedouAdHelper"),
    CHANNEL_GDT("gdt", "com.elvoria.platform.gdt.JCGDTAdHelper"),
    CHANNEL_MTG("mtg", "com.elvoria.platform.mtg.JCMTGAdHelper"),
    CHANNEL_SIGMOB("sigmob", "com.elvoria.platform.sigmob.JCSigmobAdHelper"),
    CHANNEL_MCORE("vplay", "com.elvoria.platform.mcore.JCVplayAdHelper"),
    CHANNEL_KS("ks", "com.elvoria.platform.ks.JCKSAdHelper"),
    CHANNEL_MOBRAIN("mobrain", "com.elvoria.platform.mobrain.JCMobrainAdHelper"),
    CHANNEL_OHAYOO("ohayoo", "com.elvoria.platform.ohayoo.JCOhayooAdHelper");


    private String channelName;
    private String adapterName;

    /**
     * The name given here becomes channelName, which isSame and getChannelByName compare against.
     */
    JCChannel(String name, String adapterName) {
        this.channelName = name;
        this.adapterName = adapterName;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getAdapterName() {
        return adapterName;
    }

    /**
     * Matching is exact and case-sensitive; a null name gives false, because equals(null) is
     * false.
     */
    public boolean isSame(String name) {
        return channelName.equals(name);
    }

    /**
     * Compares the name against each listed constant in turn and returns the first match, or null
     * when nothing matches. All short names differ, so the order does not change the result. For
     * example, "ks" returns CHANNEL_KS, while "KS", "" or null returns null, so callers must check
     * for null.
     */
    public static JCChannel getChannelByName(String name) {
        if (CHANNEL_TOPON.isSame(name)) {
            return CHANNEL_TOPON;
        } else if (CHANNEL_GP.isSame(name)) {
            return CHANNEL_GP;
        } else if (CHANNEL_OHAYOO.isSame(name)) {
            return CHANNEL_OHAYOO;
        } else if (CHANNEL_LEDOU.isSame(name)) {
            return CHANNEL_LEDOU;
        } else if (CHANNEL_TT.isSame(name)) {
            return CHANNEL_TT;
        } else if (CHANNEL_GDT.isSame(name)) {
            return CHANNEL_GDT;
        } else if (CHANNEL_MTG.isSame(name)) {
            return CHANNEL_MTG;
        } else if (CHANNEL_SIGMOB.isSame(name)) {
            return CHANNEL_SIGMOB;
        } else if (CHANNEL_MCORE.isSame(name)) {
            return CHANNEL_MCORE;
        } else if (CHANNEL_KS.isSame(name)) {
            return CHANNEL_KS;
        } else if (CHANNEL_MOBRAIN.isSame(name)) {
            return CHANNEL_MOBRAIN;
        }
        return null;
    }

}
