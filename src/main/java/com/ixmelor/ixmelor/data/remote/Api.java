package com.ixmelor.ixmelor.data.remote;

import com.google.gson.GsonBuilder;
import com.ixmelor.ixmelor.data.type.AliQuestion;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ren.daxu.base.libs.OkHttpHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Desc: ApiService
 */

public final class Api {
  /**
   * The setting ixmelor.server (e.g. http://127.0.0.1:18080) points the app at that server; unset,
   * the code's own URLs stay.
   */
  private static final String SERVER = System.getProperty("ixmelor.server");
  private static String BaseUrl = SERVER == null ? "https://apis.app.example/api/" : SERVER + "/api/";
  private static ApiService service;
  private static Retrofit retrofit;

  private Api() {
  }

  /**
   * 获取全局唯一的ApiService。
   *
   * @return ApiService
   */
  public static ApiService getService() {
    if (service == null) {
      OkHttpHelper okHttpHelper=new OkHttpHelper();
      okHttpHelper.getBuilder().addInterceptor(new IxmelorInterceptor());
      if (SERVER != null) {
        // The absolute URLs of ApiService (WeChat) go to the same server, same path.
        okHttpHelper.getBuilder().addInterceptor(new Interceptor() {
          @Override public Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(serverUrl(request.url().toString())).build());
          }
        });
      }

      GsonBuilder gsonBuilder = new GsonBuilder();
      gsonBuilder.registerTypeAdapter(AliQuestion.class, new WisdomJsonSerializer());

      retrofit = new Retrofit.Builder()
          .client(okHttpHelper.build())
          .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
          .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
          .baseUrl(BaseUrl)
          .build();
      service = retrofit.create(ApiService.class);
    }
    OkHttpHelper okHttpHelper=new OkHttpHelper();
    return service;
  }

  /**
   * The server that the setting ixmelor.server names (the image upload goes there too), or null.
   */
  public static HttpUrl server() {
    return SERVER == null ? null : HttpUrl.get(SERVER);
  }

  /**
   * The given URL on the server that the setting ixmelor.server names, same path and query; unset,
   * the URL as it is.
   */
  public static String serverUrl(String url) {
    if (SERVER == null) {
      return url;
    }
    HttpUrl server = server();
    return HttpUrl.get(url).newBuilder().scheme(server.scheme()).host(server.host())
        .port(server.port()).build().toString();
  }
}
