/*
 * Turns the Throwable of a failed request into an error TaskData for the given task id, then
 * either posts it on the default EventBus or hands it to a RepositoryMonitor. For an HttpException
 * the error body is read, logged and parsed into an ErrorResponse that rides in the TaskData. Any
 * other throwable, or a failure while reading or parsing the body, yields a TaskData with a null
 * ErrorResponse, so the listener still hears that the task failed.
 */
package com.ixmelor.ixmelor.data.remote;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public class HttpUtil {
  /**
   * 返回网络错误
   */
  public static void toErrorRespson(Throwable throwable, final int taskId) {
    try {
      // An IllegalStateException with the message "closed" returns without posting anything, so no
      // error event is sent for it. Only this EventBus overload has this check.
      if (throwable instanceof IllegalStateException && "closed".equals(throwable.getMessage())){
        return;
      }else if (throwable instanceof HttpException) {
        ResponseBody responseBody = ((HttpException) throwable).response().errorBody();
        // string() consumes the error body, so it can be read only once; the text is kept in
        // response for both logging and parsing.
        String response = responseBody.string();
        Logger.e("code:" + response);
        ErrorResponse errorResponse = new Gson().fromJson(response, ErrorResponse.class);
        EventBus.getDefault().post(TaskData.getErrorTaskData(taskId, errorResponse));
      } else {
        EventBus.getDefault().post(TaskData.getErrorTaskData(taskId, null));
      }
    } catch (IOException e) {
      e.printStackTrace();
      EventBus.getDefault().post(TaskData.getErrorTaskData(taskId, null));
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
      EventBus.getDefault().post(TaskData.getErrorTaskData(taskId, null));
    } catch (Exception e) {
      e.printStackTrace();
      EventBus.getDefault().post(TaskData.getErrorTaskData(taskId, null));
    }
  }

  /**
   * 返回网络错误
   */
  public static void toErrorRespson(final  DataRepository.RepositoryMonitor repositoryMonitor,Throwable throwable, final int taskId) {
    try {
     // Has no "closed" check, so every throwable passed here leads to exactly one onMonitor call.
     if (throwable instanceof HttpException) {
        ResponseBody responseBody = ((HttpException) throwable).response().errorBody();
        String response = responseBody.string();
        Logger.e("code:" + response);
        ErrorResponse errorResponse = new Gson().fromJson(response, ErrorResponse.class);
       repositoryMonitor.onMonitor(TaskData.getErrorTaskData(taskId, errorResponse));
      } else {
        repositoryMonitor.onMonitor(TaskData.getErrorTaskData(taskId, null));
      }
    } catch (IOException e) {
      e.printStackTrace();
      repositoryMonitor.onMonitor(TaskData.getErrorTaskData(taskId, null));
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
      repositoryMonitor.onMonitor(TaskData.getErrorTaskData(taskId, null));
    } catch (Exception e) {
      e.printStackTrace();
      repositoryMonitor.onMonitor(TaskData.getErrorTaskData(taskId, null));
    }
  }

}
