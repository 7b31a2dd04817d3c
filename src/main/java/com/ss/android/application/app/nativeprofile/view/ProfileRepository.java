/*
 * Loads a user's profile from the homepage profile endpoint and applies the result to the
 * signed-in account. fetchProfile wraps one blocking HTTP request in a cold rx Observable: it
 * builds the URL with an optional user_id, parses the JSON with Gson into an ApiResponse, and
 * emits the data. The work runs on the io scheduler and results arrive on the Android main thread.
 * refreshProfile subscribes to that stream, stores the profile's verify info in
 * AccountDataManager, then posts a SocialStub event on the default EventBus.
 */
package com.ss.android.application.app.nativeprofile.view;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.i18n.business.framework.legacy.service.url.ApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.featureflags.ApiResponse;
import com.ss.android.application.social.SocialStub;
import com.ss.android.article.mynews.br.R;
import com.ss.android.bean.nativeprofile.ProfileInfoModel;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.ParamBuilder;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

public class ProfileRepository {



    /**
     * Passes its id as fetchProfile's first argument and 0 as the second, so user_id is sent only
     * when the id is positive and not the signed-in account's own id. Otherwise the request goes
     * out without user_id. Errors and completion are ignored, so a failed fetch changes nothing.
     */
    public static void refreshProfile(final Context context, final long fetchUserId) {


        ProfileRepository
                .fetchProfile(context, fetchUserId, 0L)
                .subscribe(new Subscriber<ProfileInfoModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ProfileInfoModel profileInfoModel) {
                        handleProfile(profileInfoModel);
                    }

                    public void handleProfile(ProfileInfoModel profile) {
                        // The auth info is stored before the event is posted, so the account data
                        // is already updated when the SocialStub event goes out.
                        AccountDataManager.getInstance().setAuthInfo(profile.getVerify());
                        EventBus.getDefault().post(new SocialStub());
                    }
                });
    }

    /**
     * Each subscription runs a new request, because the work happens inside OnSubscribe.call.
     * Toasts use the passed context's resources, so the context must stay usable until the request
     * finishes.
     */
    public static Observable<ProfileInfoModel> fetchProfile(final Context context, final long loginUserId, final long fetchUserId) {
        return Observable
                .create(new Observable.OnSubscribe<ProfileInfoModel>() {
                    @Override
                    public void call(Subscriber<? super ProfileInfoModel> subscriber) {
                        try {
                            ParamBuilder param = new ParamBuilder();
                            param.setUrl(ApiUrls.homepageProfileUrl);
                            // use the first id unless it is missing or the current account's own id
                            if (loginUserId > 0 && loginUserId != AccountDataManager.getInstance().getUserId()) {
                                param.addParam("user_id", loginUserId);
                            } else if (fetchUserId > 0) {
                                param.addParam("user_id", fetchUserId);
                            }

                            // This is a blocking call; subscribeOn moves it off the main thread.
                            String json = ServiceManager.getService(HttpClient.class).fetchByUrl(param.build());
                            // The anonymous TypeToken subclass keeps the generic type, so Gson
                            // builds a ProfileInfoModel inside the ApiResponse instead of a raw
                            // map.
                            ApiResponse<ProfileInfoModel> resp = GsonProvider.getDefaultGson().fromJson(json, new TypeToken<ApiResponse<ProfileInfoModel>>() {
                            }.getType());
                            // An empty or unparsable response shows a generic error toast and
                            // signals onError.
                            if (resp == null) {
                                ToastUtils.show(context.getResources().getString(R.string.ss_error_unknown), Toast.LENGTH_SHORT);
                                subscriber.onError(new IllegalStateException("empty profile response"));
                                return;
                            }
                            if (resp.isSuccess()) {
                                // A successful response with null data emits nothing; the
                                // subscriber sees only onCompleted.
                                if (resp.getData() != null)
                                    subscriber.onNext(resp.getData());
                            } else {
                                ToastUtils.show(context.getResources().getString(R.string.ss_error_api_error), Toast.LENGTH_SHORT);
                                subscriber.onError(new IllegalStateException("profile api error"));
                            }
                        } catch (Exception e) {
                            // Any exception from building, fetching, parsing or reading resources
                            // is routed to the subscriber's onError instead of being thrown.
                            subscriber.onError(e);
                        }
                        subscriber.onCompleted();
                    }
                }).subscribeOn(ThreadPools2.ioScheduler()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }



}
