/*
 * Keeps one producer per ad area ID in two static concurrent maps, one for interstitial areas and
 * one for reward-video areas. A create call fetches the area's blocking queue from ADQueueManager
 * and wraps it in a new producer only if that queue exists and the area has no producer yet.
 * Queues therefore have to be set up before producers are created, and repeating a create changes
 * nothing. Lookups return null for a null or empty ID and for an unknown area.
 */
package com.elvoria.framework.factory;

import android.text.TextUtils;

import com.elvoria.base.api.agent.PluginInterAgent;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;
import com.elvoria.framework.core.ADQueueManager;
import com.elvoria.framework.producer.CustomProducer;
import com.elvoria.framework.producer.InterProducer;
import com.elvoria.framework.producer.RewardVideoProducer;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class ADProducerFactory {

    //插屏和激励视频分别单独用两队列
    private static Map<String, CustomProducer<PluginInterAgent>> interProducerMap = new ConcurrentHashMap<>();
    private static Map<String, CustomProducer<PluginRewardVideoAgent>> rewardVideoProducerMap = new ConcurrentHashMap<>();

    //初始化插屏生产者
    public static void createInterProducer(String areaId){
        BlockingQueue<PluginInterAgent> interQueue = ADQueueManager.getInterQueueByAreaId(areaId);
        // If the queue does not exist yet, nothing is stored, so a later call can still create the
        // producer once the queue is there.
        if(!interProducerMap.containsKey(areaId) && interQueue != null){
            InterProducer interProducer = new InterProducer(areaId, interQueue);
            interProducerMap.put(areaId, interProducer);
        }
    }

    //获取所有插屏生产者
    public static Map<String, CustomProducer<PluginInterAgent>> getAllInterProducer(){
        // Returns the live map rather than a snapshot, so callers see producers added later.
        return interProducerMap;
    }

    //根据广告域ID获取对应的插屏生产者
    public static CustomProducer getInterProducerByAreaId(String areaId){
        if(TextUtils.isEmpty(areaId)){
            return null;
        }
        return interProducerMap.get(areaId);
    }

    //初始化激励视屏生产者
    public static void createRewardVideoProducer(String areaId){
        BlockingQueue<PluginRewardVideoAgent> rewardVideoQueue = ADQueueManager.getRewardVideoQueueByAreaId(areaId);
        if(!rewardVideoProducerMap.containsKey(areaId) && rewardVideoQueue != null){
            RewardVideoProducer rewardVideoProducer = new RewardVideoProducer(areaId, rewardVideoQueue);
            rewardVideoProducerMap.put(areaId, rewardVideoProducer);
        }
    }

    //获取所有激励视频生产者
    public static Map<String, CustomProducer<PluginRewardVideoAgent>> getAllRewardVideoProducer(){
        return rewardVideoProducerMap;
    }

    //根据广告域ID获取对应的激励视频生产者
    public static CustomProducer getRewardVideoProducerByAreaId(String areaId){
        if(TextUtils.isEmpty(areaId)){
            return null;
        }
        return rewardVideoProducerMap.get(areaId);
    }

    //根据广告域ID获取对应的生产者
    public static CustomProducer getProducerByAreaId(String areaId){
        if(TextUtils.isEmpty(areaId)){
            return null;
        }
        // Reward-video producers are checked first, so an area ID present in both maps resolves to
        // its reward-video producer.
        if(rewardVideoProducerMap.containsKey(areaId)){
            return rewardVideoProducerMap.get(areaId);
        }else if(interProducerMap.containsKey(areaId)){
            return interProducerMap.get(areaId);
        }
        return null;

    }
}
