/*
 * Holds the settings for an HTTP client, set through chained calls: a context, a debug flag, read
 * and connect timeouts, a thread idle time, an idle-connection cap, common request data and a log
 * reporter. Each setter stores its value and returns the same instance, so calls can be chained in
 * any order, and the getters read the stored values back. The three time values default to 30 and
 * the idle-connection cap to 5. Reference fields stay null until they are set.
 */
package com.brimetix.http;

import android.content.Context;

import com.brimetix.http.interfaces.ChHttpCommonConfigs;
import com.brimetix.http.interfaces.ChLogReport;

public class ChHttpConfig {
    /**
     * RequestInterceptor removes the colon and reads the header named "baseUrl". It matches that
     * header's value against the keys of getBaseUrl().
     */
    public static final String HEADERKEY = "baseUrl:";//需要切换baseurl 则在header中添加该标记("baseUrl":"test")
    private boolean isDebug = false;
    private Context mContext;
    private ChHttpCommonConfigs chHttpCommonConfigs;
    /**
     * Set to this in the constructor, so every setter returns the object it was called on.
     */
    private ChHttpConfig oleHttp;
    private int readTimeOut = 30;
    private int connectTimeOut = 30;
    private int threadIdleTime = 30;
    private int maxIdleConnection = 5;
    public ChLogReport logInterceptor;

    public ChHttpConfig() {
        oleHttp = this;
    }

    public ChHttpConfig init(Context context) {
        this.mContext = context;
        return oleHttp;
    }

    public ChHttpConfig setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return oleHttp;
    }

    public ChHttpConfig setCommonConfigs(ChHttpCommonConfigs chHttpCommonConfigs) {
        this.chHttpCommonConfigs = chHttpCommonConfigs;
        return oleHttp;
    }

    public ChHttpConfig setThreadIdleTime(int threadIdleTime) {
        this.threadIdleTime = threadIdleTime;
        return oleHttp;
    }

    public ChHttpConfig setConnectTimeOut(int connectTimeOutSecond) {
        this.connectTimeOut = connectTimeOutSecond;
        return oleHttp;
    }

    public ChHttpConfig setReadTimeOut(int readTimeOutSecond) {
        this.readTimeOut = readTimeOutSecond;
        return oleHttp;
    }

    public ChHttpConfig setMaxIdleConnection(int max) {
        this.maxIdleConnection = max;
        return oleHttp;
    }

    public ChHttpConfig setLogInterceptor(ChLogReport logInterceptor) {
        this.logInterceptor = logInterceptor;
        return oleHttp;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public int getMaxIdleConnection() {
        return maxIdleConnection;
    }

    public int getThreadIdleTime() {
        return threadIdleTime;
    }

    public ChLogReport getLogInterceptor() {
        return logInterceptor;
    }

    public Context getContext() {
        return mContext;
    }

    public ChHttpCommonConfigs getOleHttpCommonConfigs() {
        return chHttpCommonConfigs;
    }
}
