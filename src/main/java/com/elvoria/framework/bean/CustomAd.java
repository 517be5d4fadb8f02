/*
 * Base record shared by the banner, interstitial and native ad beans: status, identifiers,
 * channel, priority, timing, waterfall id and a link to the next ad. A new instance starts with
 * zero load and show times and FREE status. The next/setNext pair strings ads into a singly linked
 * chain that callers walk by calling next() until it returns null.
 */
package com.elvoria.framework.bean;

import com.elvoria.base.api.JCChannel;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;

public class CustomAd {

    /**
     * Advertising access status
     */
    private ADStatus adStatus;

    /**
     *
     * Advertising ID
     */
    private String adid;

    /**
     * Advertising type
     */
    private ADType adType;

    /**
     * Advertising load time
     */
    private long loadTime;

    /**
     * Advertising show time
     */
    private long showTime;

    /**
     *
     * Advertising JC channel
     */
    private JCChannel jcChannel;

    /**
     *
     * Advertising extended information
     */
    private String extInfo;

    /**
     *
     * Advertising priority
     */
    private Integer priority;

    /**
     *
     * Advertising nextCustomAd Ad within the cluster
     */
    private CustomAd nextCustomAd;

    /**
     *
     * Advertising Platform-specific waterfall id
     */
    private String waterfallId;

    /**
     * Priority, ids and the next link stay null until set, so code that compares priorities must
     * set one first.
     */
    public CustomAd() {
        loadTime = 0;
        showTime = 0;
        adStatus = ADStatus.FREE;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public JCChannel getJCChannel() {
        return jcChannel;
    }

    public void setJCChannel(JCChannel adChannel) {
        this.jcChannel = adChannel;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Boxed Integer: subclasses compare it with compareTo, which throws NullPointerException while
     * it is null.
     */
    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public ADStatus getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(ADStatus adStatus) {
        this.adStatus = adStatus;
    }

    public void setADType(ADType adType) {
        this.adType = adType;
    }

    public ADType getAdType() {
        return adType;
    }

    public void setWaterfallId(String waterfallId) {
        this.waterfallId = waterfallId;
    }

    public String getWaterfallId() {
        return waterfallId;
    }

    /**
     * Returns the following ad in the chain, or null at its end or when no link was set.
     */
    public CustomAd next() {
        return nextCustomAd;
    }

    public void setNext(CustomAd nextCustomAd) {
        this.nextCustomAd = nextCustomAd;
    }


}
