/*
 * Adds platform, version, channel, device-token, screen and OS headers, plus the stored bearer
 * Authorization, to every request, then handles 401 answers. On a 401 the body is parsed as an
 * ErrorResponse. Codes 400042 and 400041 post an exit TaskData with id 544 and return the 401
 * response. Any other code runs the refresh call synchronously through Api.getService(), which
 * passes through this interceptor as well. It stores the new token and re-sends the request with
 * the new Authorization header. If the refresh answer has no Authorization header, the original
 * 401 is returned with its body rebuilt. The device header values are looked up once and cached in
 * this instance's fields.
 */
package com.ixmelor.ixmelor.data.remote;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixmelor.ixmelor.comm.CommApplication;
import com.ixmelor.ixmelor.data.DeviceUuidFactory;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.ixmelor.ixmelor.data.response.OkResponse;
import com.ixmelor.ixmelor.util.JsonUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class IxmelorInterceptor implements Interceptor {
  /**
   * The four fields hold header values cached after their first successful lookup. An empty string
   * or a version of 0 means that the lookup is tried again on the next request.
   */
  private String channel;
  private String clientToken;
  private String screen;
  private int version;

  @Override
  public Response intercept(Chain chain) throws IOException {
    // The token is read from preferences on every request, so a token saved after a refresh is
    // used by every later request.
    String Authorization =
        AuthorizationPreference.getBearerAuthorization(CommApplication.getCommApplication());

    Request.Builder builder = addSystemInfo(chain.request().newBuilder());
    Request request = null;
    if (TextUtils.isEmpty(Authorization)) {
      request = builder.build();
    } else {
      request = builder.addHeader("Authorization", Authorization).build();
    }

    // Logs the outgoing headers with Authorization removed, so the token stays out of the log.
    Logger.i(request.headers().newBuilder().removeAll("Authorization").build().toString());
    Response response = chain.proceed(request);

    if (response.code() == 401) {
      // The body can be read only once, so the text kept in json is what the no-token branch below
      // rebuilds the response from.
      String json = response.body().string();
      ErrorResponse errorResponse = JsonUtils.toErrorResponse(json);
      //判斷token是否過期
      if (errorResponse.getCode() == 400042 || errorResponse.getCode() == 400041) {
        Logger.i("退出重新登录    code" + errorResponse.getCode());
        EventBus.getDefault().post(TaskData.getExitTaskData(544));
      } else {
        Logger.i("Token过期======开始请求新的Token");
        //刷新accesstoken
        ApiService apiService = Api.getService();
        Call<OkResponse> call = apiService.refresh();
        retrofit2.Response<OkResponse> response1 = call.execute();
        String authorizationHead = response1.headers().get("Authorization");
        if (authorizationHead == null) {
          // No new token: the request's own 401 answer, whose body was read above, goes back.
          return response.newBuilder().body(ResponseBody.create(response.body().contentType(), json)).build();
        }

        Logger.i("新的Token已获取");
        // Drops the first seven characters of the header, the length of a "Bearer " prefix, and
        // stores the rest as the new token.
        AuthorizationPreference.setAuthorization(CommApplication.getCommApplication(),authorizationHead.substring(7,authorizationHead.length()));


        //重新执行请求
        Request request1 = chain.request();
        Logger.i("这里重新发送了请求");
        return chain.proceed(
            request1.newBuilder().header("Authorization", authorizationHead).build());
      }
    }
    return response;
  }


  private Request.Builder addSystemInfo(Request.Builder builder) {
    builder.addHeader("mg-platform", "Android");
    // The versionCode is fetched only while version is not positive. If the lookup fails, it is
    // tried again on the next request.
    if (version <= 0) {
      try {
        String pkName = CommApplication.getCommApplication().getPackageName();
        version = CommApplication.getCommApplication().getPackageManager().getPackageInfo(pkName,
            0).versionCode;
      } catch (Exception e) {

      }
    }
    builder.addHeader("mg-version", String.valueOf(version));

    if (TextUtils.isEmpty(channel)) {
      try {
        String pkName = CommApplication.getCommApplication().getPackageName();
        ApplicationInfo appInfo = CommApplication.getCommApplication()
            .getPackageManager()
            .getApplicationInfo(pkName, PackageManager.GET_META_DATA);
        // The channel comes from the manifest meta-data entry named here. A missing metaData
        // bundle throws inside the try, which is swallowed and leaves channel unset.
        channel = appInfo.metaData.getString("UMENG_CHANNEL");
      } catch (Exception e) {

      }
    }
    builder.addHeader("mg-channel", channel);

    if (TextUtils.isEmpty(clientToken)) {
      try {
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(CommApplication.getCommApplication());
        clientToken = deviceUuidFactory.getDeviceUuid().toString();
      } catch (Exception e) {

      }
    }
    builder.addHeader("mg-client-token", clientToken);

    if (TextUtils.isEmpty(screen)) {
      try {
        WindowManager wm = (WindowManager) CommApplication.getCommApplication().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Formats the screen as width X height in pixels, for example 1080X1920.
        screen = outMetrics.widthPixels + "X" + outMetrics.heightPixels;
      } catch (Exception e) {

      }
    }
    builder.addHeader("mg-screen", screen);

    // Sends the Android release string, read fresh on every call rather than cached.
    builder.addHeader("mg-sys-version", Build.VERSION.RELEASE);

    return builder;
  }
}
