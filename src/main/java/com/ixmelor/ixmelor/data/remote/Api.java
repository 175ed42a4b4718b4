package com.ixmelor.ixmelor.data.remote;

import com.google.gson.GsonBuilder;
import com.ixmelor.ixmelor.data.type.AliQuestion;

import ren.daxu.base.libs.OkHttpHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Desc: ApiService
 */

public final class Api {
  private static String BaseUrl = "https://apis.app.example/api/";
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
}
