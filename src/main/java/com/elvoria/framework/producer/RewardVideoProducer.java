/*
 * Loads rewarded-video ads for one area as a CustomProducer: the constructor builds a
 * rewarded-video adapter manager for areaId through PluginAdapterFactory, and each produce call is
 * passed to it.
 */
package com.elvoria.framework.producer;

import com.elvoria.base.api.agent.PluginRewardVideoAgent;
import com.elvoria.framework.core.plugin.AbstractPluginAdapter;
import com.elvoria.framework.factory.PluginAdapterFactory;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;

import java.util.concurrent.BlockingQueue;

public class RewardVideoProducer extends CustomProducer<PluginRewardVideoAgent> {


    private AbstractPluginAdapter<JCRewardVideoListener> pluginRewardVideoAdapterManager;

    public RewardVideoProducer(String areaId, BlockingQueue<PluginRewardVideoAgent> queue){
        super(areaId, queue);
        pluginRewardVideoAdapterManager =  PluginAdapterFactory.getInstance().createPluginRewardVideoAdapterManager(areaId);
    }

    /**
     * 告诉子插件去加载广告
     */
    @Override
    public boolean produce() {
       // Returning false makes the base run loop wait on the queue until notifyProducer wakes it.
       return pluginRewardVideoAdapterManager.loadAD();
    }

}
