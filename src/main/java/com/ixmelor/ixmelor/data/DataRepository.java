/*
 * Gives the app's screens one place to call the remote service: each public request method builds
 * a call from Api.getService(), runs it on the RxJava io scheduler and hands the outcome back on
 * the Android main thread. Most methods report through an OnRepositoryMonitor, turning any failure
 * into an ErrorResponse via throwableToErrorResponse. token reports through a RepositoryMonitor
 * and oauth2Login by posting a TaskData on EventBus, and both send their failures to
 * HttpUtil.toErrorRespson instead. Some success paths first save the authorization, user info or
 * category list to local preferences so they are stored before the caller hears of it. Between
 * create and destory the instance also listens on the default EventBus, opening the login screen
 * when an R_EXIT task arrives.
 */
package com.ixmelor.ixmelor.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixmelor.ixmelor.comm.CommApplication;
import com.ixmelor.ixmelor.data.local.AuthorizationPreference;
import com.ixmelor.ixmelor.data.local.LocalPreference;
import com.ixmelor.ixmelor.data.local.UserPreference;
import com.ixmelor.ixmelor.data.remote.Api;
import com.ixmelor.ixmelor.data.remote.HttpUtil;
import com.ixmelor.ixmelor.data.response.ErrorResponse;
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
import com.ixmelor.ixmelor.data.type.PState;
import com.ixmelor.ixmelor.data.type.Question;
import com.ixmelor.ixmelor.data.type.RegisterData;
import com.ixmelor.ixmelor.data.type.TeacherListData;
import com.ixmelor.ixmelor.data.type.TokenData;
import com.ixmelor.ixmelor.data.type.TopicData;
import com.ixmelor.ixmelor.data.type.UserInfo;
import com.ixmelor.ixmelor.ui.login.LoginActivity;
import com.ixmelor.ixmelor.util.JsonUtils;
import com.ixmelor.ixmelor.widget.ToastUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

/**
 * The only instance field is mCommApplication, so separate requests share nothing here but that
 * object; results reach callers solely through the callbacks passed in or through EventBus.
 */
public class DataRepository {
    /**
     * Task ids carried in TaskData. Within this class R_TOKEN tags token results, R_LOGIN tags the
     * event posted after oauth2Login, and R_EXIT is the only id onMessageEvent acts on.
     */
    public static final int R_TOKEN = 32;//token
    public static final int R_LOGIN = 1;
    public static final int R_EXIT = 544;
    public static final int R_CLOSED = 8192;//closed
    public static final int R_LOGS = 39;
    public static final int R_WECHAT = 37;
    public static final int R_WECHATUSER = 38;
    /**
     * String codes naming third-party platforms, kept as plain constants next to the task ids.
     */
    public static final String E_THIRD_WEIXIN = "wx";
    public static final String E_THIRD_SINA = "wb";
    public static final String E_THIRD_QQ = "qq";

    /**
     * Local event ids run consecutively from 4097 to 4105, so no two are equal and none matches
     * any R_ value above.
     */
    public static final int L_MODFIY = 4097;//保存头像
    public static final int L_MODFIY_NAME = 4098;//保存名字
    public static final int L_REFRESH_TRACE = 4099;
    public static final int L_PRAISES = 4100;
    public static final int L_CONTRIBUTION_PRAISES = 4101;//妈妈帮点赞
    public static final int L_ADD_COMMENT = 4102;
    public static final int L_WISDOM_OPTION = 4103;
    public static final int L_ADD_QUESTION_SUCCESS = 4104;
    public static final int L_LOCAL_MESSAGE_CHANGE = 4105;


    /**
     * Application object given at construction. It is the context for every preference read and
     * write, for starting the login screen and for the toast, and getCommApplication hands it
     * back.
     */
    private CommApplication mCommApplication;

    /**
     * Result callback for most requests here. Both methods run on the Android main thread, because
     * every chain in this class observes on AndroidSchedulers.mainThread(). onError always
     * receives a non-null ErrorResponse, which is empty whenever the failure was not an
     * HttpException with a parsable body.
     */
    public interface OnRepositoryMonitor<T> {
        void onSuccess(T entity);

        void onError(ErrorResponse entity);
    }

    /**
     * Callback used only by token. It receives a TaskData tagged R_TOKEN on success and is not
     * called on failure.
     */
    public interface RepositoryMonitor {
        void onMonitor(TaskData taskData);
    }

    /**
     * Does not subscribe to events; create must be called before onMessageEvent can receive
     * anything.
     */
    public DataRepository(CommApplication app) {
        mCommApplication = app;
    }

    public CommApplication getCommApplication() {
        return mCommApplication;
    }

    /**
     * Registers this instance with the default EventBus so onMessageEvent starts receiving
     * TaskData posts. Calling it again without destory in between makes EventBus throw, because
     * the subscriber is already registered.
     */
    public void create() {
        EventBus.getDefault().register(this);
    }

    /**
     * Pairs with create. Afterwards R_EXIT events no longer open the login screen, but requests
     * already started still deliver their callbacks, since their subscriptions are not tied to
     * registration.
     */
    public void destory() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread whatever thread posted the event, which is what lets it start an
     * activity and show a toast. Only R_EXIT is handled; every other id, including the R_LOGIN
     * this class posts itself, passes through untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskData taskData) {
        if (taskData.getId() == R_EXIT) {
            mCommApplication.startActivity(LoginActivity.getIntent(mCommApplication));//login
            ToastUtils.showShort(mCommApplication, "请重新登录");
        }
    }

    /**
     * Posts to the same default bus this instance subscribes to, so while registered,
     * onMessageEvent sees the task along with any other subscriber.
     */
    private void postTask(TaskData taskData) {
        EventBus.getDefault().post(taskData);
    }

    /**
     * Stores the returned authorization before calling onSuccess, so it is already saved when the
     * caller reacts.
     */
    public void loginCheck(String mobile, String password, final OnRepositoryMonitor<AuthorizationData> onRepositoryMonitor) {
        // Every request below has this shape: the call runs on the io scheduler, results are
        // observed on the main thread, and the Disposable returned by subscribe is not kept, so
        // the callbacks fire whenever the response arrives.
        Api.getService().loginCheck(mobile, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuthorizationData>() {
                    @Override
                    public void accept(@NonNull AuthorizationData authorizationData) throws Exception {
                        AuthorizationPreference.setAuthorization(mCommApplication, authorizationData.getAuthorization());
                        onRepositoryMonitor.onSuccess(authorizationData);
                    }
                }, new Consumer<Throwable>() {
                    // Receives request failures and also any exception thrown by the success
                    // consumer above. RxJava sends those here, so a throw from setAuthorization or
                    // from onSuccess ends in onError with an empty ErrorResponse.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Passes the server reply through without touching the stored authorization or user info;
     * clearing local state, if wanted, has to happen in the caller.
     */
    public void logout(final OnRepositoryMonitor<OkResponse> onRepositoryMonitor) {
        Api.getService().logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OkResponse>() {
                    @Override
                    public void accept(@NonNull OkResponse okResponse) throws Exception {
                        onRepositoryMonitor.onSuccess(okResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Saves the fetched UserInfo to UserPreference before notifying, which refreshes the locally
     * stored sex that putUserAvatar and putUserNickName read.
     */
    public void getUserSimpleUserInfo(final OnRepositoryMonitor<UserInfo> onRepositoryMonitor) {
        Api.getService().user()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(@NonNull UserInfo userInfo) throws Exception {
                        UserPreference.putUserInfo(mCommApplication, userInfo);
                        onRepositoryMonitor.onSuccess(userInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Serialises the list with JsonUtils and stores the text under the preference key categories
     * before notifying, so the last list fetched is kept locally. Each success overwrites the
     * previous one.
     */
    public void categories(final OnRepositoryMonitor<List<PState>> onRepositoryMonitor) {
        Api.getService().categories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PState>>() {
                    @Override
                    public void accept(@NonNull List<PState> pStateList) throws Exception {

                        String states = JsonUtils.toJson(pStateList);
                        LocalPreference.setString(mCommApplication,"categories",states);
                        onRepositoryMonitor.onSuccess(pStateList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Passes category, page and limit straight to the service and returns the list unchanged, with
     * no local caching.
     */
    public void articles(int category_id, int page, int limit, final OnRepositoryMonitor<List<Article>> onRepositoryMonitor) {
        Api.getService().articles(category_id, page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Article>>() {
                    @Override
                    public void accept(@NonNull List<Article> data) throws Exception {
                        onRepositoryMonitor.onSuccess(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Returns a TeacherListData wrapper rather than a bare list; page and limit go to the service
     * unchanged.
     */
    public void turors(int page, int limit, final OnRepositoryMonitor<TeacherListData> onRepositoryMonitor) {
        Api.getService().turors(page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TeacherListData>() {
                    @Override
                    public void accept(@NonNull TeacherListData data) throws Exception {
                        onRepositoryMonitor.onSuccess(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Takes a value named start in the second position, unlike the page used by the other list
     * calls, and passes it through as is.
     */
    public void topic(int id, int start, int limit, final OnRepositoryMonitor<TopicData> onRepositoryMonitor) {
        Api.getService().topic(id, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TopicData>() {
                    @Override
                    public void accept(@NonNull TopicData data) throws Exception {
                        onRepositoryMonitor.onSuccess(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Turns any failure into a non-null ErrorResponse, since every branch and every catch assigns
     * one. Only an HttpException with a JSON error body yields a filled object. Everything else,
     * including network IOExceptions arriving as the throwable, gives an empty ErrorResponse, so
     * callers cannot tell those failures apart.
     */
    private ErrorResponse throwableToErrorResponse(Throwable e) {
        ErrorResponse errorResponse;
        try {
            // An IllegalStateException whose message is exactly closed gets an empty response
            // here. One with any other message falls to the last branch and gets the same result.
            if (e instanceof IllegalStateException && "closed".equals(e.getMessage())) {
                errorResponse = new ErrorResponse();

            } else if (e instanceof HttpException) {
                // errorBody() may be null, in which case string() throws a NullPointerException
                // that the last catch handles. string() reads and closes the body, so it can be
                // read only once.
                ResponseBody responseBody = ((HttpException) e).response().errorBody();
                String bodyString = responseBody.string();
                // Logs the raw body text under a code: prefix before parsing.
                Logger.e("code:" + bodyString);
                Gson gson = new Gson();
                // For example, an empty body makes Gson return null, which is replaced just below.
                // A body that is not a JSON object, such as plain text, throws JsonSyntaxException
                // and is caught further down.
                errorResponse = gson.fromJson(bodyString, ErrorResponse.class);
                if (errorResponse == null) {
                    errorResponse = new ErrorResponse();
                }

            } else {
                errorResponse = new ErrorResponse();

            }
        } catch (IOException e1) {
            e1.printStackTrace();
            errorResponse = new ErrorResponse();
        } catch (JsonSyntaxException e2) {
            e2.printStackTrace();

            errorResponse = new ErrorResponse();
        } catch (Exception e3) {
            e3.printStackTrace();
            errorResponse = new ErrorResponse();
        }
        // Never null: each path above assigns either a new object or a parsed, null-checked one.
        return errorResponse;
    }

    /**
     * Only the id comes from the caller; the second service argument is fixed, and the bare
     * OkResponse is returned.
     */
    public void praises(int id, final OnRepositoryMonitor<OkResponse> onRepositoryMonitor) {
        Api.getService().praises(id, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OkResponse>() {
                    @Override
                    public void accept(@NonNull OkResponse data) throws Exception {
                        onRepositoryMonitor.onSuccess(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Same shape as praises, but calls the service's praisesContribution.
     */
    public void praisesContribution(int id, final OnRepositoryMonitor<OkResponse> onRepositoryMonitor) {
        Api.getService().praisesContribution(id, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OkResponse>() {
                    @Override
                    public void accept(@NonNull OkResponse data) throws Exception {
                        onRepositoryMonitor.onSuccess(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Returns the service's AddTopicData. content is sent as given, with no trimming or empty
     * check here.
     */
    public void addcomment(int id, String content, final OnRepositoryMonitor<AddTopicData> onRepositoryMonitor) {
        Api.getService().addcomment(id, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddTopicData>() {
                    @Override
                    public void accept(@NonNull AddTopicData data) throws Exception {
                        onRepositoryMonitor.onSuccess(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Paged contribution list for one id; page and limit go through unchanged.
     */
    public void contribution(int id, int page, int limit, final OnRepositoryMonitor<ContributionData> onRepositoryMonitor) {
        Api.getService().contribution(id, page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ContributionData>() {
                    @Override
                    public void accept(@NonNull ContributionData contributionData) throws Exception {
                        onRepositoryMonitor.onSuccess(contributionData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Calls the service method spelled addContributioncomment; content is sent as given.
     */
    public void addContributionComment(int id, String content, final OnRepositoryMonitor<AddContributionData> onRepositoryMonitor) {
        Api.getService().addContributioncomment(id, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddContributionData>() {
                    @Override
                    public void accept(@NonNull AddContributionData data) throws Exception {
                        onRepositoryMonitor.onSuccess(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Takes the same category, page and limit inputs as articles but yields BaseArticle items.
     */
    public void banners(int category_id, int page, int limit, final OnRepositoryMonitor<List<BaseArticle>> onRepositoryMonitor) {
        Api.getService().banners(category_id, page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BaseArticle>>() {
                    @Override
                    public void accept(@NonNull List<BaseArticle> baseArticleList) throws Exception {
                        onRepositoryMonitor.onSuccess(baseArticleList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * The search text goes to the service as given; an empty keyword is not rejected here.
     */
    public void keyword(String keyword, int page, int limit, final OnRepositoryMonitor<List<Article>> onRepositoryMonitor) {
        Api.getService().keyword(keyword, page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Article>>() {
                    @Override
                    public void accept(@NonNull List<Article> baseArticleList) throws Exception {
                        onRepositoryMonitor.onSuccess(baseArticleList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * No inputs; the list is passed on without being stored, unlike categories.
     */
    public void hotkeys(final OnRepositoryMonitor<List<HotKey>> onRepositoryMonitor) {
        Api.getService().hotkeys()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HotKey>>() {
                    @Override
                    public void accept(@NonNull List<HotKey> hotKeys) throws Exception {
                        onRepositoryMonitor.onSuccess(hotKeys);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * The password and its confirmation are both sent, and this method does not compare them.
     */
    public void register(String mobile, String auth_code, String password, String password_confirmation,
             final OnRepositoryMonitor<RegisterData> onRepositoryMonitor) {
        Api.getService().register(mobile, auth_code, password, password_confirmation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RegisterData>() {
                    // Saves both the authorization and the user from RegisterData before
                    // notifying, so both are stored before the caller reacts.
                    @Override
                    public void accept(@NonNull RegisterData registerData) throws Exception {
                        AuthorizationPreference.setAuthorization(mCommApplication, registerData.getAuthorization());
                        UserPreference.putUserInfo(mCommApplication, registerData.getUser());
                        onRepositoryMonitor.onSuccess(registerData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Calls the service's alterPassword with phone, captcha and both password fields in that
     * order; no stored token or user data changes.
     */
    public void reBackPassword(String check_phone, String captcha, String password,
                              String password_confirmation, final OnRepositoryMonitor<OkResponse> onRepositoryMonitor) {
        Api.getService().alterPassword(check_phone, captcha, password, password_confirmation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OkResponse>() {
                    @Override
                    public void accept(@NonNull OkResponse baseResponse) throws Exception {
                        onRepositoryMonitor.onSuccess(baseResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Passes phone, type and time straight through; the time value is whatever the caller
     * supplies.
     */
    public void registerMessage(String check_phone, String type, long time,
                                final OnRepositoryMonitor<OkResponse> onRepositoryMonitor) {
        Api.getService().registerMessage(check_phone, type, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OkResponse>() {
                    @Override
                    public void accept(@NonNull OkResponse baseResponse) throws Exception {
                        onRepositoryMonitor.onSuccess(baseResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Same inputs as registerMessage, sent to the service's alterMessage call instead.
     */
    public void alterMessage(String check_phone, String type, long time,
                                final OnRepositoryMonitor<OkResponse> onRepositoryMonitor) {
        Api.getService().alterMessage(check_phone, type, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OkResponse>() {
                    @Override
                    public void accept(@NonNull OkResponse baseResponse) throws Exception {
                        onRepositoryMonitor.onSuccess(baseResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Sends all three profile fields from the caller. UserPreference is not updated here, even on
     * success.
     */
    public void putUser(String name, String head_image, int sex, final OnRepositoryMonitor<OkResponse> onRepositoryMonitor) {
        Api.getService().putUser(name, head_image, sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OkResponse>() {
                    @Override
                    public void accept(@NonNull OkResponse baseResponse) throws Exception {
                        onRepositoryMonitor.onSuccess(baseResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Sends null for the name and the sex read from UserPreference, so only the avatar comes from
     * the caller. The sex sent is the one last saved locally.
     */
    public void putUserAvatar(String head_image, final OnRepositoryMonitor<OkResponse> onRepositoryMonitor) {
        int sex = UserPreference.getSex(mCommApplication);
        Api.getService().putUser(null, head_image, sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OkResponse>() {
                    @Override
                    public void accept(@NonNull OkResponse baseResponse) throws Exception {
                        onRepositoryMonitor.onSuccess(baseResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Mirror of putUserAvatar: null goes in the avatar position and the sex again comes from
     * UserPreference.
     */
    public void putUserNickName(String name,  final OnRepositoryMonitor<OkResponse> onRepositoryMonitor) {
        int sex = UserPreference.getSex(mCommApplication);
        Api.getService().putUser(name, null, sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OkResponse>() {
                    @Override
                    public void accept(@NonNull OkResponse baseResponse) throws Exception {
                        onRepositoryMonitor.onSuccess(baseResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Sends only the id and returns the bare OkResponse.
     */
    public void characterGuide(int id, final OnRepositoryMonitor<OkResponse> onRepositoryMonitor) {
        Api.getService().characterGuide(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OkResponse>() {
                    @Override
                    public void accept(@NonNull OkResponse baseResponse) throws Exception {
                        onRepositoryMonitor.onSuccess(baseResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }


    /**
     * On success, hands the RepositoryMonitor a TaskData built from R_TOKEN and the TokenData. On
     * failure the monitor is not called at all: the throwable and R_TOKEN go to
     * HttpUtil.toErrorRespson, so a caller waiting on the monitor hears nothing when the request
     * fails.
     */
    public void token(final RepositoryMonitor repositoryMonitor) {
        Api.getService().token()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TokenData>() {
                    @Override
                    public void accept(@NonNull TokenData data) throws Exception {

                        // Delivered straight to the monitor; nothing is posted on EventBus for
                        // tokens.
                        repositoryMonitor.onMonitor(TaskData.getOkTaskData(R_TOKEN, data));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        HttpUtil.toErrorRespson(throwable, R_TOKEN);
                    }
                });
    }

    /**
     * Arguments reach the service in this order: new password, confirmation, old password.
     */
    public void alterForPassword(String password, String confirm_password, String old_password, final OnRepositoryMonitor<OkResponse> onRepositoryMonitor) {
        Api.getService().alterForPassword(password, confirm_password, old_password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OkResponse>() {
                    @Override
                    public void accept(@NonNull OkResponse baseResponse) throws Exception {
                        onRepositoryMonitor.onSuccess(baseResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * No inputs; the question list is returned as received.
     */
    public void quests(final OnRepositoryMonitor<List<Question>> onRepositoryMonitor) {
        Api.getService().quests()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Question>>() {
                    @Override
                    public void accept(@NonNull List<Question> questionList) throws Exception {
                        onRepositoryMonitor.onSuccess(questionList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Has no callback, so screens must be subscribed to EventBus to learn the outcome, and
     * onMessageEvent here ignores R_LOGIN. Failure goes to HttpUtil.toErrorRespson tagged R_LOGIN.
     */
    public void oauth2Login(String oauth2_type, String openid, String nickname, String head_image, int gender) {
        Api.getService().oauth2Login(oauth2_type, openid, nickname, head_image, gender)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuthorizationData>() {
                    @Override
                    public void accept(@NonNull AuthorizationData authorizationData) throws Exception {
                        AuthorizationPreference.setAuthorization(mCommApplication, authorizationData.getAuthorization());
                        // Posted only after the authorization is saved, so any subscriber that
                        // reads it finds the new value.
                        postTask(TaskData.getOkTaskData(R_LOGIN));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        HttpUtil.toErrorRespson(throwable,R_LOGIN);
                    }
                });
    }

    /**
     * Passes contact first and detail second to the service, the reverse of this method's own
     * parameter order.
     */
    public void feedback(String detail, String contact, final OnRepositoryMonitor<OkResponse> onRepositoryMonitor) {
        Api.getService().feedback(contact, detail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OkResponse>() {
                    @Override
                    public void accept(@NonNull OkResponse baseResponse) throws Exception {
                        onRepositoryMonitor.onSuccess(baseResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Calls the service's quest with the text and returns an AliQuestion.
     */
    public void question(String question, final OnRepositoryMonitor<AliQuestion> onRepositoryMonitor) {
        Api.getService().quest(question)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AliQuestion>() {
                    @Override
                    public void accept(@NonNull AliQuestion aliQuestion) throws Exception {
                        onRepositoryMonitor.onSuccess(aliQuestion);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Lets the caller choose nothing: it asks for page 1 with limit 10 and passes 1 as the third
     * argument, where consultList passes 0.
     */
    public void consultIndexList(final OnRepositoryMonitor<List<EmotionalQuestionData>> onRepositoryMonitor) {
        Api.getService().consult(1,10,1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EmotionalQuestionData>>() {
                    @Override
                    public void accept(@NonNull List<EmotionalQuestionData> entityList) throws Exception {
                        onRepositoryMonitor.onSuccess(entityList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Keyword, page and limit go to consultSearch unchanged; an empty keyword is not rejected
     * here.
     */
    public void consultSearch(String keyword, int page, int limit,final OnRepositoryMonitor<List<EmotionalQuestionData>> onRepositoryMonitor) {
        Api.getService().consultSearch(keyword,page,limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EmotionalQuestionData>>() {
                    @Override
                    public void accept(@NonNull List<EmotionalQuestionData> entityList) throws Exception {
                        onRepositoryMonitor.onSuccess(entityList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }	
	
    /**
     * The caller picks page and limit, and the third argument is fixed at 0. That fixed value is
     * the only difference from consultIndexList besides the paging values.
     */
    public void consultList(int page, int limit, final OnRepositoryMonitor<List<EmotionalQuestionData>> onRepositoryMonitor) {
        Api.getService().consult(page,limit,0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EmotionalQuestionData>>() {
                    @Override
                    public void accept(@NonNull List<EmotionalQuestionData> emotionalQuestionData) throws Exception {
                        onRepositoryMonitor.onSuccess(emotionalQuestionData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Calls the service's myConsult with page and limit only.
     */
    public void myConsultList(int page, int limit, final OnRepositoryMonitor<List<EmotionalQuestionData>> onRepositoryMonitor) {
        Api.getService().myConsult(page,limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EmotionalQuestionData>>() {
                    @Override
                    public void accept(@NonNull List<EmotionalQuestionData> emotionalQuestionData) throws  Exception {
                        onRepositoryMonitor.onSuccess(emotionalQuestionData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws  Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Calls the service's attentionConsult with page and limit only.
     */
    public void myAttentionConsultList(int page, int limit, final OnRepositoryMonitor<List<EmotionalQuestionData>> onRepositoryMonitor) {
        Api.getService().attentionConsult(page,limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EmotionalQuestionData>>() {
                    @Override
                    public void accept(@NonNull List<EmotionalQuestionData> emotionalQuestionData) throws Exception {
                        onRepositoryMonitor.onSuccess(emotionalQuestionData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

    /**
     * Builds the request from the caller's title, content and type plus a fixed image string. The
     * service takes them in the order content, type, title, image.
     */
    public void consult(String title, String content, int type, final DataRepository.OnRepositoryMonitor<OkResponse> onRepositoryMonitor) {
        // The same constant image value is sent with every consult; it is not read from the user's
        // stored profile.
        String img = "https://img.example/avatar/default.jpg";
        Api.getService().consult(content, type, title, img)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OkResponse>() {
                    @Override
                    public void accept(@NonNull OkResponse response) throws Exception {
                        onRepositoryMonitor.onSuccess(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onRepositoryMonitor.onError(throwableToErrorResponse(throwable));
                    }
                });
    }

}
