/*
 * Loads interstitial ads for one area as a CustomProducer: the constructor gets an interstitial
 * adapter manager for areaId from PluginAdapterFactory, and each produce call asks that manager to
 * load.
 */
package com.elvoria.framework.producer;

import com.elvoria.base.api.agent.PluginInterAgent;
import com.elvoria.framework.core.plugin.AbstractPluginAdapter;
import com.elvoria.framework.factory.PluginAdapterFactory;
import com.elvoria.gameadapter.listener.JCInterstitialListener;

import java.util.concurrent.BlockingQueue;

public class InterProducer extends CustomProducer<PluginInterAgent> {

    /**
     * 管理插屏广告的管理器
     */
    private final AbstractPluginAdapter<JCInterstitialListener> pluginInterAdapterManager;

    public InterProducer(String areaId, BlockingQueue<PluginInterAgent> queue){
        super(areaId, queue);
        pluginInterAdapterManager = PluginAdapterFactory.getInstance().createPluginInterAdapterManager(areaId);
    }

    @Override
    public boolean produce() {
        // A false result keeps the base run loop waiting on the queue until notifyProducer is
        // called.
        return pluginInterAdapterManager.loadAD();
    }

}
