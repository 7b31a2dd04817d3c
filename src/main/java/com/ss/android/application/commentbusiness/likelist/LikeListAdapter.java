/*
 * Pages through the users who liked one comment and shows them in a RecyclerView with an optional
 * footer row. The owner calls setParams, then loadLikes, which fetches a page on a background
 * scheduler and delivers it on the main thread to this adapter, acting as its own Observer. onNext
 * merges each page into the shared LikeListPage and refreshes the list. onBindViewHolder requests
 * the next page as binding nears the end of the loaded rows.
 */
package com.ss.android.application.commentbusiness.likelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.util.CommentUrls;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.likes.LikeListException;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.app.ParamBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LikeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer<Object> {
    private final LikeListPage data;
    private long commentId;
    private EventParamHelper eventParamHelper;
    private long groupId;
    /**
     * Cursor of the last page already requested from onBindViewHolder, so the same cursor is never
     * requested twice while its response is pending.
     */
    private int lastCursor;
    private Context context;
    /**
     * Total like count, used to size the footer row.
     */
    private int diggCount;

    public LikeListAdapter(final Context context, EventParamHelper eventParamHelper) {
        this.data = new LikeListPage();
        this.lastCursor = 0;
        this.context = context;
        this.eventParamHelper = eventParamHelper;
    }

    public void setParams(final long groupId, final long commentId, final int diggCount) {
        this.groupId = groupId;
        this.commentId = commentId;
        this.diggCount = diggCount;
    }

    public int getItemViewType(int position) {
        // Loaded likes are user rows (type 1); the single position after them is the footer (type
        // 2).
        if (position < this.data.getLikes().size()) {
            return 1;
        }
        return 2;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types use LikeViewHolder; the type only picks which bind method runs.
        return new LikeViewHolder(viewGroup, this.eventParamHelper);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.getItemViewType(position)) {
            case 1: {
                ((LikeViewHolder) holder).bindUser(this.data.getLikes().get(position));
                break;
            }
            case 2: {
                ((LikeViewHolder) holder).bindLikeCount(this.diggCount - this.data.getLikes().size());
                break;
            }
        }
        // load the next page once binding reaches 20 items before the end
        if (this.data.isHasMore() && this.lastCursor != this.data.getCursor() && this.getItemCount() - position - 1 == 20) {
            this.lastCursor = this.data.getCursor();
            this.loadLikes(this.data.getCursor(), 50);
        }
    }

    public int getItemCount() {
        final int n = this.data.getLikes().size();
        int n2 = 0;
        // A footer row is added only when no pages remain and fewer likes were loaded than the
        // total, for example 25 of 30 loaded gives 26 items.
        return n2 + n + ((!this.data.isHasMore() && this.data.getLikes().size() < this.diggCount) ? 1 : 0);
    }

    /**
     * n is the server offset (cursor) and n2 the page size.
     */
    public void loadLikes(int n, int n2) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                LikeListAdapter.this.fetchLikes(n, n2, subscriber);
            }
        }).subscribeOn(ThreadPools2.backgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(this);
    }

    /**
     * Emits either one parsed page or an error built from a LikeListException carrying a
     * user-facing message.
     */
    private void fetchLikes(int status, int count, final Subscriber<? super Object> subscriber) {
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            subscriber.onError(new LikeListException(this.context.getString(R.string.ss_error_no_connections)));
            subscriber.onCompleted();
            return;
        }
        String response = null;
        final ParamBuilder paramBuilder = new ParamBuilder(CommentUrls.COMMENT_DIGG_LIST_URL);
        paramBuilder.addParam("group_id", this.groupId);
        paramBuilder.addParam("comment_id", this.commentId);
        paramBuilder.addParam("digg_offset", status);
        paramBuilder.addParam("digg_count", count);
        try {
            // Any exception from the request leaves response null, which is handled below as a
            // server error.
            response = ServiceManager.getService(HttpClient.class).fetchByUrl(paramBuilder.build());
        } catch (Exception e) {

        }
        boolean errorFlag =  TextUtils.isEmpty(response);
        if (!errorFlag) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String s = jsonObject.optString("message");
                // getJSONObject throws JSONException when "data" is absent, and parse can throw it
                // too; both fall to the catch and become a server error.
                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                errorFlag = (!"success".equals(s) || jsonObject2 == null);
                if (!errorFlag) {
                    subscriber.onNext(LikeListPage.parse(jsonObject2));
                    subscriber.onCompleted();
                }
            } catch (JSONException e3) {
                e3.printStackTrace();
                errorFlag = true;
            }
        }
        if (errorFlag) {
            subscriber.onError(new LikeListException(this.context.getString(R.string.ss_error_server_error)));
            subscriber.onCompleted();
        }
    }

    public void onCompleted() {
    }

    public void onError(Throwable t) {
        // Only LikeListException messages are shown to the user; anything else is reported
        // instead.
        if (t instanceof LikeListException) {
            ToastUtils.show(t.getMessage(), Toast.LENGTH_SHORT);
        } else {
            ErrorReporter.logError(t);
        }
    }

    public void onNext(final Object o) {
        this.appendPage((LikeListPage) o);
    }

    public void appendPage(LikeListPage page) {
        // Pages arriving after the host activity is destroyed are dropped.
        if (this.context == null || ActivityUtils.isDestroyed(this.context)) {
            return;
        }
        this.data.mergePage(page);
        this.notifyDataSetChanged();
    }
}
