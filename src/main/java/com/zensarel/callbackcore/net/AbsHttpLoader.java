/*
 * Runs one HTTP request on a TaskManager worker and reports the outcome through an
 * OnHttpLoaderListener. start stores the listener and clears the stop flag, then load hands a
 * Worker to TaskManager. The worker asks the subclass hooks for URL, method, headers and body,
 * connects, follows 302 responses by recursion and passes an accepted body through onParseResponse
 * to onLoadFinish. stop only sets mIsStop, which the worker checks before connecting, before
 * reading a success body and before following a redirect. Apart from exceptions caught directly in
 * work, callbacks fire only when mCallbackMode is MODE_THREAD.
 */
package com.zensarel.callbackcore.net;

import android.content.Context;

import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.ErrorCode;
import com.zensarel.callbackcore.JCError;
import com.zensarel.callbackcore.task.TaskManager;
import com.zensarel.callbackcore.task.Worker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class AbsHttpLoader {

    private static final String TAG = "http.loader";

    public static final int MODE_THREAD = 1;
    public static final int MODE_MAIN = 2;
    public static final int POST = 1;
    public static final int GET = 2;

    /**
     * Defaults to MODE_THREAD and persists on the instance, because the two-argument start does
     * not reset it.
     */
    protected int mCallbackMode = MODE_THREAD;
    /**
     * Cleared by start and set by stop; read by the worker at its three cancel points.
     */
    protected boolean mIsStop;
    private OnHttpLoaderListener mListener;

    /**
     * The worker reads mListener when it calls back, so calling start again swaps the listener
     * that a still-running request on this instance reports to.
     */
    public void start(int reqCode, OnHttpLoaderListener listener) {
        mIsStop = false;
        this.mListener = listener;
        load(reqCode);
    }
    public void start(int reqCode, OnHttpLoaderListener listener, int callbackMode) {
        this.mCallbackMode = callbackMode;
        start(reqCode, listener);
    }

    /**
     * reqCode is ignored: the flag cancels whatever request this instance runs, and a request
     * already past its last check still finishes normally.
     */
    public void stop(int reqCode) {
        this.mIsStop = true;
    }

    protected JSONObject getBaseInfoObject() {
        return new JSONObject();
    }

    /**
     * POST body text for subclasses; with the default base info this is "{}", the string form of
     * an empty JSONObject.
     */
    protected String getReqParam() {
        return getBaseInfoObject().toString();
    }

    protected abstract String onPrepareURL();

    protected abstract int onPrepareType();

    protected abstract byte[] onPrepareContent();

    protected abstract Map<String, String> onPrepareHeaders();

    /**
     * Return true to accept a status besides 200 as success; 200 is accepted whatever this
     * returns.
     */
    protected abstract boolean onParseStatusCode(int code);

    protected abstract Object onParseResponse(Map<String, List<String>> headerFields, String contentStr) throws IOException;

    protected abstract Context getContext();

    protected abstract String getChannel();

    protected abstract String getApiVersion();

    private void load(final int reqCode) {
        Worker worker = new Worker() {
            @Override
            public void work() {
                try {
                    if (mListener != null && mCallbackMode == MODE_THREAD) {
                        mListener.onLoadStart(reqCode);
                    }
                    // onPrepareURL runs inside the worker, so an exception from building the URL
                    // lands in the catch blocks below.
                    doUrlConnect(onPrepareURL());
                } catch (OutOfMemoryError | StackOverflowError os) {
                    System.gc();
                    CommonLogUtil.e(TAG, "http error os! " + os.toString());
                    String msg = "http connect error (unknow)";
                    if (os.getMessage() != null) msg = os.getMessage();
                    if (mListener != null && mCallbackMode == MODE_THREAD) {
                        mListener.onLoadError(reqCode, msg, ErrorCode.getErrorCode(
                                ErrorCode.exception, "9999", os.getMessage()));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CommonLogUtil.e(TAG, "http error ! ex " + ex.toString());
                    String msg = "http connect error (unknow)";
                    if (ex.getMessage() != null) msg = ex.getMessage();
                    // This error callback is not checked against MODE_THREAD, unlike every other
                    // callback in the worker.
                    if (mListener != null) {
                        mListener.onLoadError(reqCode, msg, ErrorCode.getErrorCode(
                                ErrorCode.exception, "9999", ex.getMessage()));
                    }
                }
            }

            // Recursive for redirects: each 302 with a Location header calls this again, and each
            // level's finally block disconnects its own connection once the nested call returns. A
            // 302 with no Location header ends with no callback at all.
            private void doUrlConnect(String urlStr) {
                InputStream is = null;
                HttpURLConnection connection = null;

                try {

                    // the query may carry an access token, so it is left out of the log
                    CommonLogUtil.i(TAG, "REQUEST URL: " + urlStr.split("\\?")[0]);
                    URL url = new URL(urlStr);
                    connection = (HttpURLConnection) url.openConnection();

                    int connectionType = onPrepareType();
                    // Any other value returned by onPrepareType is treated as GET.
                    if (connectionType != POST && connectionType != GET) {
                        connectionType = GET;
                    }
                    if (connectionType == POST) {
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        connection.setUseCaches(false);
                    }

                    if (connectionType == GET) {
                        // Disabling redirects for GET lets a 302 reach the branch below, where it
                        // is followed with the same cancel check and hooks; POST keeps
                        // HttpURLConnection's default redirect handling.
                        connection.setInstanceFollowRedirects(false);
                    }

                    Map<String, String> headers = onPrepareHeaders();
                    if (headers != null && headers.size() > 0) {
                        Set<String> keys = headers.keySet();
                        for (Iterator i = keys.iterator(); i.hasNext(); ) {
                            String key = (String) i.next();
                            connection.addRequestProperty(key, headers.get(key));
                            CommonLogUtil.i(TAG, "REQUEST ADDED HEADER: \n" + key + "  :  " + headers.get(key));
                        }
                    }

                    // First cancel point: a stop during URL and header preparation sends nothing
                    // and reports onLoadCanceled.
                    if (mIsStop) {
                        onCancelCallback(reqCode);
                        return;
                    }

                    // The JSON content type is sent for GET too. The connect timeout is 20
                    // seconds, and no read timeout is set here.
                    connection.setRequestProperty("Content-type", "application/json");
                    connection.setConnectTimeout(20000);

                    connection.connect();

                    // The body is written after connect(); if onPrepareContent returns null, a
                    // POST is sent with no content.
                    if (connectionType == POST) {
                        byte[] data = onPrepareContent();
                        CommonLogUtil.d(TAG, "POST--->data = null? " + (data == null));
                        if (data != null) {
                            OutputStream os = connection.getOutputStream();
                            os.write(data);
                            os.flush();
                            os.close();
                        }
                    }
                    int statusCode = connection.getResponseCode();
                    // For example, 204 counts as success only if onParseStatusCode(204) returns
                    // true, and its body is then read the same way as for 200.
                    if (onParseStatusCode(statusCode) || statusCode == 200) {
                        if (mIsStop) {
                            onCancelCallback(reqCode);
                            return;
                        }
                        is = connection.getInputStream();
                        // readLine drops line breaks, so a multi-line body is joined into one
                        // line. The reader uses the platform default charset.
                        BufferedReader stream = new BufferedReader(new InputStreamReader(is));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = stream.readLine()) != null) {
                            builder.append(line);
                        }
                        String data = builder.toString().trim();
                        CommonLogUtil.i(TAG, "data all:" + data);
                        Object obj = onParseResponse(connection.getHeaderFields(), data);
                        onLoadFinishCallback(reqCode, obj);
                    } else {
                        CommonLogUtil.e(TAG, "http respond status code is " + statusCode + " ! url=" + urlStr.split("\\?")[0]);
                        // Only 302 is followed; 301, 303 and 307 fall to the error branch.
                        if (statusCode == 302) {
                            if (mIsStop) {
                                onCancelCallback(reqCode);
                                return;
                            }
                            String location = connection.getHeaderField("Location");
                            if (location != null) {
                                // A relative Location such as "/next?x=1" is resolved against the
                                // current URL; a value starting with "http" is used unchanged.
                                if (!location.startsWith("http")) {
                                    location = new URL(new URL(urlStr), location).toString();
                                }
                                doUrlConnect(location);
                            }
                        } else {
                            onErrorCallback(reqCode, "http respond status code is " + statusCode,
                                    ErrorCode.getErrorCode(ErrorCode.httpStatuException, "" + statusCode, "" + statusCode));
                        }
                    }
                } catch (SocketTimeoutException timeOut) {
                    onErrorCallback(reqCode, "Connect timeout.", ErrorCode.getErrorCode(
                            ErrorCode.exception, "9999", timeOut.getMessage()));
                    CommonLogUtil.e(TAG, "http connect time out ! " + timeOut.toString());
                } catch (OutOfMemoryError os) {
                    System.gc();
                    CommonLogUtil.e(TAG, "http error ! " + os.toString());
                    String msg = "http connect error (unknow)";
                    if (os.getMessage() != null) msg = os.getMessage();
                    onErrorCallback(reqCode, msg, ErrorCode.getErrorCode(
                            ErrorCode.exception, "9999", os.getMessage()));
                } catch (StackOverflowError os) {
                    System.gc();
                    CommonLogUtil.e(TAG, "http error ! " + os.toString());
                    String msg = "http connect error (unknow)";
                    if (os.getMessage() != null) msg = os.getMessage();
                    onErrorCallback(reqCode, msg, ErrorCode.getErrorCode(
                            ErrorCode.exception, "9999", os.getMessage()));
                } catch (Error error) {
                    System.gc();
                    CommonLogUtil.e(TAG, "http error ! " + error.toString());
                    String msg = "http connect error (unknow)";
                    if (error.getMessage() != null) msg = error.getMessage();
                    onErrorCallback(reqCode, msg, ErrorCode.getErrorCode(
                            ErrorCode.exception, "9999", error.getMessage()));
                } catch (Exception ex) {
                    CommonLogUtil.e(TAG, "http error ! " + ex.toString());
                    String msg = "http connect error (unknow)";
                    if (ex.getMessage() != null) msg = ex.getMessage();
                    ex.printStackTrace();
                    onErrorCallback(reqCode, msg, ErrorCode.getErrorCode(
                            ErrorCode.exception, "9999", ex.getMessage()));
                } finally {
                    // Also runs on the cancel returns and after a nested redirect call returns, so
                    // each connection opened here is disconnected.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            // These three helpers drop the callback unless a listener is set and the mode is
            // MODE_THREAD; in MODE_MAIN the request still runs, but none of them report anything.
            private void onErrorCallback(final int reqCode, final String msg, final JCError err) {
                if (mListener != null && mCallbackMode == MODE_THREAD) {
                    mListener.onLoadError(reqCode, msg, err);
                }
            }

            private void onCancelCallback(final int reqCode) {
                if (mListener != null && mCallbackMode == MODE_THREAD) {
                    mListener.onLoadCanceled(reqCode);
                }
            }

            private void onLoadFinishCallback(int reqCode, Object obj) {
                if (mListener != null && mCallbackMode == MODE_THREAD) {
                    CommonLogUtil.i(TAG, "callback: thread" + obj);
                    mListener.onLoadFinish(reqCode, obj);
                }

            }
        };
        // load only builds the Worker and hands it to TaskManager; all network work and every
        // callback happen inside work().
        TaskManager.getInstance().run(worker);
    }
}
