/*
 * Loads and shows banner ads for one area id by walking a priority chain of Banner configs,
 * sending each entry to a plain banner, native banner or native adapter looked up by its channel.
 * Every load attempt stores a tracking sequence number per adid in adSeqNoMap, reports request and
 * response events, and on a failure or an unusable adapter moves to banner.next() until the chain
 * ends and the proxy listener hears of the failure. A successful load stores the banner as ready;
 * show() takes that banner, tears down the current view with destroy() and places the new view in
 * an activity. Three event listeners turn channel callbacks into showing-banner updates, reports
 * and tracking calls. They share a per-area click-session list with reportBannerClick, so each
 * show or refresh session reports at most one click.
 */
package com.elvoria.framework.core.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.adapter.PluginBannerAdapter;
import com.elvoria.base.api.adapter.PluginNativeAdapter;
import com.elvoria.base.api.adapter.PluginNativeBannerAdapter;
import com.elvoria.base.api.agent.PluginBannerAgent;
import com.elvoria.base.api.agent.PluginNativeAgent;
import com.elvoria.base.api.agent.PluginNativeBannerAgent;
import com.elvoria.base.api.callback.ChannelBannerEventListener;
import com.elvoria.base.api.callback.ChannelBannerLoadListener;
import com.elvoria.base.api.callback.ChannelNativeBannerEventListener;
import com.elvoria.base.api.callback.ChannelNativeBannerLoadListener;
import com.elvoria.base.api.callback.ChannelNativeEventListener;
import com.elvoria.base.api.callback.ChannelNativeLoadListener;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.AdBehaviorContext;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonMD5;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.bean.Banner;
import com.elvoria.gameadapter.api.JCADInfo;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.BHTService;
import com.elvoria.router.service.ExtraService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner插件管理类
 */
public class PluginBannerAdapterManager extends AbstractBannerPluginAdapter {
	// 适配器列表
	public static Map<JCChannel, PluginBannerAdapter> bannerAdapterMap = new ConcurrentHashMap<>();// 普通Banner
	/**
	 * Native banner adapters by channel, read by loadNativeBanner; the plain map above is read by
	 * loadBanner. Both are static, so every manager instance sees the same registrations, and
	 * native fills read a third map held by PluginNativeAdapterManager.
	 */
	public static Map<JCChannel, PluginNativeBannerAdapter> nativeBannerAdapterMap = new ConcurrentHashMap<>();// NativeBanner

	/**
	 * Static and keyed by area id, so managers for the same area share one list of session ids
	 * that have already reported a click. The list is cleared on each show or refresh and gains at
	 * most one entry per session.
	 */
	private static Map<String, List<String>> mBannerClickSessionMap = new ConcurrentHashMap<>();// 一个session一个点击，一个索引一个session

	/**
	 * New value on each show success and each auto refresh, from an MD5 of the current millis
	 * joined to the process id. It stays null until the first such event, so clicks before any
	 * show share the null session and count once.
	 */
	private String mBannerShowSession;// Banner展示session，每个session只上报一次点击

	/**
	 * Only creates the click list for an area that has none, so a second manager for the same area
	 * reuses the existing list and its recorded sessions.
	 */
	public PluginBannerAdapterManager(String areaId) {
		super(areaId);
		if (!mBannerClickSessionMap.containsKey(areaId))
			mBannerClickSessionMap.put(areaId, new ArrayList<>());
	}

	@Override
	public boolean loadAD() {
		// An empty or null area id stops the load before any config lookup, and false tells the
		// caller nothing was started.
		if (TextUtils.isEmpty(this.mAreaId)) {
			logAction("请求Banner被拦截", null, null, null, LOAD_VERIFY_ERROR, "当前Banner请求域ID为空");
			return false;
		}

		// The context's channel gate can block every load; it is logged as a verify error and
		// nothing is reported to the proxy listener.
		if (!ADContext.getInstance().checkChannelCanDoWork()) {
			logAction("请求Banner被拦截", null, null, null, LOAD_VERIFY_ERROR, "请求Banner被拦截by( s | w | p )");
			return false;
		}

		// Gets the first banner of the area's priority chain; a null result is handled inside
		// loadBanner, which logs and returns without a callback.
		Banner banner = this.mADConfig.getBannerByAreaIdWithPriority(this.mAreaId);

		loadBanner(banner);

		// True only means the checks passed and a load began; the real outcome arrives later
		// through the proxy listener's success or failure callbacks.
		return true;
	}

	/**
	 * 加载Banner广告
	 * @param banner banner配置参数
	 */
	@Override
	protected void loadBanner(final Banner banner) {
		// A null banner is reached when the area has no configured chain; this path logs only and
		// does not call the proxy listener.
		if (null == banner) {
			logAction("请求Banner被拦截", null, null, null, LOAD_VERIFY_ERROR, "请检查后台是否已配置第三方广告平台参数和优先级");
			return;
		}

		// Any earlier ready banner is dropped on every attempt, fallback attempts included, before
		// the type check, so a failed chain leaves nothing ready for show().
		removeReadyBanner();

		// Native banner and native entries have their own loaders, which do not repeat the
		// ready-banner removal above; their fallbacks call back into loadBanner, so one chain can
		// mix all three types.
		if (banner.getAdType() == ADType.NativeBanner) {
			loadNativeBanner(banner);
			return;
		} else if (banner.getAdType() == ADType.Native) {
			loadNative(banner);
			return;
		} else if (banner.getAdType() != ADType.Banner) {
			logAction("请求Banner被拦截", null, null, null, LOAD_VERIFY_ERROR, "接口Banner广告类型错误");
			return;
		}

		// A channel with no registered plain banner adapter yields null here and takes the
		// fallback branch below.
		PluginBannerAdapter adapter = bannerAdapterMap.get(banner.getJCChannel());
		// An adapter that is not registered or not initialised moves on to the next banner, as a
		// failed request does.
		if (null == adapter || !adapter.isWork()) {
			// The log reason tells a missing adapter apart from one whose SDK reports isWork()
			// false; the same text is passed to the proxy listener if the chain ends here.
			logAction("请求Banner被拦截", null, banner.getAdid(), banner.getJCChannel().getChannelName(), LOAD_VERIFY_ERROR, adapter == null ? "未加载到第三方Banner适配器" : "广告平台SDK未初始化");
			// Fallback goes through loadBanner rather than recursing on this path, so the next
			// entry is type-checked again. Example: chain A (no adapter) → B (native) → null; A is
			// skipped, B goes to loadNative, and if B fails the proxy gets B's code and message.
			Banner nextBanner = (Banner) banner.next();
			if (null != nextBanner) {
				loadBanner(nextBanner);
			} else if (mProxyBannerListener != null) {
				mProxyBannerListener.onRequestBannerFailure(LOAD_VERIFY_ERROR, adapter == null ? "未加载到第三方Banner适配器" : "广告平台SDK未初始化");
			}
			return;
		}
		// Tracking failures are swallowed so they never stop the ad request that follows.
		try {
			BHTService bhtService = JCRouter.getInstance().getBHTService();
			final Banner showingBanner = getShowingBanner();
			// A banner is on screen, so its tracking sequence is closed before a new sequence
			// starts.
			if (showingBanner != null) {
				// Closes the tracking sequence of the banner currently on screen, found by its
				// adid, before a new one is opened below; the native and native banner loaders do
				// not make this call.
				bhtService.isCloseReport(BHTService.AdType.BANNER, adSeqNoMap.get(showingBanner.getAdid()));
			}
			// Opens a new sequence for this adid and keeps it in adSeqNoMap; all later callbacks
			// for the adid look the number up there, and a repeated request for the same adid
			// overwrites it.
			String adSeqNo = bhtService.isRequestReport(BHTService.AdType.BANNER, banner.getAdid());
			adSeqNoMap.put(banner.getAdid(), adSeqNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Status, load time and adapter are set before the request, so a callback that arrives at
		// once sees the banner in LOADING with its adapter attached.
		banner.setAdStatus(ADStatus.LOADING);
		banner.setLoadTime(System.currentTimeMillis());
		banner.setPluginBannerAdapter(adapter);

		// The anonymous listener captures the final banner, so its callbacks update and report
		// that exact chain entry even if another load has started since.
		ChannelBannerLoadListener channelBannerLoadListener = new ChannelBannerLoadListener() {
			@Override
			public void sendChannelRequestBannerSuccess(PluginBannerAgent pluginBannerAgent) {
				logAction("请求Banner成功", null, pluginBannerAgent.getAdid(), pluginBannerAgent.getJCChannel().getChannelName(), null, null);
				banner.setAdStatus(ADStatus.LOADED);
				// Records whichever banner was showing when this one finished loading, taken at
				// callback time rather than at request time.
				banner.setPreBannerViewGroup(getShowingBanner());
				banner.setPluginBannerAgent(pluginBannerAgent);

				// Set ready before onRequestBannerSuccess is called, so a show() made from inside
				// that callback already finds this banner.
				setReadyBanner(banner);

				JCADInfo j_channel_ad_info = structureADInfo(LOAD_SUCCESS, "Request banner success.", pluginBannerAgent.getJCChannel().getChannelName(),
						pluginBannerAgent.getAdid(), null, null);

				// 上报广告详细数据
				reportADEvent("event_jc_request_banner_success", j_channel_ad_info);
				// 上报广告交互事件
				reportResponse(mAreaId, banner.getWaterfallId(), banner.getJCChannel().getChannelName(), banner.getAdid(), "0",
						"success", ADType.Banner.getTypeKey(), ADType.Banner.getTypeKey());

				if (null != mProxyBannerListener) {
					mProxyBannerListener.onRequestBannerSuccess();
				}

				try {
					BHTService bhtService = JCRouter.getInstance().getBHTService();
					bhtService.isReqResultReport(BHTService.AdType.BANNER, adSeqNoMap.get(banner.getAdid()), "success");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void sendChannelRequestBannerFailure(PluginBannerAdapter adapter, String code, String message) {
				logAction("请求Banner失败", null, banner.getAdid(), banner.getJCChannel().getChannelName(), code, message);
				// FREE puts the entry back out of the loading state before the next entry in the
				// chain is tried.
				banner.setAdStatus(ADStatus.FREE);

				JCADInfo j_channel_ad_info = structureADInfo(LOAD_FAILURE, "Request banner failure.", banner.getJCChannel().getChannelName(),
						banner.getAdid(), code, message);

				// 上报广告详细数据
				reportADEvent("event_jc_request_banner_failure", j_channel_ad_info);

				// A code of "0" is reported as "999", and any other code passes through unchanged,
				// e.g. "3" stays "3". The unmapped code and message still go to the proxy listener
				// below.
				String adSdkCode = code.equals("0") ? "999" : code;
				// 上报广告交互事件
				reportResponse(mAreaId, banner.getWaterfallId(), banner.getJCChannel().getChannelName(), banner.getAdid(), adSdkCode, message,
						ADType.Banner.getTypeKey(), ADType.Banner.getTypeKey());

				// The response for this entry is reported before the next entry is requested, so
				// request and response events stay paired per entry. The tracking result for this
				// entry is sent only after the next load has started.
				Banner nextBanner = (Banner) banner.next();
				if (null != nextBanner) {
					loadBanner(nextBanner);
				} else if (mProxyBannerListener != null) {
					mProxyBannerListener.onRequestBannerFailure(code, message);
				}

				try {
					BHTService bhtService = JCRouter.getInstance().getBHTService();
					bhtService.isReqResultReport(BHTService.AdType.BANNER, adSeqNoMap.get(banner.getAdid()), message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Request events are logged and reported before the adapter call, so they always come
		// before the response the callback sends.
		logAction("开始请求Banner", null, banner.getAdid(), banner.getJCChannel().getChannelName(), null, null);
		String extInfo = banner.getExtInfo();
		JCADInfo j_channel_ad_info = structureADInfo(null, null, banner.getJCChannel().getChannelName(), banner.getAdid(), null, null);

		// 上报广告详细数据
		reportADEvent("event_jc_request_banner", j_channel_ad_info);
		// 上报广告交互事件
		reportRequest(mAreaId, banner.getWaterfallId(), banner.getJCChannel().getChannelName(), banner.getAdid(),
				ADType.Banner.getTypeKey(), ADType.Banner.getTypeKey());

		// Extra request data holds only the waterfall id, e.g. waterfall id "wf1" becomes
		// {"waterfall_id":"wf1"}. A JSON error is printed and the request still goes out with
		// whatever the object holds.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("waterfall_id", banner.getWaterfallId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The result comes back only through channelBannerLoadListener; this method returns at
		// once.
		adapter.requestBannerAd(banner.getAdid(), extInfo, jsonObject.toString(), channelBannerLoadListener);
	}

	/**
	 * 加载原生Banner广告
	 * @param banner banner配置参数
	 */
	@Override
	protected void loadNativeBanner(final Banner banner) {
		// Only reached from loadBanner after the type check, and the ready banner has already been
		// dropped there.
		PluginNativeBannerAdapter pluginNativeBannerAdapter = nativeBannerAdapterMap.get(banner.getJCChannel());
		if (null == pluginNativeBannerAdapter || !pluginNativeBannerAdapter.isWork()) {
			// Same skip rule as the plain path: a missing or not-working adapter moves on to the
			// next chain entry, or ends the chain with a verify-error failure.
			logAction("请求NativeBanner被拦截", null, banner.getAdid(), banner.getJCChannel().getChannelName(), LOAD_VERIFY_ERROR, pluginNativeBannerAdapter == null ? "未加载到第三方NativeBanner适配器" : "广告平台SDK未初始化");
			Banner nextBanner = (Banner) banner.next();
			if (null != nextBanner) {
				loadBanner(nextBanner);
			} else if (mProxyBannerListener != null) {
				mProxyBannerListener.onRequestBannerFailure(LOAD_VERIFY_ERROR, pluginNativeBannerAdapter == null ? "未加载到第三方NativeBanner适配器" : "广告平台SDK未初始化");
			}
			return;
		}
		banner.setAdStatus(ADStatus.LOADING);
		// Unlike the plain path, no close is sent for the banner on screen before the new sequence
		// opens.
		try {
			BHTService bhtService = JCRouter.getInstance().getBHTService();
			String adSeqNo = bhtService.isRequestReport(BHTService.AdType.BANNER, banner.getAdid());
			adSeqNoMap.put(banner.getAdid(), adSeqNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		banner.setLoadTime(System.currentTimeMillis());
		banner.setPluginNativeBannerAdapter(pluginNativeBannerAdapter);

		ChannelNativeBannerLoadListener channelNativeBannerLoadListener = new ChannelNativeBannerLoadListener() {
			@Override
			public void sendChannelRequestNativeBannerSuccess(PluginNativeBannerAgent pluginNativeBannerAgent) {
				logAction("请求NativeBanner成功", null, pluginNativeBannerAgent.getAdid(), pluginNativeBannerAgent.getJCChannel().getChannelName(), null, null);
				banner.setAdStatus(ADStatus.LOADED);
				// As on the plain path, this remembers the banner on screen at the moment this one
				// finished loading.
				banner.setPreBannerViewGroup(getShowingBanner());
				banner.setPluginNativeBannerAgent(pluginNativeBannerAgent);

				// Made ready before the proxy success callback, so show() can pick it up at once.
				setReadyBanner(banner);

				JCADInfo j_channel_ad_info = structureADInfo(LOAD_SUCCESS, "Request NativeBanner success.", pluginNativeBannerAgent.getJCChannel().getChannelName(),
						pluginNativeBannerAgent.getAdid(), null, null);

				// 上报广告详细数据
				reportADEvent("event_jc_request_banner_success", j_channel_ad_info);
				// 上报广告交互事件
				reportResponse(mAreaId, banner.getWaterfallId(), banner.getJCChannel().getChannelName(), banner.getAdid(), "0",
						"success", ADType.Banner.getTypeKey(), ADType.NativeBanner.getTypeKey());

				if (null != mProxyBannerListener) {
					mProxyBannerListener.onRequestBannerSuccess();
				}

				try {
					BHTService bhtService = JCRouter.getInstance().getBHTService();
					bhtService.isReqResultReport(BHTService.AdType.BANNER, adSeqNoMap.get(banner.getAdid()), "success");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void sendChannelRequestNativeBannerFailure(PluginNativeBannerAdapter pluginNativeBannerAdapter, String code, String message) {
				logAction("请求NativeBanner失败", null, banner.getAdid(), banner.getJCChannel().getChannelName(), code, message);
				banner.setAdStatus(ADStatus.FREE);

				JCADInfo j_channel_ad_info = structureADInfo(LOAD_FAILURE, "Request NativeBanner failure.", banner.getJCChannel().getChannelName(),
						banner.getAdid(), code, message);

				// 上报广告详细数据
				reportADEvent("event_jc_request_banner_failure", j_channel_ad_info);

				// Same mapping as the plain path: "0" is reported as "999", any other code as it
				// is.
				String adSdkCode = code.equals("0") ? "999" : code;
				// 上报广告交互事件
				reportResponse(mAreaId, banner.getWaterfallId(), banner.getJCChannel().getChannelName(), banner.getAdid(), adSdkCode, message,
						ADType.Banner.getTypeKey(), ADType.NativeBanner.getTypeKey());

				// A failing native banner entry moves to the next entry through loadBanner, which
				// may be of any type.
				Banner nextBanner = (Banner) banner.next();
				if (null != nextBanner) {
					loadBanner(nextBanner);
				} else if (mProxyBannerListener != null) {
					mProxyBannerListener.onRequestBannerFailure(code, message);
				}

				try {
					BHTService bhtService = JCRouter.getInstance().getBHTService();
					bhtService.isReqResultReport(BHTService.AdType.BANNER, adSeqNoMap.get(banner.getAdid()), message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		logAction("开始请求NativeBanner", null, banner.getAdid(), banner.getJCChannel().getChannelName(), null, null);
		String extInfo = banner.getExtInfo();
		JCADInfo j_channel_ad_info = structureADInfo(null, null, banner.getJCChannel().getChannelName(), banner.getAdid(), null, null);

		// 上报广告详细数据
		reportADEvent("event_jc_request_banner", j_channel_ad_info);
		// 上报广告交互事件
		reportRequest(mAreaId, banner.getWaterfallId(), banner.getJCChannel().getChannelName(), banner.getAdid(),
				ADType.Banner.getTypeKey(), ADType.NativeBanner.getTypeKey());

		// Unlike the plain and native paths, no waterfall JSON is passed here; only adid, extInfo
		// and the listener.
		pluginNativeBannerAdapter.requestNativeBanner(banner.getAdid(), extInfo, channelNativeBannerLoadListener);
	}

	/**
	 * 加载Native广告填充Banner
	 * @param banner banner配置参数
	 */
	@Override
	protected void loadNative(final Banner banner) {
		// Uses the native adapter map kept by PluginNativeAdapterManager, so native fills share
		// the adapters registered for standalone native ads.
		PluginNativeAdapter adapter = PluginNativeAdapterManager.Companion.getNativeAdapterMap().get(banner.getJCChannel());
		if (null == adapter || !adapter.isWork()) {
			logAction("请求Native填充Banner被拦截", null, banner.getAdid(), banner.getJCChannel().getChannelName(), LOAD_VERIFY_ERROR, adapter == null ? "未加载到第三方Native适配器" : "广告平台SDK未初始化");
			Banner nextBanner = (Banner) banner.next();
			if (null != nextBanner) {
				loadBanner(nextBanner);
			} else if (mProxyBannerListener != null) {
				mProxyBannerListener.onRequestBannerFailure(LOAD_VERIFY_ERROR, adapter == null ? "未加载到第三方Native适配器" : "广告平台SDK未初始化");
			}
			return;
		}
		// Here LOADING is set before the tracking sequence opens and before the load time is
		// stored.
		banner.setAdStatus(ADStatus.LOADING);
		try {
			BHTService bhtService = JCRouter.getInstance().getBHTService();
			String adSeqNo = bhtService.isRequestReport(BHTService.AdType.BANNER, banner.getAdid());
			adSeqNoMap.put(banner.getAdid(), adSeqNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		banner.setLoadTime(System.currentTimeMillis());
		banner.setPluginNativeAdapter(adapter);

		// Success and failure here mirror the other loaders but are reported with the Native
		// sub-type key under the Banner type.
		ChannelNativeLoadListener channelNativeLoadListener = new ChannelNativeLoadListener() {
			@Override
			public void sendChannelRequestSuccess(PluginNativeAgent pluginNativeAgent) {
				logAction("请求Native填充Banner成功", null, pluginNativeAgent.getAdid(), pluginNativeAgent.getJCChannel().getChannelName(), null, null);
				banner.setAdStatus(ADStatus.LOADED);
				banner.setPreBannerViewGroup(getShowingBanner());
				banner.setPluginNativeAgent(pluginNativeAgent);

				// In this path the proxy success call comes right after the ready banner is set
				// and before the success reports.
				setReadyBanner(banner);

				if (null != mProxyBannerListener) {
					mProxyBannerListener.onRequestBannerSuccess();
				}

				JCADInfo j_channel_ad_info = structureADInfo(LOAD_SUCCESS, "Request Native填充Banner success.", pluginNativeAgent.getJCChannel().getChannelName(),
						pluginNativeAgent.getAdid(), null, null);

				// 上报广告详细数据
				reportADEvent("event_jc_request_banner_success", j_channel_ad_info);
				// 上报广告交互事件
				reportResponse(mAreaId, banner.getWaterfallId(), banner.getJCChannel().getChannelName(), banner.getAdid(), "0",
						"success", ADType.Banner.getTypeKey(), ADType.Native.getTypeKey());

				try {
					BHTService bhtService = JCRouter.getInstance().getBHTService();
					bhtService.isReqResultReport(BHTService.AdType.BANNER, adSeqNoMap.get(banner.getAdid()), "success");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void sendChannelRequestFailure(PluginNativeAdapter adapter, String code, String message) {
				logAction("请求Native填充Banner失败", null, banner.getAdid(), banner.getJCChannel().getChannelName(), code, message);
				banner.setAdStatus(ADStatus.FREE);

				JCADInfo j_channel_ad_info = structureADInfo(LOAD_FAILURE, "Request Native填充Banner failure.", banner.getJCChannel().getChannelName(),
						banner.getAdid(), code, message);

				// 上报广告详细数据
				reportADEvent("event_jc_request_banner_failure", j_channel_ad_info);

				// "0" is reported as "999"; other codes unchanged.
				String adSdkCode = code.equals("0") ? "999" : code;
				// 上报广告交互事件
				reportResponse(mAreaId, banner.getWaterfallId(), banner.getJCChannel().getChannelName(), banner.getAdid(), adSdkCode, message,
						ADType.Banner.getTypeKey(), ADType.Native.getTypeKey());

				Banner nextBanner = (Banner) banner.next();
				if (null != nextBanner) {
					loadBanner(nextBanner);
				} else if (mProxyBannerListener != null) {
					mProxyBannerListener.onRequestBannerFailure(code, message);
				}

				try {
					BHTService bhtService = JCRouter.getInstance().getBHTService();
					bhtService.isReqResultReport(BHTService.AdType.BANNER, adSeqNoMap.get(banner.getAdid()), message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		logAction("开始请求Native填充Banner", null, banner.getAdid(), banner.getJCChannel().getChannelName(), null, null);
		String extInfo = banner.getExtInfo();
		JCADInfo j_channel_ad_info = structureADInfo(null, null, banner.getJCChannel().getChannelName(), banner.getAdid(), null, null);

		// 上报广告详细数据
		reportADEvent("event_jc_request_banner", j_channel_ad_info);
		// 上报广告交互事件
		reportRequest(mAreaId, banner.getWaterfallId(), banner.getJCChannel().getChannelName(), banner.getAdid(),
				ADType.Banner.getTypeKey(), ADType.Native.getTypeKey());

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("waterfall_id", banner.getWaterfallId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Waterfall JSON is passed as on the plain path; the result returns only through
		// channelNativeLoadListener.
		adapter.requestNativeAd(banner.getAdid(), extInfo, jsonObject.toString(), channelNativeLoadListener);
	}

	/**
	 * 展示广告
	 * @param activity 使用activity来展示广告
	 */
	@Override
	public void show(Activity activity) {
		// With no activity passed, the SDK's main activity is used instead; if that is also null
		// the show fails below.
		if (activity == null) {
			activity = SDKContext.getInstance().getELVORIAMainActivity();
		}

		// Failure reports go straight to mProxyBannerListener here, with no null check, unlike the
		// load paths.
		if (activity == null) {
			logAction("展示Banner失败", null, null, null, SHOW_VERIFY_ERROR, "展示Banner容器Activity为空");
			mProxyBannerListener.onShowBannerFailure(SHOW_VERIFY_ERROR, "展示Banner容器Activity为空");
			return;
		}

		// Stored before the readiness checks; handleBannerView shows native banners with this
		// field, so it must already be set when that runs.
		mActivity = activity;

		// The banner must pass three checks: isReady(), a non-null ready banner and a known ad
		// type; any miss is one "not ready" failure.
		Banner readyBanner = getReadyBanner();
		if (!isReady() || null == readyBanner || readyBanner.getAdType() == null) {
			logAction("展示Banner失败", null, null, null, SHOW_VERIFY_ERROR, "Banner未准备");
			mProxyBannerListener.onShowBannerFailure(SHOW_VERIFY_ERROR, "Banner未准备");
			return;
		}
		// 同一平台预缓存的Banner正在展示时不重复展示
		final Banner showingBanner = getShowingBanner();
		// The ready plain banner is the one already showing (same adid) from one of these two
		// channels, so showing it again is skipped. No show callback is sent in this case. A native
		// or native banner fill may share the adid, so the ready type is checked too.
		if (showingBanner != null && showingBanner.getAdType() == ADType.Banner && readyBanner.getAdType() == ADType.Banner &&
				showingBanner.getAdid().equals(readyBanner.getAdid()) && (showingBanner.getJCChannel() == JCChannel.CHANNEL_TOPON || showingBanner.getJCChannel() == JCChannel.CHANNEL_GP)) {
			return;
		}

		// The current banner view is torn down before the new one is added, so only one banner
		// view from this manager is on screen at a time.
		destroy();
		// The new view is built and attached; success is reported later, when the channel agent
		// fires its show callback.
		handleBannerView(activity, readyBanner);
	}

	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		// Steps run in order: stop refresh, unregister app callbacks, remove the view, then
		// destroy the showing plain banner's agent and clear both the ready and the showing
		// banner.
		stopRefresh();

		unregisterAppCallbacks();

		destroy();

		// 销毁正在展示的Banner
		Banner showBanner = getShowingBanner();
		// Only a plain banner agent is destroyed here; native and native banner agents are not
		// touched by release().
		if (showBanner != null && showBanner.getPluginBannerAgent() != null) {
			showBanner.getPluginBannerAgent().destroy();
		}

		removeReadyBanner();
		removeShowingBanner();
	}

	/**
	 * Wires this manager's event listener into the ready banner's agent, gets or renders its view,
	 * then adds it to the activity using size and position read from extInfo.
	 */
	private void handleBannerView(final Activity activity, final Banner banner) {
		// Stays null for NativeBanner, whose agent shows itself, and when the agent for the type
		// is missing; addBannerToActivity is still called in both cases.
		View adView = null;
		if (banner.getAdType() == ADType.Banner) {
			PluginBannerAgent bannerAgent = banner.getPluginBannerAgent();
			if (bannerAgent != null) {
				bannerAgent.setChannelBannerEventListener(_channelBannerEventListener);
				adView = bannerAgent.getBannerView();
			}
		} else if (banner.getAdType() == ADType.Native) {
			PluginNativeAgent pluginNativeAgent = banner.getPluginNativeAgent();
			if (pluginNativeAgent != null) {
				pluginNativeAgent.setChannelNativeEventListener(_channelNativeEventListener);
				// A native fill is rendered into a banner layout from extInfo before its view is
				// read, so getNativeRenderView must come after this call.
				pluginNativeAgent.renderNativeBanner(activity, banner.getExtInfo());
				adView = pluginNativeAgent.getNativeRenderView();
			}
		} else if (banner.getAdType() == ADType.NativeBanner) {
			PluginNativeBannerAgent pluginNativeBannerAgent = banner.getPluginNativeBannerAgent();
			if (pluginNativeBannerAgent != null) {
				pluginNativeBannerAgent.setChannelNativeBannerEventListener(_channelNativeBannerEventListener);
				// Shows with mActivity, which show() sets to the same activity passed in here.
				pluginNativeBannerAgent.show(mActivity, banner.getExtInfo());
			}
		}

		try {
			// Invalid extInfo JSON throws here, is printed, and the banner is never added to the
			// activity.
			JSONObject bannerInfoJson = new JSONObject(banner.getExtInfo());

			// A missing key reads as 0 for width, height and topmargin.
			final int width = bannerInfoJson.optInt("width");
			final int height = bannerInfoJson.optInt("height");
			final String location = bannerInfoJson.optString("location");
			final int topMargin = bannerInfoJson.optInt("topmargin");

			// Only the exact value "top" sets the flag; any other or missing location gives false.
			// Example: {"width":320,"height":50,"location":"top","topmargin":10} gives true and a
			// top margin of 10.
			final boolean isLocationValid = "top".equals(location);
			// Width and height from extInfo are passed through CommonUtil.dip2px with the activity
			// before layout.
			final int realWidth = CommonUtil.dip2px(activity, width);
			final int realHeight = CommonUtil.dip2px(activity, height);

			addBannerToActivity(activity, banner, adView, realWidth, realHeight, isLocationValid, topMargin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the shared click list for this area, so the next click in a new session is reported
	 * again; the list object itself is kept.
	 */
	private void clearAreaBannerClickList(){
		List<String> list = mBannerClickSessionMap.get(mAreaId);
		if (list != null)
			list.clear();
	}

	/**
	 * Event listener handed to plain banner agents in handleBannerView; its click, refresh and
	 * show callbacks reset or read the click session.
	 */
	private final ChannelBannerEventListener _channelBannerEventListener = new ChannelBannerEventListener() {
		@Override
		public void sendChannelClick(PluginBannerAgent pluginBannerAgent) {
			logAction("点击Banner", null, pluginBannerAgent.getAdid(), pluginBannerAgent.getJCChannel().getChannelName(), null, null);

			reportBannerClick(pluginBannerAgent.getJCChannel().getChannelName(),
					pluginBannerAgent.getAdid(), pluginBannerAgent.getWaterfallId(), pluginBannerAgent.getAdSource(), pluginBannerAgent.getAdSourceUnitId(), ADType.Banner.getTypeKey());
			// The proxy is told of every click, while reportBannerClick reports only the first
			// click of each session.
			mProxyBannerListener.onClickBanner("");

			try {
				BHTService bhtService = JCRouter.getInstance().getBHTService();
				// Click tracking reads the sequence number stored for this adid at load or at the
				// last refresh.
				bhtService.isClickedReport(BHTService.AdType.BANNER, adSeqNoMap.get(pluginBannerAgent.getAdid()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void sendChannelClose(PluginBannerAgent pluginBannerAgent) {
			logAction("关闭Banner", null, pluginBannerAgent.getAdid(), pluginBannerAgent.getJCChannel().getChannelName(), null, null);

			JCADInfo j_channel_ad_info = structureADInfo(OTHER, "Close banner.", pluginBannerAgent.getJCChannel().getChannelName(),
					pluginBannerAgent.getAdid(), null, null);

			// 上报广告详细数据
			reportADEvent("event_jc_close_banner", j_channel_ad_info);

			// 上报广告交互事件
			reportClose(mAreaId, pluginBannerAgent.getWaterfallId(), pluginBannerAgent.getJCChannel().getChannelName(), pluginBannerAgent.getAdid(),
					pluginBannerAgent.getAdSource(), pluginBannerAgent.getAdSourceUnitId(), ADType.Banner.getTypeKey(), ADType.Banner.getTypeKey());

			try {
				BHTService bhtService = JCRouter.getInstance().getBHTService();
				// Closes this adid's sequence; a new one is opened only by a later load or
				// refresh.
				bhtService.isCloseReport(BHTService.AdType.BANNER, adSeqNoMap.get(pluginBannerAgent.getAdid()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void sendChannelRefreshed(PluginBannerAgent pluginBannerAgent) {
			logAction("刷新Banner", null, pluginBannerAgent.getAdid(), pluginBannerAgent.getJCChannel().getChannelName(), null, null);

			// A refresh is a new show session: the click list is cleared and a new session id
			// made, so the next click is reported again.
			clearAreaBannerClickList();
			mBannerShowSession = CommonMD5.getMD5(System.currentTimeMillis() + "" + android.os.Process.myPid());
			// A refresh is reported as a full request, response and show cycle through
			// reportRefreshSuccess.
			reportRefreshSuccess(pluginBannerAgent.getJCChannel().getChannelName(), pluginBannerAgent.getAdid(),
					pluginBannerAgent.getWaterfallId(), pluginBannerAgent.getAdSource(), pluginBannerAgent.getAdSourceUnitId(), ADType.Banner.getTypeKey());

			try {
				BHTService bhtService = JCRouter.getInstance().getBHTService();
				// Closes the old sequence and opens and stores a new one for the same adid, so
				// later clicks and closes are tracked against the refreshed ad.
				bhtService.isCloseReport(BHTService.AdType.BANNER, adSeqNoMap.get(pluginBannerAgent.getAdid()));
				String adSeqNo = bhtService.isRequestReport(BHTService.AdType.BANNER, pluginBannerAgent.getAdid());
				adSeqNoMap.put(pluginBannerAgent.getAdid(), adSeqNo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void sendChannelRefreshFailure(PluginBannerAgent pluginBannerAgent, String code, String message) {
			logAction("刷新Banner失败", null, pluginBannerAgent.getAdid(), pluginBannerAgent.getJCChannel().getChannelName(), code, message);

			// A refresh failure reports only request and response events, and the proxy listener
			// is not told.
			reportRefreshFailure(pluginBannerAgent.getJCChannel().getChannelName(), pluginBannerAgent.getAdid(),
					pluginBannerAgent.getWaterfallId(), code, message, ADType.Banner.getTypeKey());
		}

		@Override
		public void sendChannelShowBannerSuccess(PluginBannerAgent pluginBannerAgent) {
			logAction("展示Banner成功", null, pluginBannerAgent.getAdid(), pluginBannerAgent.getJCChannel().getChannelName(), null, null);

			// Each show success starts a new click session, as a refresh does.
			clearAreaBannerClickList();
			mBannerShowSession = CommonMD5.getMD5(System.currentTimeMillis() + "" + android.os.Process.myPid());

			// The showing banner is taken from config by area and adid rather than from the ready
			// banner, so show() can compare adids against it later.
			setShowingBanner(mADConfig.getBannerByAreaIdAndAdid(mAreaId, pluginBannerAgent.getAdid()));

			JCADInfo j_channel_ad_info = structureADInfo(OTHER, "Show banner success.", pluginBannerAgent.getJCChannel().getChannelName(),
					pluginBannerAgent.getAdid(), null, null);

			// 上报广告详细数据
			reportADEvent("event_jc_show_banner_success", j_channel_ad_info);

			// 上报广告交互事件
			reportShow(mAreaId, pluginBannerAgent.getWaterfallId(), pluginBannerAgent.getJCChannel().getChannelName(), pluginBannerAgent.getAdid(),
					pluginBannerAgent.getAdSource(), pluginBannerAgent.getAdSourceUnitId(), ADType.Banner.getTypeKey(), ADType.Banner.getTypeKey());

			// The proxy hears of success only here, after the agent confirms the show, not when
			// show() returns.
			mProxyBannerListener.onShowBannerSuccess();

			try {
				BHTService bhtService = JCRouter.getInstance().getBHTService();
				bhtService.isShowedReport(BHTService.AdType.BANNER, adSeqNoMap.get(pluginBannerAgent.getAdid()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void sendChannelShowBannerFailure(PluginBannerAgent pluginBannerAgent, String code, String message) {
			logAction("展示Banner失败", null, pluginBannerAgent.getAdid(), pluginBannerAgent.getJCChannel().getChannelName(), code, message);

			JCADInfo j_channel_ad_info = structureADInfo(OTHER, "Show banner failure.", pluginBannerAgent.getJCChannel().getChannelName(),
					pluginBannerAgent.getAdid(), code, message);

			// 上报广告详细数据
			reportADEvent("event_jc_show_banner_failure", j_channel_ad_info);

			// The tracking sequence is not closed on a show failure.
			mProxyBannerListener.onShowBannerFailure(code, message);
		}
	};

	/**
	 * Listener for native banner agents; since agent waterfall and source values are not read,
	 * reports send an empty waterfall, source 0 and an empty unit id.
	 */
	private final ChannelNativeBannerEventListener _channelNativeBannerEventListener = new ChannelNativeBannerEventListener() {
		@Override
		public void onNativeBannerClicked(PluginNativeBannerAgent pluginNativeBannerAgent) {
			logAction("点击NativeBanner", null, pluginNativeBannerAgent.getAdid(), pluginNativeBannerAgent.getJCChannel().getChannelName(), null, null);

			reportBannerClick(pluginNativeBannerAgent.getJCChannel().getChannelName(),
					pluginNativeBannerAgent.getAdid(), "", 0, "", ADType.NativeBanner.getTypeKey());
			// As with plain banners, every click reaches the proxy but only the first in a session
			// is reported.
			mProxyBannerListener.onClickBanner("");

			try {
				BHTService bhtService = JCRouter.getInstance().getBHTService();
				bhtService.isClickedReport(BHTService.AdType.BANNER, adSeqNoMap.get(pluginNativeBannerAgent.getAdid()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNativeBannerShow(PluginNativeBannerAgent pluginNativeBannerAgent) {
			logAction("展示NativeBanner成功", null, pluginNativeBannerAgent.getAdid(), pluginNativeBannerAgent.getJCChannel().getChannelName(), null, null);

			clearAreaBannerClickList();
			// Show success starts a new click session before the showing banner is updated.
			mBannerShowSession = CommonMD5.getMD5(System.currentTimeMillis() + "" + android.os.Process.myPid());

			// Same lookup by area and adid as on the plain path.
			setShowingBanner(mADConfig.getBannerByAreaIdAndAdid(mAreaId, pluginNativeBannerAgent.getAdid()));

			JCADInfo j_channel_ad_info = structureADInfo(OTHER, "Show NativeBanner success.", pluginNativeBannerAgent.getJCChannel().getChannelName(),
					pluginNativeBannerAgent.getAdid(), null, null);

			// 上报广告详细数据
			reportADEvent("event_jc_show_banner_success", j_channel_ad_info);

			// 上报广告交互事件
			reportShow(mAreaId, "", pluginNativeBannerAgent.getJCChannel().getChannelName(), pluginNativeBannerAgent.getAdid(),
					0, "", ADType.Banner.getTypeKey(), ADType.NativeBanner.getTypeKey());

			mProxyBannerListener.onShowBannerSuccess();

			try {
				BHTService bhtService = JCRouter.getInstance().getBHTService();
				bhtService.isShowedReport(BHTService.AdType.BANNER, adSeqNoMap.get(pluginNativeBannerAgent.getAdid()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNativeBannerClose(PluginNativeBannerAgent pluginNativeBannerAgent) {
			logAction("关闭NativeBanner", null, pluginNativeBannerAgent.getAdid(), pluginNativeBannerAgent.getJCChannel().getChannelName(), null, null);

			JCADInfo j_channel_ad_info = structureADInfo(OTHER, "Close NativeBanner.", pluginNativeBannerAgent.getJCChannel().getChannelName(),
					pluginNativeBannerAgent.getAdid(), null, null);

			// 上报广告详细数据
			reportADEvent("event_jc_close_banner", j_channel_ad_info);

			// 上报广告交互事件
			reportClose(mAreaId, "", pluginNativeBannerAgent.getJCChannel().getChannelName(), pluginNativeBannerAgent.getAdid(),
					0, "", ADType.Banner.getTypeKey(), ADType.NativeBanner.getTypeKey());

			try {
				BHTService bhtService = JCRouter.getInstance().getBHTService();
				bhtService.isCloseReport(BHTService.AdType.BANNER, adSeqNoMap.get(pluginNativeBannerAgent.getAdid()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNativeBannerAutoRefreshed(PluginNativeBannerAgent pluginNativeBannerAgent) {
			logAction("刷新NativeBanner", null, pluginNativeBannerAgent.getAdid(), pluginNativeBannerAgent.getJCChannel().getChannelName(), null, null);

			// An auto refresh clears the click list and starts a new session, as the plain refresh
			// does.
			clearAreaBannerClickList();
			mBannerShowSession = CommonMD5.getMD5(System.currentTimeMillis() + "" + android.os.Process.myPid());
			reportRefreshSuccess(pluginNativeBannerAgent.getJCChannel().getChannelName(), pluginNativeBannerAgent.getAdid(),
					"", 0, "", ADType.NativeBanner.getTypeKey());

			try {
				BHTService bhtService = JCRouter.getInstance().getBHTService();
				// Closes the old sequence and opens a new one for the same adid, keeping
				// adSeqNoMap in step with the refreshed ad.
				bhtService.isCloseReport(BHTService.AdType.BANNER, adSeqNoMap.get(pluginNativeBannerAgent.getAdid()));
				String adSeqNo = bhtService.isRequestReport(BHTService.AdType.BANNER, pluginNativeBannerAgent.getAdid());
				adSeqNoMap.put(pluginNativeBannerAgent.getAdid(), adSeqNo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNativeBannerAutoRefreshFail(PluginNativeBannerAgent pluginNativeBannerAgent, String code, String message) {
			logAction("刷新NativeBanner失败", null, pluginNativeBannerAgent.getAdid(), pluginNativeBannerAgent.getJCChannel().getChannelName(), code, message);

			// The refresh failure sub-type here is NativeBanner, as for refresh success on this
			// path.
			reportRefreshFailure(pluginNativeBannerAgent.getJCChannel().getChannelName(), pluginNativeBannerAgent.getAdid(),
					"", code, message, ADType.NativeBanner.getTypeKey());
		}
	};

	/**
	 * Listener for native fills shown as banners; its show, close and click callbacks mirror the
	 * plain banner ones with the Native sub-type key.
	 */
	private final ChannelNativeEventListener _channelNativeEventListener = new ChannelNativeEventListener() {
		@Override
		public void sendChannelShowSuccess(PluginNativeAgent pluginNativeAgent) {
			logAction("展示Native成功", null, pluginNativeAgent.getAdid(), pluginNativeAgent.getJCChannel().getChannelName(), null, null);

			// A native show starts a new click session in the same way.
			clearAreaBannerClickList();
			mBannerShowSession = CommonMD5.getMD5(System.currentTimeMillis() + "" + android.os.Process.myPid());

			// Showing banner set from config by area and adid, as on the other paths.
			setShowingBanner(mADConfig.getBannerByAreaIdAndAdid(mAreaId, pluginNativeAgent.getAdid()));

			JCADInfo j_channel_ad_info = structureADInfo(OTHER, "Show Native success.", pluginNativeAgent.getJCChannel().getChannelName(),
					pluginNativeAgent.getAdid(), null, null);

			// 上报广告详细数据
			reportADEvent("event_jc_show_banner_success", j_channel_ad_info);

			// 上报广告交互事件
			reportShow(mAreaId, pluginNativeAgent.getWaterfallId(), pluginNativeAgent.getJCChannel().getChannelName(), pluginNativeAgent.getAdid(),
					pluginNativeAgent.getAdSource(), pluginNativeAgent.getAdSourceUnitId(), ADType.Banner.getTypeKey(), ADType.Native.getTypeKey());

			mProxyBannerListener.onShowBannerSuccess();

			try {
				BHTService bhtService = JCRouter.getInstance().getBHTService();
				bhtService.isShowedReport(BHTService.AdType.BANNER, adSeqNoMap.get(pluginNativeAgent.getAdid()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void sendChannelShowFailure(PluginNativeAgent pluginNativeAgent, String code, String message) {
			logAction("刷新Native失败", null, pluginNativeAgent.getAdid(), pluginNativeAgent.getJCChannel().getChannelName(), code, message);

			JCADInfo j_channel_ad_info = structureADInfo(OTHER, "Show Native failure.", pluginNativeAgent.getJCChannel().getChannelName(),
					pluginNativeAgent.getAdid(), code, message);

			// 上报广告详细数据
			reportADEvent("event_jc_refresh_banner_failure", j_channel_ad_info);

			// A show failure is passed to the proxy; the tracking sequence is left open.
			mProxyBannerListener.onShowBannerFailure(code, message);
		}

		@Override
		public void sendChannelClosed(PluginNativeAgent pluginNativeAgent, boolean clicked) {
			logAction("关闭Native", null, pluginNativeAgent.getAdid(), pluginNativeAgent.getJCChannel().getChannelName(), null, null);

			JCADInfo j_channel_ad_info = structureADInfo(OTHER, "Close Native.", pluginNativeAgent.getJCChannel().getChannelName(),
					pluginNativeAgent.getAdid(), null, null);

			// 上报广告详细数据
			reportADEvent("event_jc_close_banner", j_channel_ad_info);

			// 上报广告交互事件
			reportClose(mAreaId, pluginNativeAgent.getWaterfallId(), pluginNativeAgent.getJCChannel().getChannelName(), pluginNativeAgent.getAdid(),
					pluginNativeAgent.getAdSource(), pluginNativeAgent.getAdSourceUnitId(), ADType.Banner.getTypeKey(), ADType.Native.getTypeKey());

			try {
				BHTService bhtService = JCRouter.getInstance().getBHTService();
				bhtService.isCloseReport(BHTService.AdType.BANNER, adSeqNoMap.get(pluginNativeAgent.getAdid()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Video start and end, like reward below, are only logged: no report, proxy call or
		// tracking.
		@Override
		public void sendChannelVideoStart(PluginNativeAgent pluginNativeAgent) {
			logAction("播放Native视频开始", null, pluginNativeAgent.getAdid(), pluginNativeAgent.getJCChannel().getChannelName(), null, null);
		}

		@Override
		public void sendChannelVideoEnd(PluginNativeAgent pluginNativeAgent) {
			logAction("播放Native视频结束", null, pluginNativeAgent.getAdid(), pluginNativeAgent.getJCChannel().getChannelName(), null, null);
		}

		@Override
		public void sendChannelClicked(PluginNativeAgent pluginNativeAgent) {
			logAction("点击Native", null, pluginNativeAgent.getAdid(), pluginNativeAgent.getJCChannel().getChannelName(), null, null);

			reportBannerClick(pluginNativeAgent.getJCChannel().getChannelName(),
					pluginNativeAgent.getAdid(), pluginNativeAgent.getWaterfallId(), pluginNativeAgent.getAdSource(), pluginNativeAgent.getAdSourceUnitId(), ADType.Native.getTypeKey());
			mProxyBannerListener.onClickBanner("");

			try {
				BHTService bhtService = JCRouter.getInstance().getBHTService();
				bhtService.isClickedReport(BHTService.AdType.BANNER, adSeqNoMap.get(pluginNativeAgent.getAdid()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void sendChannelReward(PluginNativeAgent pluginNativeAgent) {
			logAction("Native激励", null, pluginNativeAgent.getAdid(), pluginNativeAgent.getJCChannel().getChannelName(), null, null);
		}
	};

	/**
	 * Reports a click only when this area's list does not yet hold the current session id; the
	 * constructor guarantees the list exists for the area. Example: a show makes session S1 and
	 * clears the list; click one adds S1 and reports; click two finds S1 and does nothing; a
	 * refresh clears the list and makes S2.
	 */
	private void reportBannerClick(String channelName, String adId, String wfId, int adSource, String adSourceUnitId, int adTypeKey) {
		List<String> list = mBannerClickSessionMap.get(mAreaId);
		if (list != null && !list.contains(mBannerShowSession)){
			// The session is recorded before any report, so a click that comes in while reports
			// are running is still seen as a repeat.
			list.add(mBannerShowSession);

			// 在线广告采集
			AdBehaviorContext.getInstance().addOnlineClickBannerCounts(adId);

			// Detailed event and interaction report both use the Banner type with the caller's
			// sub-type key.
			JCADInfo j_channel_ad_info = structureADInfo(OTHER, "Click Banner.", channelName,
					adId, null, null);

			// 上报广告详细数据
			reportADEvent("event_jc_click_banner", j_channel_ad_info);

			// 上报广告交互事件
			reportClick(mAreaId, wfId, channelName, adId, adSource, adSourceUnitId, ADType.Banner.getTypeKey(), adTypeKey);

			// 尝试安装应用
			Banner bannerById = mADConfig.getBannerByAreaIdAndAdid(mAreaId, adId);

			// A null config banner for this adid throws inside the try, is caught, and both
			// install attempts are skipped; the click reports above have already been sent.
			try {
				ExtraService extraService = JCRouter.getInstance().getExtraService();
				extraService.tryInstall(bannerById.getAdid(), 1, 4);
				extraService.tryInstallPlugin();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A refresh success is counted as a full cycle: a request, a response with code "0" and
	 * "success", then a show, all under the Banner type with the given sub-type key.
	 */
	private void reportRefreshSuccess(String channelName, String adId, String wfId, int adSource, String adSourceUnitId, int adTypeKey) {
		JCADInfo j_channel_ad_info = structureADInfo(LOAD_SUCCESS, "Refresh banner success.", channelName,
				adId, null, null);

		// 上报广告详细数据
		reportADEvent("event_jc_refresh_banner_success", j_channel_ad_info);
		// 上报广告交互事件
		reportRequest(mAreaId, wfId, channelName, adId, ADType.Banner.getTypeKey(), adTypeKey);
		reportResponse(mAreaId, wfId, channelName, adId, "0", "success",
				ADType.Banner.getTypeKey(), adTypeKey);
		reportShow(mAreaId, wfId, channelName, adId, adSource, adSourceUnitId, ADType.Banner.getTypeKey(), adTypeKey);
	}

	/**
	 * A refresh failure reports a request and a failed response but no show.
	 */
	private void reportRefreshFailure(String channelName, String adId, String wfId, String code, String message, int adTypeKey) {
		JCADInfo j_channel_ad_info = structureADInfo(OTHER, "Refresh banner failure.", channelName,
				adId, code, message);

		// 上报广告详细数据
		reportADEvent("event_jc_refresh_banner_failure", j_channel_ad_info);

		// Same mapping as the load failures: "0" is reported as "999", any other code unchanged.
		String adSdkCode = code.equals("0") ? "999" : code;
		// 上报广告交互事件
		reportRequest(mAreaId, wfId, channelName, adId, ADType.Banner.getTypeKey(), adTypeKey);
		reportResponse(mAreaId, wfId, channelName, adId, adSdkCode, message, ADType.Banner.getTypeKey(), adTypeKey);
	}
}
