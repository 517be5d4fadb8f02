/*
 * Runs two background user tasks against the backend: reporting the user as active and fetching
 * the user's ad attribution. Each task runs under a Retryer. The AtomicBoolean flags record a
 * usable reply, so later retry callbacks stop sending. Replies are stored through UserController
 * in shared preferences. Attribution first waits for the Reyun device id, then hands over to its
 * own retryer.
 */
package com.elvoria.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.net.OnHttpLoaderAdapter;
import com.elvoria.common.utils.CommonDeviceUtil;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.Retryer;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.TrackService;
import com.elvoria.user.control.UserController;
import com.elvoria.user.net.UserActiveReportLoader;
import com.elvoria.user.net.UserAttributeLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserContext {
    /**
     * Written in the HTTP callback and read in the retry callback; once it is true, the callback
     * sends no further active report.
     */
    private AtomicBoolean reportUserActiveFlag = new AtomicBoolean(false);
    /**
     * Plays the same role for attribution, but is set only when the reply carries a non-empty
     * plan_id.
     */
    private AtomicBoolean attributeUserFlag = new AtomicBoolean(false);

    public static UserContext getInstance() {
        return UserContext.InnerSingletonHolder.instance;
    }

    private static class InnerSingletonHolder {
        private static final UserContext instance = new UserContext();
    }

    public void retryReportUserActive() {
        // Allows up to 5 retries with a delay of 5000 between them. The callback returns false
        // once a reply has been parsed and true after sending another request.
        new Retryer().setDelayTime(5000L).setRetryCounts(5)
                .setRetryCallback(() -> {
                    if (reportUserActiveFlag.get()) {
                        return false;
                    } else {
                        reportUserActive();
                        return true;
                    }
                }).setAfterRetryerTask(() -> {
                })
                .timeout(() -> {
                    // The timeout task only logs; the flag stays false.
                    CommonLogUtil.e("JCExtLog", "ELVORIA report user active failure");
                }).start();
    }

    private void reportUserActive() {
        Context context = SDKContext.getInstance().getContext();
        String appid = SDKContext.getInstance().getAppid();
        String channel = SDKContext.getInstance().getChannel();
        String userid = UserController.getUserId();
        // The stored user id is sent, and it may be empty before the first reply; the loader
        // leaves it out in that case.
        new UserActiveReportLoader(context, appid, channel, userid)
                .start(0, new OnHttpLoaderAdapter() {
                    @Override
                    public void onLoadFinish(int id, Object data) {
                        // A null reply leaves the flag false.
                        if (data != null) {
                            try {
                                String jsonString = data.toString();
                                JSONObject obj = new JSONObject(jsonString);
                                // Set once the reply parses, so a malformed one is retried.
                                reportUserActiveFlag.set(true);
                                // optString yields an empty string when userid is missing, so such
                                // a reply overwrites the stored id with an empty string.
                                String userid = obj.optString("userid");
                                UserController.saveUserId(userid);
                            } catch (Exception e) {
                            }
                        }

                    }
                });
    }

    public void attributeUser() {
        // Built but not started here; this 2-retry attribution retryer is passed to the device-id
        // wait below as its next retryer.
        Retryer retryer = new Retryer().setDelayTime(5000L).setRetryCounts(2)
                .setRetryCallback(() -> {
                    if (attributeUserFlag.get()) {
                        return false;
                    } else {
                        attributeUserSend();
                        return true;
                    }
                }).setAfterRetryerTask(() -> {
                })
                .timeout(() -> {
                    CommonLogUtil.e("JCExtLog", "ELVORIA attribute user failure.");
                });
        // Wait for the Reyun device id before sending the attribution request
        new Retryer().setDelayTime(1000L).setRetryCounts(5)
                .setRetryCallback(() -> {
                    // Returns true while the Reyun id is still empty, for up to 5 retries with a
                    // delay of 1000.
                    String reyunDeviceId = UserController.getReyunUserId();
                    return TextUtils.isEmpty(reyunDeviceId);
                }).setAfterRetryerTask(() -> {
            // Only logs the id; the request itself is sent by the chained retryer.
            String reyunDeviceId = UserController.getReyunUserId();
            Log.e("ReYunAdapter", "reyun get device id: " + reyunDeviceId);
        })
                .timeout(() -> {
                    CommonLogUtil.e("JCExtLog", "ELVORIA get reyun deviceId failure.");
                }).setNextRetryer(retryer).start();
    }

    private void attributeUserSend() {
        Context context = SDKContext.getInstance().getContext();
        String appid = SDKContext.getInstance().getAppid();
        String channel = SDKContext.getInstance().getChannel();
        String reyunDeviceId = UserController.getReyunUserId();
        // Without a Reyun id, the plain device id is sent instead, under the same imei field.
        if (TextUtils.isEmpty(reyunDeviceId)) {
            reyunDeviceId = CommonDeviceUtil.getDeviceId(context);
        }
        new UserAttributeLoader(context, appid, channel, reyunDeviceId)
                .start(0, new OnHttpLoaderAdapter() {
                    @Override
                    public void onLoadFinish(int id, Object data) {
                        if (data != null) {
                            try {
                                JSONObject obj = new JSONObject(data.toString());
                                String planId = obj.optString("plan_id");
                                String advertiserId = obj.optString("advertiser_id");
                                String advertiserName = obj.optString("advertiser_name");
                                String localPlanId = UserController.getUserPlanId();
                                // The change event fires only when both ids are non-empty and
                                // differ. getUserPlanId never returns empty, so a first
                                // attribution with plan P reports local_plan_id "normal" and
                                // new_plan_id P.
                                if (!TextUtils.isEmpty(planId) && !TextUtils.isEmpty(localPlanId) && !localPlanId.equals(planId)) {
                                    // A tracking failure is printed and does not stop the saves
                                    // below.
                                    try {
                                        TrackService trackService = JCRouter.getInstance().getTrackService();
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("local_plan_id", localPlanId);
                                        map.put("new_plan_id", planId);
                                        trackService.upNormalEvent("event_jc_attribute_change", map);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Only a non-empty plan_id counts as success; otherwise the flag
                                // stays false, and the retry callback sends again on its next
                                // call.
                                if (!TextUtils.isEmpty(planId)) {
                                    attributeUserFlag.set(true);
                                    UserController.saveUserPlanId(planId);
                                }
                                // Advertiser fields are saved independently, and empty values
                                // never clear the stored ones.
                                if (!TextUtils.isEmpty(advertiserId)) {
                                    UserController.saveAdvertiserId(advertiserId);
                                }
                                if (!TextUtils.isEmpty(advertiserName)) {
                                    UserController.saveAdvertiserName(advertiserName);
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                });
    }
}
