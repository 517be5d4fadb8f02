/*
 * Keeps bounded per-area queues between producers and consumers. Producers push finished
 * interstitial or reward-video agents with the add methods, and callers take them with the getNext
 * methods. attachADBlockingQueue must run first, because it creates each area's queue and asks
 * ADProducerFactory for its producer. Until then every lookup returns null, adds are dropped and
 * takes return null. The maps are static, so all callers in the process share them.
 */
package com.elvoria.framework.core;

import com.elvoria.base.api.adapter.PluginBannerAdapter;
import com.elvoria.base.api.adapter.PluginNativeAdapter;
import com.elvoria.base.api.agent.PluginInterAgent;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;
import com.elvoria.base.api.agent.PluginSplashAgent;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.framework.factory.ADProducerFactory;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class ADQueueManager {
    // 1.存放各个广告区域对应的队列Map<广告区域ID,BlockingQueue<Banner>>
    private static Map<String, BlockingQueue<PluginBannerAdapter>> bannerQueueMap = new ConcurrentHashMap<>();
    // 2.Map<广告区域ID,BlockingQueue<插屏>>
    private static Map<String, BlockingQueue<PluginInterAgent>> interQueueMap = new ConcurrentHashMap<>();
    // 3.Map<广告区域ID,BlockingQueue<激励视频>>
    private static Map<String, BlockingQueue<PluginRewardVideoAgent>> videoQueueMap = new ConcurrentHashMap<>();
    // 4.Map<广告区域ID,BlockingQueue<开屏>>
    private static Map<String, BlockingQueue<PluginSplashAgent>> splashQueueMap = new ConcurrentHashMap<>();
    // 5.Map<广告区域ID,BlockingQueue<Native>>
    private static Map<String, BlockingQueue<PluginNativeAdapter>> nativeQueueMap = new ConcurrentHashMap<>();

    // 挂载广告阻塞队列
    public static void attachADBlockingQueue(ADConfig adConfig){
        // 1.给插屏阻塞队列Map赋值，并为每个插屏广告区域创建生产者
        for (String areaId : adConfig.getAllAreaInters().keySet()){
            // Capacity is the area's configured pool size, and ArrayBlockingQueue throws
            // IllegalArgumentException for a size below 1. Calling attach again replaces the
            // area's queue and drops any agents still in the old one.
            interQueueMap.put(areaId,new ArrayBlockingQueue<>(adConfig.getInterPoolSizeByAreaId(areaId)));
            // The queue is stored before the producer is created, so a producer that adds right
            // away already finds its queue.
            ADProducerFactory.createInterProducer(areaId);
        }


        // 2.给视频阻塞队列Map赋值，并为每个激励视频广告区域创建生产者
        for (String areaId : adConfig.getAllAreaRewardVideos().keySet()){
            // Same steps for reward videos; for example, a pool size of 3 lets at most 3 ready
            // agents wait for that area.
            videoQueueMap.put(areaId,new ArrayBlockingQueue<>(adConfig.getRewardVideoPoolSizeByAreaId(areaId)));
            ADProducerFactory.createRewardVideoProducer(areaId);
        }
    }

    // 根据广告区域ID获取插屏的BlockingQueue.
    public static BlockingQueue<PluginInterAgent> getInterQueueByAreaId(String areaId){
        if (interQueueMap.containsKey(areaId)){
            return interQueueMap.get(areaId);
        }else {
            return null;
        }
    }

    // 根据插屏广告区域ID,从共享阻塞队列中获取下一个插屏Agent.
    public static PluginInterAgent getNextInterAgentInQueue(String areaId){
        BlockingQueue<PluginInterAgent> interQueue = getInterQueueByAreaId(areaId);
        if (interQueue == null) return null;
        // Neither take blocks, and an empty queue gives null.
        if (interQueue.isEmpty()){
            return null;
        }else {
            return interQueue.poll();
        }
    }

    // 插屏生产者生产了一个插屏Agent后，会调用该方法将其加入到共享阻塞队列中.
    public static void addPluginInterAgentToQueue(String areaId , PluginInterAgent interAgent){
        BlockingQueue<PluginInterAgent> queue = getInterQueueByAreaId(areaId);
        if (queue != null){
            // offer returns at once: if the queue already holds pool-size agents, the new one is
            // not added and the false result is ignored.
            queue.offer(interAgent);
        }
    }

    // 根据广告区域ID获取激励视频的BlockingQueue.
    public static BlockingQueue<PluginRewardVideoAgent> getRewardVideoQueueByAreaId(String areaId){
        if (videoQueueMap.containsKey(areaId)){
            return videoQueueMap.get(areaId);
        }else {
            return null;
        }
    }

    // 根据激励视频广告区域ID,从共享阻塞队中获取下一个激励视频Agent.
    public static PluginRewardVideoAgent getNextRewardVideoAgentInQueue(String areaId){
        BlockingQueue<PluginRewardVideoAgent> videoQueue = getRewardVideoQueueByAreaId(areaId);
        if (videoQueue != null){
            // poll removes the head without waiting and returns null when the queue is empty.
            return videoQueue.poll();
        }else {
            return null;
        }
    }

    // 视频生产者生产了一个激励视频后，会调用该方法将其加入到共享阻塞队列中
    public static void addPluginRewardVideoAgentToQueue(String areaId,PluginRewardVideoAgent videoAgent){
        BlockingQueue<PluginRewardVideoAgent> queue = getRewardVideoQueueByAreaId(areaId);
        if (queue != null){
            // Same non-blocking offer as the interstitial path, and unknown areas are skipped with
            // no error.
            queue.offer(videoAgent);
        }
    }
}
