/*
 * Turns an error code string into a JCError that carries the code, a fixed English message, and
 * the caller's platform name and ad type. getErrorCode holds the only logic. The constants double
 * as its switch case labels, so a code matches only when it equals one of them exactly.
 */
package com.zensarel.callbackcore;

public class ErrorCode {

    // 异常错误
    public static final String unknow = "-9999";
    public static final String exception = "9999";
    public static final String httpStatuException = "9990";
    public static final String statuError = "9991";
    public static final String dataLevelLowError = "9992";

    // 网络错误
    public static final String networkError = "1001";
    public static final String serverError = "1002";

    // adapter错误
    public static final String timeOutError = "2001";
    public static final String adapterError = "2002";
    public static final String outOfCapError = "2003";

    // place错误
    public static final String placeStatuError = "3001";
    public static final String noAdapterError = "3002";
    public static final String placeOrAppIDError = "3003";

    // 广告错误
    public static final String noADError = "4001";
    public static final String pacingTimeError = "4003";
    /**
     * This field is not final, so it cannot be a case label, and getErrorCode turns "4005" into
     * the "-9999" error through default.
     */
    public static String rewardedVideoPlayError = "4005";

    /**
     * A String switch compares with equals, so "1001" matches networkError but " 1001" or "01001"
     * falls to default. A null errorCode throws NullPointerException before any case is tried.
     */
    public static JCError getErrorCode(String errorCode, String platformName, String adType) {
        JCError error = null;

        switch (errorCode) {

            // Putting default first does not change matching: it runs only when no case equals
            // errorCode. So every call that gets past the switch returns a non-null JCError, and
            // any unrecognised code, "-9999" included, yields code "-9999".
            default:
                error = new JCError(unknow, "unkwon", platformName, adType);
                break;
            case exception:
                error = new JCError(exception, "exception in sdk!", platformName, adType);
                break;
            case httpStatuException:
                error = new JCError(httpStatuException, "https status exception!", platformName, adType);
                break;
            case statuError:
                error = new JCError(statuError, "status error!", platformName, adType);
                break;
            case dataLevelLowError:
                error = new JCError(dataLevelLowError, "Upload data level is FORBIDDEN, must called 'UpArpuSDK.setGDPRUploadDataLevel' to set the level!", platformName, adType);
                break;
            case networkError:
                error = new JCError(networkError, "Network is unavailable!!", platformName, adType);
                break;
            case serverError:
                error = new JCError(serverError, "server is unavailable !", platformName, adType);
                break;
            case timeOutError:
                error = new JCError(timeOutError, "time out !!", platformName, adType);
                break;
            case adapterError:
                error = new JCError(adapterError, "adapter setting error!!", platformName, adType);
                break;
            case outOfCapError:
                error = new JCError(outOfCapError, "exceeds max caps upper bound", platformName, adType);
                break;
            case noADError:
                error = new JCError(noADError, "no ad to show !!", platformName, adType);
                break;
            case pacingTimeError:
                error = new JCError(pacingTimeError, "time has not come to show ad", platformName, adType);
                break;
            case placeStatuError:
                error = new JCError(placeStatuError, "place is close", platformName, adType);
                break;
            case noAdapterError:
                error = new JCError(noAdapterError, "no suitable adapters", platformName, adType);
                break;
            case placeOrAppIDError:
                error = new JCError(placeOrAppIDError, "place is not from this app", platformName, adType);
                break;
        }

        return error;
    }


}
