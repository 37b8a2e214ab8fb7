/*
 * Process-wide entry point for the HTTP layer: getInstance hands out one shared HttpManager, and
 * init must run first so that getConfig, getClient and getChannels have a config and client to
 * return. init keeps the application context, the HttpConfig and its OkHttpClient, then starts
 * HttpStats with the app key and base URL. Callback work is handed to the executor of the shared
 * CallbackExecutor.
 */
package com.dalneno.http;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

public class HttpManager {
  private static HttpManager instance;
  private HttpConfig config;
  private OkHttpClient client;
  private nordaria.request4.CallbackExecutor executor = nordaria.request4.CallbackExecutor.getInstance();
  private Context appContext;

  private HttpManager() {

  }

  public static HttpManager getInstance() {
    synchronized (HttpManager.class) {
      if (instance == null) {
        instance = new HttpManager();
      }
    }

    return instance;
  }

  /**
   * Always returns true. Calling it again replaces the stored context, config and client.
   */
  public boolean init(Context context, HttpConfig config) {
    appContext = context.getApplicationContext();
    this.config = config;
    client = this.config.getClient();

    try {
      // The app key must parse as an int. A parse failure is passed to ErrorLogger.log and init
      // still returns true.
      HttpStats.init(context, Integer.parseInt(config.getAppKey()), config.getBaseUrl());
    } catch (Exception e) {
      nordaria.log.ErrorLogger.log(e);
    }

    return true;
  }

  public HttpConfig getConfig() {
    return this.config;
  }

  public OkHttpClient getClient() {
    return client;
  }

  public Executor getExecutor() {
    return executor.getExecutor();
  }

  /**
   * Each call returns a new GetRequest; nothing is cached.
   */
  public static nordaria.request.GetRequest newRequestBuilder() {
    return new nordaria.request.GetRequest<>();
  }

  public static nordaria.request.ContextRequest newLoader(Context context) {
    return new nordaria.request.DefaultRequest(context);
  }

  /**
   * config is dereferenced without a check, so calling this before init throws
   * NullPointerException.
   */
  public List<nordaria.request4.ResultHandler> getChannels() {
    return config.getChannels();
  }

  /**
   * 获取当前激活的Channel
   */
  public String getChannel() {
    // Before init, "unknow" is returned, the same value Builder uses when setChannel is never
    // called.
    if (config != null) {
      return config.getChannel();
    } else {
      return "unknow";
    }
  }

  public Context getAppContext() {
    return appContext;
  }
}
