/*
 * Holds the single ad-module context: it loads the ad config, keeps per-ad-type waterfall ids in
 * SharedPreferences, and brings up the ad SDKs once a config is available. The config travels as a
 * string: requestAdConfig sends the stored waterfall ids to ADConfigLoader and saves the response
 * under JC_SPU_AD_CONFIG. getAdConfig later parses that saved string into the cached ADConfig.
 * initSDK builds immediately when a config can be read; otherwise it runs requestAdConfig under an
 * AsyncRetryer and builds from the retryer's callback. Two AtomicBoolean flags stop a second start
 * while a fetch is pending or after buildSDK has begun.
 */
package com.elvoria.framework;

import android.app.Activity;
import android.text.TextUtils;

import com.elvoria.common.core.JCError;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.net.OnHttpLoaderAdapter;
import com.elvoria.common.utils.AsyncRetryer;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.framework.core.ADProducerManager;
import com.elvoria.framework.core.ADQueueManager;
import com.elvoria.framework.core.net.ADConfigLoader;
import com.elvoria.framework.core.plugin.PluginAdapterManager;
import com.elvoria.framework.observer.WaterfallObserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ADContext {

    /**
     * A JSON config with the layout ADConfig reads. A top-level "init" block holds per-channel
     * credentials. Each other key is an ad id with an ad_type, one or more units carrying
     * ad_channel, priority and status, and an info block of display settings such as width and
     * height.
     */
    private static final String TEST_ADCONFIG =
                "{\n" +
                "    \"init\": {\n" +
                "        \"topon\": {\n" +
                "            \"appid\": \"YOUR_TOPON_APP_ID\",\n" +
                "            \"appkey\": \"YOUR_TOPON_APP_KEY\"\n" +
                "        }\n" +
                "    },\n" +
                "    \"123\": {\n" +
                "        \"ad_type\": \"reward_video\",\n" +
                "        \"b1c3i0qrpu1kpd\": {\n" +
                "            \"ad_channel\": \"topon\",\n" +
                "            \"priority\": 0,\n" +
                "            \"status\": 1\n" +
                "        },\n" +
                "        \"info\": {\n" +
                "            \n" +
                "        }\n" +
                "    },\n" +
                "    \"111\": {\n" +
                "        \"ad_type\": \"interstitial\",\n" +
                "        \"b1c3i0qriiva3p\": {\n" +
                "            \"ad_channel\": \"topon\",\n" +
                "            \"priority\": 0,\n" +
                "            \"status\": 1\n" +
                "        },\n" +
                "        \"info\": {\n" +
                "            \n" +
                "        }\n" +
                "    },\n" +
                "    \"321\": {\n" +
                "        \"ad_type\": \"banner\",\n" +
                "        \"b1c3i0qri1kgtt\": {\n" +
                "            \"ad_channel\": \"topon\",\n" +
                "            \"priority\": 0,\n" +
                "            \"status\": 1\n" +
                "        },\n" +
                "        \"b5e82bfdaae522\": {\n" +
                "            \"ad_channel\": \"topon\",\n" +
                "            \"priority\": 1,\n" +
                "            \"status\": 1\n" +
                "        },\n" +
                "        \"b5e82bfdaae523\": {\n" +
                "            \"ad_channel\": \"topon\",\n" +
                "            \"priority\": 2,\n" +
                "            \"status\": 1\n" +
                "        },\n" +
                "        \"info\": {\n" +
                "            \"native_filling\": 1,\n" +
                "            \"native_areaId\": \"456\",\n" +
                "            \"location\": \"top\",\n" +
                "            \"topmargin\": 0,\n" +
                "            \"width\": 320,\n" +
                "            \"height\": 50\n" +
                "        }\n" +
                "    },\n" +
                "    \"456\": {\n" +
                "        \"ad_type\": \"native\",\n" +
                "        \"b5e82c009791dd\": {\n" +
                "            \"ad_channel\": \"topon\",\n" +
                "            \"priority\": 0,\n" +
                "            \"status\": 1\n" +
                "        },\n" +
                "        \"info\": {\n" +
                "            \"width\": 300,\n" +
                "            \"height\": 200\n" +
                "        }\n" +
                "    },\n" +
                "    \"789\": {\n" +
                "        \"ad_type\": \"splash\",\n" +
                "        \"b1c3i0qrpb7hqf\": {\n" +
                "            \"ad_channel\": \"topon\",\n" +
                "            \"priority\": 0,\n" +
                "            \"status\": 1\n" +
                "        },\n" +
                "        \"info\": {\n" +
                "            \n" +
                "        }\n" +
                "    }\n" +
                "}";
    /**
     * Volatile so the double-checked read in getAdConfig publishes a fully constructed ADConfig to
     * other threads. Once set it is not re-read from preferences, so a config saved later by
     * init() only takes effect in a new process.
     */
    private volatile ADConfig adConfig;
    /**
     * Set to true at the start of buildSDK and never cleared here, so the SDK is built at most
     * once per process unless the flag is reset elsewhere.
     */
    private AtomicBoolean initFlag = new AtomicBoolean(false);
    /**
     * True only while a retried config fetch started by initSDK is in flight. The retryer's
     * callback and its timeout both clear it.
     */
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe without locking.
     */
    private static class InnerSingletonHolder {
        private static final ADContext instance = new ADContext();
    }
    private ADContext() {

    }

    public static ADContext getInstance() {
        return InnerSingletonHolder.instance;
    }

    /**
     * Fires a one-shot config fetch with no retryer. On success the response is only saved to
     * preferences; nothing is built, and errors or cancels are dropped.
     */
    public void init() {
        requestAdConfig(null);
    }

    /**
     * Returns early if a fetch is already pending or buildSDK has run. The check and the later set
     * are separate steps, not one atomic operation.
     */
    public void initSDK(Activity activity) {
        if (loadingFlag.get() || initFlag.get()) {
            return;
        }

        // A null here means preferences hold no saved config string. The first run therefore has
        // to fetch over the network before anything can be built.
        if (getAdConfig() == null) {
            loadingFlag.set(true);
            AsyncRetryer retryer = AsyncRetryer.build()
                    .setRetryCounts(3).mode(1)
                    .setCallback(() -> {
                        // The callback re-reads preferences through getAdConfig. onLoadFinish
                        // calls finish even when the result is null, and in that case nothing was
                        // saved, so this check skips buildSDK but still clears loadingFlag.
                        if (getAdConfig() != null) {
                            buildSDK(activity);
                        }
                        loadingFlag.set(false);
                        CommonLogUtil.i("JCExtLog", "Return elvoria ad module init success");
                    }).timeout(() -> {
                        loadingFlag.set(false);
                        CommonLogUtil.e("JCExtLog", "Return elvoria ad module init failure");
                    });
            // Each attempt issues a fresh request. requestAdConfig signals the outcome back
            // through finish on a completed load and retry on an error or cancel.
            retryer.start(() -> requestAdConfig(retryer));

        } else {
            // Config is already cached or saved, so building happens synchronously on the caller's
            // thread.
            buildSDK(activity);
        }
    }

    /**
     * 正式构建SDK
     */
    private void buildSDK(Activity activity) {
        // Raised before any setup so that an initSDK call arriving during the build returns early.
        // buildSDK reads the field adConfig directly, which is only safe because both callers
        // check getAdConfig for non-null first.
        initFlag.set(true);
        // Runs the fixed startup sequence: per-channel factory setup from the config's channels,
        // queues attached for the config, SDK init across registered adapters, producers started,
        // then the waterfall observer registered and told the game has been entered.
        ADBuilder.buildSDKAdapter(activity, adConfig);
        ADQueueManager.attachADBlockingQueue(adConfig);
        PluginAdapterManager.initAllSDK();
        ADProducerManager.startAllProducer();
        WaterfallObserver observer = WaterfallObserver.getInstance();
        SdkBehaviorSubject.getInstance().registerSdkBehavior(observer);
        observer.enterGame();
    }

    public boolean isNoInited() {
        return !initFlag.get();
    }

    /**
     * Lazily parses the config saved under "jcext"/JC_SPU_AD_CONFIG. It returns null while that
     * string is empty or missing, so callers must handle null until a fetch has succeeded.
     */
    public ADConfig getAdConfig() {
        if (adConfig == null) {
            synchronized (this) {
                String adConfigStr = SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(),
                        "jcext", "JC_SPU_AD_CONFIG", "");
                // Rechecked inside the lock so that two threads racing past the outer check parse
                // the string only once.
                if (adConfig == null && !TextUtils.isEmpty(adConfigStr)) {
                    adConfig = new ADConfig(adConfigStr);
                }
            }
        }
        return adConfig;
    }

    /**
     * Returns an empty string when no waterfall id has been saved for this type.
     */
    public String getWaterfallId(String type) {
        return SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(),
                "jcext_waterfall", getWaterfallSpuKey(type), "");
    }

    public void refreshWaterfallId(String adType, String waterfallId) {
        SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(),
                "jcext_waterfall", getWaterfallSpuKey(adType), waterfallId);
    }

    /**
     * The key is "JC_SPU_WATERFALL_" plus the id. For example, type "123" gives
     * JC_SPU_WATERFALL_123, which requestAdConfig later splits back into "123".
     */
    private String getWaterfallSpuKey(String adType) {
        return "JC_SPU_WATERFALL_" + adType;
    }


    /**
     * Rebuilds the id-to-waterfall map from every String entry in the "jcext_waterfall"
     * preferences and sends it with the app id and channel. With retryer null, failures are not
     * reported back.
     */
    private void requestAdConfig(AsyncRetryer retryer) {
        Map<String, ?> waterfallMap = SharedPreferencesUtil.getAll(SDKContext.getInstance().getContext(), "jcext_waterfall");
        Map<String, String> requestAdTypeWaterfallMap = new HashMap<>();
        if (waterfallMap != null) {
            Iterator<String> iterator = waterfallMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = waterfallMap.get(key);
                if (value instanceof String) {
                    // Everything after the last underscore becomes the map key. In
                    // JC_SPU_WATERFALL_123 the last underscore is at index 16, so substring(17)
                    // gives "123". An id that itself contains an underscore keeps only its final
                    // segment, and a key with no underscore gives index -1 and keeps the whole
                    // key.
                    int index = key.lastIndexOf("_");
                    // spu存储的key形式为JC_SPU_WATERFALL_123
                    // 取"_"后的id
                    requestAdTypeWaterfallMap.put(key.substring(index + 1), (String)value);
                }
            }
        }
        ADConfigLoader adConfigLoader = new ADConfigLoader(SDKContext.getInstance().getContext(),
                SDKContext.getInstance().getAppid(), SDKContext.getInstance().getChannel(), requestAdTypeWaterfallMap);
        // The request code 123 is passed through to every callback below, but the callbacks ignore
        // it.
        adConfigLoader.start(123, new OnHttpLoaderAdapter() {
            @Override
            public void onLoadFinish(int requestCode, Object result) {
                // Stores the response through toString. A non-null result that ADConfig cannot
                // parse would still be saved and read back on the next getAdConfig.
                if (result != null) {
                    SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(),
                            "jcext", "JC_SPU_AD_CONFIG", result.toString());
                }

                if (retryer != null) {
                    retryer.finish();
                }
            }

            @Override
            public void onLoadError(int requestCode, String errInfo, JCError error) {
                // Errors and cancels are handled the same way: both ask the retryer for another
                // attempt.
                if (retryer != null) {
                    retryer.retry();
                }

            }

            @Override
            public void onLoadCanceled(int requestCode) {
                if (retryer != null) {
                    retryer.retry();
                }
            }
        });
    }

    /**
     * Always returns true; the context lookup's result is discarded.
     */
    public boolean checkChannelCanDoWork() {
        SDKContext.getInstance().getContext();
        return true;
    }

    /**
     * Prints a JSON config of the same shape as TEST_ADCONFIG to standard output.
     */
    public static void main(String[] args) {
        String jc = "{\n" +
                "    \"init\": {\n" +
                "        \"topon\": {\n" +
                "            \"appid\": \"YOUR_TOPON_APP_ID\",\n" +
                "            \"appkey\": \"YOUR_TOPON_APP_KEY\"\n" +
                "        }\n" +
                "    },\n" +
                "    \"123\": {\n" +
                "        \"ad_type\": \"reward_video\",\n" +
                "        \"b1c3i0qrpu1kpd\": {\n" +
                "            \"ad_channel\": \"topon\",\n" +
                "            \"priority\": 0,\n" +
                "            \"status\": 1\n" +
                "        },\n" +
                "        \"info\": {\n" +
                "            \n" +
                "        }\n" +
                "    },\n" +
                "    \"111\": {\n" +
                "        \"ad_type\": \"interstitial\",\n" +
                "        \"b1c3i0qriiva3p\": {\n" +
                "            \"ad_channel\": \"topon\",\n" +
                "            \"priority\": 0,\n" +
                "            \"status\": 1\n" +
                "        },\n" +
                "        \"info\": {\n" +
                "            \n" +
                "        }\n" +
                "    },\n" +
                "    \"321\": {\n" +
                "        \"ad_type\": \"banner\",\n" +
                "        \"b1c3i0qri1kgtt\": {\n" +
                "            \"ad_channel\": \"topon\",\n" +
                "            \"priority\": 0,\n" +
                "            \"status\": 1\n" +
                "        },\n" +
                "        \"b5e82bfdaae522\": {\n" +
                "            \"ad_channel\": \"topon\",\n" +
                "            \"priority\": 1,\n" +
                "            \"status\": 1\n" +
                "        },\n" +
                "        \"b5e82bfdaae523\": {\n" +
                "            \"ad_channel\": \"topon\",\n" +
                "            \"priority\": 2,\n" +
                "            \"status\": 1\n" +
                "        },\n" +
                "        \"info\": {\n" +
                "            \"native_filling\": 1,\n" +
                "            \"native_areaId\": \"456\",\n" +
                "            \"location\": \"top\",\n" +
                "            \"topmargin\": 0,\n" +
                "            \"width\": 320,\n" +
                "            \"height\": 50\n" +
                "        }\n" +
                "    },\n" +
                "    \"456\": {\n" +
                "        \"ad_type\": \"native\",\n" +
                "        \"b5e82c009791dd\": {\n" +
                "            \"ad_channel\": \"topon\",\n" +
                "            \"priority\": 0,\n" +
                "            \"status\": 1\n" +
                "        },\n" +
                "        \"info\": {\n" +
                "            \"width\": 300,\n" +
                "            \"height\": 200\n" +
                "        }\n" +
                "    },\n" +
                "    \"789\": {\n" +
                "        \"ad_type\": \"splash\",\n" +
                "        \"b1c3i0qrpb7hqf\": {\n" +
                "            \"ad_channel\": \"topon\",\n" +
                "            \"priority\": 0,\n" +
                "            \"status\": 1\n" +
                "        },\n" +
                "        \"info\": {\n" +
                "            \n" +
                "        }\n" +
                "    }\n" +
                "}";
        System.out.print(jc);
    }
}
