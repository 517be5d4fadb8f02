package com.elvoria.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sjgzs.tjwstqy.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(AppTestRunner.class)
public class FacadeTest {

    private static List<String> errors() {
        return ShadowLog.getLogs().stream().filter(l -> l.type == android.util.Log.ERROR)
                .map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void facadesAnswerAGameThatSkippedTheirSetUp() {
        // "9999" is an area that no initInter or initRewardVideo call has set up. Each facade call
        // must log an error and answer false or null instead of throwing.
        assertFalse(ELVORIAProxy2.isInterReady("9999"));
        assertFalse(ELVORIAProxy2.isRewardVideoReady("9999"));
        ELVORIAProxy2.trackEvent("level_up", "not json");
        assertFalse(ELVORIASimpleProxy.isRewardVideoReady());
        assertNull(ELVORIASimpleProxy.getBannerView());

        List<String> errors = errors();
        // The log messages are matched whole, so any change of wording in the facades breaks these
        // checks.
        assertTrue(errors.contains("isInterReady error. you must call initInter first"));
        assertTrue(errors.contains("isRewardVideoReady error. you must call initRewardVideo first"));
        assertTrue(errors.contains("trackEvent error."));
    }
}
