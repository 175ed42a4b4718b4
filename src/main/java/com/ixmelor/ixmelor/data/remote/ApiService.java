/*
 * Declares the app's REST endpoints as a Retrofit interface, which Api.getService() turns into the
 * single shared client. Relative paths resolve against Api's base URL, while the two WeChat
 * methods carry absolute URLs that bypass it. Every method returns an RxJava Observable except
 * refresh, which returns a Call so that IxmelorInterceptor can run it synchronously in the middle
 * of another request. Methods marked FormUrlEncoded send their Field values as a form body; the
 * others send their parameters in the query string, even on POST and PUT. Every request goes
 * through IxmelorInterceptor, which adds the device headers and the stored Authorization token.
 */
package com.ixmelor.ixmelor.data.remote;

import com.ixmelor.ixmelor.data.response.OkResponse;
import com.ixmelor.ixmelor.data.type.AddContributionData;
import com.ixmelor.ixmelor.data.type.AddTopicData;
import com.ixmelor.ixmelor.data.type.AliQuestion;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.data.type.AuthorizationData;
import com.ixmelor.ixmelor.data.type.BaseArticle;
import com.ixmelor.ixmelor.data.type.ContributionData;
import com.ixmelor.ixmelor.data.type.EmotionalQuestionData;
import com.ixmelor.ixmelor.data.type.HotKey;
import com.ixmelor.ixmelor.data.type.LogData;
import com.ixmelor.ixmelor.data.type.PState;
import com.ixmelor.ixmelor.data.type.Question;
import com.ixmelor.ixmelor.data.type.RegisterData;
import com.ixmelor.ixmelor.data.type.TeacherListData;
import com.ixmelor.ixmelor.data.type.TokenData;
import com.ixmelor.ixmelor.data.type.TopicData;
import com.ixmelor.ixmelor.data.type.UserInfo;
import com.ixmelor.ixmelor.data.type.WeChartToken;
import com.ixmelor.ixmelor.data.type.WeChartUserInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Desc: ApiService
 */

public interface ApiService {
  /**
   * 注册
   */
  @POST("auth/register")
  Observable<RegisterData> register(@Query("name") String phone, @Query("auth_code") String authCode,
      @Query("password") String password, @Query("password_confirmation") String passwordConfirmation);

  /**
   * 获取短信认证码----注册
   */
  @GET("auth/register/message")
  Observable<OkResponse> registerMessage(@Query("mobile") String phone, @Query("phrase") String phrase,
      @Query("time") long time);


  /**
   * 获取短信认证码
   */
  @GET("auth/alter/message")
  Observable<OkResponse> alterMessage(@Query("mobile") String phone, @Query("phrase") String phrase,
      @Query("time") long time);

  /**
   * 重置密码
   */
  @POST("auth/register")
  Observable<OkResponse> reBackPassword(@Query("check_phone") String phone, @Query("captcha") String authCode,
      @Query("password") String password, @Query("password_confirmation") String passwordConfirmation);


  /**
   * 修改密码
   */
  @POST("user/alter/password")
  Observable<OkResponse> alterPassword(@Query("name") String phone, @Query("auth_code") String authCode,
      @Query("password") String password, @Query("password_confirmation") String passwordConfirmation);

  /**
   * 修改密码
   */
  @FormUrlEncoded
  @POST("user/alter/for/password")
  Observable<OkResponse> alterForPassword(@Field("password") String password, @Field("confirm_password") String password_confirmation,
      @Field("old_password") String old_password);


  /**
   * 上传token
   */
  @GET("upload/token")
  Observable<TokenData> token();

  /**
   * 用户信息
   */
  @GET("auth/user")
  Observable<UserInfo> user();

  /**
   * 更新用户信息
   */
  @PUT("user")
  Observable<OkResponse> putUser(@Query("nickname") String nickname, @Query("avatar") String avatar,
      @Query("sex") int sex);

  /**
   * token过期
   */
  @GET("auth/refresh")
  Call<OkResponse> refresh();


  /***
   一.初始化相关的接口
   */
  //登录
  @POST("auth/login")
  Observable<AuthorizationData> loginCheck(@Query("name") String name, @Query("password") String password);


  //第三方登录
  @POST("user/{third}")
  Observable<OkResponse> thirdLogin(@Path("third") String third, @Query("phone_type") String phone_type, @Query("sina_uid") String sina_uid,
      @Query("qqopenid") String qqopenid, @Query("unionid") String unionid, @Query("headimgurl") String headimgurl, @Query("nickname") String nickname,
      @Query("city") String city);

  //获取微信access_token
  @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
  Observable<WeChartToken> weixinAccess_token(@Query("grant_type") String grant_type, @Query("appid") String appid, @Query("secret") String secret,
      @Query("code") String code);


  //第三方登陆
  @FormUrlEncoded
  @POST("auth/oauth2/login")
  Observable<AuthorizationData> oauth2Login(@Field("oauth2_type") String oauth2_type, @Field("openid") String openid, @Field("nickname") String nickname, @Field("avatar") String avatar,
      @Field("sex") int sex);


  //微信用户信息
  @GET("https://api.weixin.qq.com/sns/userinfo")
  Observable<WeChartUserInfo> snsUserinfo(@Query("access_token") String access_token, @Query("openid") String openid, @Query("openidtemp") String openidtemp);


  /**
   * Takes no parameters, so the server can only tell which session to end from the Authorization
   * header that the interceptor adds when a token is stored.
   */
  @POST("auth/logout")
  Observable<OkResponse> logout();
  /***
   二.这里是用户操作模块接口
   */
  @FormUrlEncoded
  @POST("user/feedback/add") //反馈建议
  Observable<OkResponse> feedback(@Field("title") String title, @Field("content") String content);

  /**
   * 添加日志
   */
  @POST("user/log/add")
  Observable<OkResponse> logAdd(@Query("flag") String flag,@Query("tag") String tag,@Query("content") String content);


  /**
   * 我的日志列表
   */
  @GET("user/logs")
  Observable<List<LogData>> userLogs(@Query("page") int page,@Query("limit") int limit);


  /**
   * Pages with page and limit like userLogs, but the response is parsed into a single
   * TeacherListData object rather than a List.
   */
  @GET("user/tutors")
  Observable<TeacherListData> turors(@Query("page") int page, @Query("limit") int limit);

  /**
   * Has no query parameters and returns the whole list of Question items in one response.
   */
  @GET("character/quests")
  Observable<List<Question>> quests();

  /**
   * Retrofit URL-encodes the question value into the path segment, and the AliQuestion reply is
   * converted with the adapter that Api registers on its Gson instance.
   */
  @GET("ali/quest/{question}")
  Observable<AliQuestion> quest(@Path("question") String question);
  /**
   * Same endpoint as quest, with an explicit Authorization header. The interceptor appends its own
   * Authorization rather than replacing this one, so with a stored token the request carries both
   * values.
   */
  @GET("ali/quest/{question}")
  Observable<AliQuestion> questAddHead(@Header("Authorization") String head,@Path("question") String question);

  /**
   * Posts category_id as a form field, and only the generic OkResponse comes back.
   */
  @FormUrlEncoded
  @POST("character/guide")
  Observable<OkResponse> characterGuide(@Field("category_id") int category_id);

  /*****
   三.情感模块接口
   */
  /**
   * 获取情感问答
   */
  @GET("v3/topic/{id}")
  Observable<TopicData> topic(@Path("id") int topicId, @Query("start") int start, @Query("limit") int limit);


  /**
   * 添加情感问答评论
   */
  @FormUrlEncoded
  @POST("topic/{id}/comment")
  Observable<AddTopicData> addcomment(@Path("id") int topicId, @Field("content") String content);
  /**
   * 情感问答点赞
   */
  @FormUrlEncoded
  @POST("topic/{id}/praises")
  Observable<OkResponse> praises(@Path("id") int topicId, @Field("placeholder") String placeholder);
  /***
   四.树洞模块接口
   */
  /**
   * 获取情感知识 列表
   */
  @GET("categories")
  Observable<List<PState>> categories();

  /**
   * 获取情感知识 文章
   */
  @GET("v3/articles")
  Observable<List<Article>> articles(@Query("category_id") int category_id, @Query("page") int page, @Query("limit") int limit);

  /**
   * 获取情感知识 banner推荐
   */
  @GET("v3/banners")
  Observable<List<BaseArticle>> banners(@Query("category_id") int category_id, @Query("page") int page, @Query("limit") int limit);


  /**
   * 情感树洞/情感知识关键字查询
   */
  @GET("v3/search/article")
  Observable<List<Article>> keyword(@Query("keyword") String keyword, @Query("page") int page, @Query("limit") int limit);


  /**
   * 情感知识添加评论
   */
  @FormUrlEncoded
  @POST("ctbt/{id}/comment")
  Observable<AddContributionData> addContributioncomment(@Path("id") int topicId, @Field("content") String content);

  /**
   * 点赞
   */
  @FormUrlEncoded
  @POST("ctbt/{id}/praises")
  Observable<OkResponse> praisesContribution(@Path("id") int topicId, @Field("placeholder") String placeholder);

  /**
   * 情感知识评论列表
   */
  @GET("ctbt/{id}")
  Observable<ContributionData> contribution(@Path("id") int topicId, @Query("start") int start, @Query("limit") int limit);


  /****
   * 五.情感咨询相关
   */

  /**
   * 情感咨询
   */
  @GET("consult")
  Observable<List<EmotionalQuestionData>> consult(@Query("page") int page, @Query("limit") int limit, @Query("index") int index);

  /**
   * Pages the signed-in user's own consultations and returns the same element type as consult, so
   * the same list views can show both.
   */
  @GET("my/consult")
  Observable<List<EmotionalQuestionData>> myConsult(@Query("page") int page, @Query("limit") int limit);

  /**
   * Pages the consultations the user follows and takes the same page and limit parameters as
   * myConsult.
   */
  @GET("my/follow/consult")
  Observable<List<EmotionalQuestionData>> attentionConsult(@Query("page") int page, @Query("limit") int limit);

  /**
   * 热词
   */
  @GET("hotkeys")
  Observable<List<HotKey>> hotkeys();

  /**
   * 追加
   */
  @FormUrlEncoded
  @POST("consult/{id}/additional")
  Observable<OkResponse> consultAdditional(@Path("id") int topicId, @Field("additional") String additional);

  /**
   * 提交咨询
   */
  @FormUrlEncoded
  @POST("consult")
  Observable<OkResponse> consult(@Field("content") String content, @Field("type") int type, @Field("title") String title, @Field("url") String url);


  /**
   * 情感咨询搜索
   */
  @GET("consult/search")
  Observable<List<EmotionalQuestionData>> consultSearch(@Query("query") String query, @Query("page") int page, @Query("limit") int limit);



  /**
   * 情感咨询回答列表
   */
  @GET("consult/{id}/comment")
  Observable<List<EmotionalQuestionData>> consultComment(@Path("id") int topic_id, @Query("page") int page,
      @Query("limit") int limit);

}
