/*
 * Starts a thread for each reward-video producer and then each interstitial producer that
 * ADProducerFactory currently holds, looking each one up by its area ID key. Each producer runs as
 * a Runnable on a new Thread, so a second call starts extra threads for the same producer objects.
 */
package com.elvoria.framework.core;

import com.elvoria.base.api.agent.PluginInterAgent;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;
import com.elvoria.framework.factory.ADProducerFactory;
import com.elvoria.framework.producer.CustomProducer;

import java.util.Map;
import java.util.Set;

public class ADProducerManager {
    public static void startAllProducer(){
        // 1.启动所有激励视频producer生产者线程
        Map<String, CustomProducer<PluginRewardVideoAgent>> allRewardVideoProducer
                = ADProducerFactory.getAllRewardVideoProducer();
        Set<String> areaIds = allRewardVideoProducer.keySet();
        for(String areaId : areaIds){
            CustomProducer<PluginRewardVideoAgent> customProducer = allRewardVideoProducer.get(areaId);
            // The thread starts at once and no reference to it is kept, so nothing here can stop
            // or join it.
            new Thread(customProducer).start();
        }
        // 2.启动所有插屏producer生产者线程
        Map<String, CustomProducer<PluginInterAgent>> allInterProducer = ADProducerFactory.getAllInterProducer();
        Set<String> areaIdsInter = allInterProducer.keySet();
        for(String areaId : areaIdsInter){
            CustomProducer<PluginInterAgent> customProducer = allInterProducer.get(areaId);
            new Thread(customProducer).start();
        }
    }
}
