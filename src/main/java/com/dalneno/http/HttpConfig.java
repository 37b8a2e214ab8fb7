package com.dalneno.http;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Built only through Builder.build, which checks pid and fills in a default client and id
 * provider first.
 */
public class HttpConfig {
  private String pid;
  private String appKey;

  private String secret;

  private HttpListener listener;

  /**
   * server baseUrl
   */
  private String baseUrl;

  private IdProvider idProvider;

  /**
   * http client
   */
  private OkHttpClient client;

  /**
   * 所有渠道
   */
  private List<nordaria.request4.ResultHandler> channels;

  /**
   * 当前激活的渠道
   */
  private String channel;

  private String version;

  private HttpConfig(Builder builder) {
    this.pid = builder.pid;
    this.appKey = builder.appKey;
    this.secret = builder.secret;
    this.listener = builder.listener;
    this.baseUrl = builder.baseUrl;
    this.client = builder.client;
    // The builder's channel list is stored as is, not copied. Later addChannel calls on the same
    // builder also show up in this config.
    this.channels = builder.channels;
    this.channel = builder.channel;
    this.version = builder.version;
    this.idProvider = builder.idProvider;
  }

  public String getPid() {
    return pid;
  }

  public String getAppKey() {
    return appKey;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public OkHttpClient getClient() {
    return client;
  }

  public List<nordaria.request4.ResultHandler> getChannels() {
    return channels;
  }

  public String getChannel() {
    return channel;
  }

  public IdProvider getIdProvider() {
    return idProvider;
  }

  public static class Builder {
    private String pid;

    private String appKey;

    private String secret;

    private String baseUrl = "";

    private String version = "0";

    private HttpListener listener;

    private OkHttpClient client;

    private List<nordaria.request4.ResultHandler> channels = new ArrayList<>(2);

    /**
     * This default matches the "unknow" value that HttpManager.getChannel returns before init.
     */
    private String channel = "unknow";

    private IdProvider idProvider;

    public Builder setPid(String pid) {
      this.pid = pid;

      return this;
    }

    public Builder setAppKey(String appKey) {
      this.appKey = appKey;

      return this;
    }

    public Builder setSecret(String secret) {
      this.secret = secret;

      return this;
    }

    public Builder setBaseUrl(String url) {
      this.baseUrl = url;

      return this;
    }

    public Builder setListener(HttpListener listener) {
      this.listener = listener;

      return this;
    }

    /**
     * A channel already in the list, by equals, is skipped. The order of first insertion is kept.
     */
    public Builder addChannel(nordaria.request4.ResultHandler channel) {
      if (!channels.contains(channel)) {
        channels.add(channel);
      }
      return this;
    }

    public Builder setChannel(String channel) {
      this.channel = channel;

      return this;
    }

    public Builder setIdProvider(IdProvider idProvider) {
      this.idProvider = idProvider;
      return this;
    }

    /**
     * validate writes its defaults into the builder itself, so calling build again reuses the
     * same default client.
     */
    public HttpConfig build() {
      validate();

      return new HttpConfig(this);
    }

    private void validate() {
      // A null or empty pid throws IllegalArgumentException, and nothing is built.
      if (TextUtils.isEmpty(pid)) {
        throw new IllegalArgumentException("pid can not be null");
      }

      if (client == null) {
        // Default client: 10 s to connect, 30 s each to read and write, retries on connection
        // failure, and a RequestInterceptor. A client set by the caller is used unchanged.
        client =
            new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new nordaria.interceptor.RequestInterceptor())
                .build();
      }

      // Ensures getIdProvider never returns null on a config made by build.
      if (idProvider == null) {
        idProvider = new IdProvider() {
          @Override
          public String getId() {
            return "";
          }
        };
      }
    }
  }
}
