package com.elvoria.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvoria.gameadapter.listener.JCRewardVideoListener;
import com.sjgzs.tjwstqy.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(AppTestRunner.class)
public class FacadeTest {

    private static List<String> errors() {
        return ShadowLog.getLogs().stream().filter(l -> l.type == android.util.Log.ERROR)
                .map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void facadesAnswerBeforeTheAdServicesExist() {
        ELVORIAProxy2.initInter("1001", null);
        assertFalse(ELVORIAProxy2.isInterReady("1001"));
        ELVORIAProxy2.trackEvent("level_up", "{\"level\":2}");
        assertFalse(ELVORIASimpleProxy.isRewardVideoReady());
        ELVORIASimpleProxy.initRewardVideo((JCRewardVideoListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{JCRewardVideoListener.class}, (proxy, method, args) -> null));
        assertFalse(ELVORIASimpleProxy.isRewardVideoReady());
        assertNull(ELVORIASimpleProxy.getBannerView());

        List<String> errors = errors();
        assertTrue(errors.contains("initInter error."));
        assertTrue(errors.contains("isInterReady error. you must call initInter first"));
        assertTrue(errors.contains("trackEvent error."));
        assertTrue(errors.contains("isRewardVideoReady error. you must call initRewardVideo first"));
        assertTrue(errors.contains("isRewardVideoReady error. you must call ELVORIA to repackage"));
        assertTrue(errors.contains("showBanner error. you must call ELVORIA to repackage"));
    }
}
