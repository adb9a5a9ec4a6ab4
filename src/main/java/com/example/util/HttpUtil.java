/*
 * Keeps one shared xUtils HttpUtils client behind a lazily created HttpUtil singleton. getInstance
 * makes the singleton and, if none exists, a client with a cache expiry of 1. getHttpClient
 * returns the stored client and only builds one, with expiry 0, ten request threads and utf-8
 * text, when none is stored.
 */
package com.example.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

public class HttpUtil {

    private static HttpUtils httpClient;
    private static HttpUtil httpMain;
    HttpHandler<String> handler = null;

    private HttpUtil(){

    }
    public static HttpUtil getInstance(){

        if (httpMain ==null){
            httpMain =new HttpUtil();
        }
        if(httpClient==null){
            httpClient= new HttpUtils();
            httpClient.configDefaultHttpCacheExpiry(1);
        }
        return httpMain;
    }

    public HttpUtils getHttpClient(){
    	if(httpClient==null){
            httpClient= new HttpUtils();
    	    if(handler != null && handler.getState()!= HttpHandler.State.FAILURE && handler.getState() != HttpHandler.State.SUCCESS && handler.getState() != HttpHandler.State.CANCELLED){
    		    handler.cancel();
    	    }
            httpClient.configDefaultHttpCacheExpiry(0);
            httpClient.configDefaultHttpCacheExpiry(0);
            httpClient.configRequestThreadPoolSize(10);
            httpClient.configResponseTextCharset("utf-8");
        }
        return httpClient;
    }


}
