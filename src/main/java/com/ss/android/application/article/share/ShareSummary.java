/*
 * Builds a share summary from a ShareArticle plus channel, logging and email data, passing most
 * article fields straight to the IShareSummary constructor. The title falls back to the article
 * title when the share title is empty. For channel 8, it copies the name of the system-share
 * action's platform. The share URL is then replaced by the article URL with share parameters from
 * ArticleShareHelper2, keyed by the channel the superclass reports.
 */
package com.ss.android.application.article.share;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ss.android.application.article.share.base.ShareServiceLocator;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.PlatformShareInfo;
import com.ss.android.share.ShareArticle;

import org.json.JSONObject;

public class ShareSummary extends IShareSummary implements Parcelable {
	public ShareSummary(Context context, ShareArticle shareArticle, int channel, int implantationId,
	                    String channelName, ParaInfo paraInfo, JSONObject logExtra,
	                    String emailShareText, Boolean channelDirectUrl, int from) {
		// The flag argument is 0 for channels 7, 3, 30 and 31 and 1 for all others, so channel 8
		// gives 1 and channel 30 gives 0. paraInfo must not be null, since paraName is read
		// directly.
		super(channel,
			paraInfo.paraName, logExtra, TextUtils.isEmpty(shareArticle.getShareTitle()) ?
				shareArticle.getTitle() : shareArticle.getShareTitle(), shareArticle.getUrl(), shareArticle.getContent(),
				shareArticle.getImageUrl(), null, null,
				channelName, shareArticle.getCategory(), shareArticle.getSource(), shareArticle.getAuthorName(),
				shareArticle.getSourceIcon(), channelDirectUrl, shareArticle.getVideoId(), shareArticle.getVideoUrl(),
				shareArticle.getVideoCover(), shareArticle.getVideoDuration(),
			channel != 7 && channel != 3 && channel != 30 && channel != 31 ? 1 : 0, shareArticle.getItemId(),
				shareArticle.getAggrType(), shareArticle.getArticleType(), implantationId, "",
				from, shareArticle.getImprId(), null,
				shareArticle.getGroupId(), shareArticle.getGroupSource(),
				shareArticle.getLogPb(), 0, shareArticle.getMediaId(), false,
				null, null, shareArticle.getArticleClass(), false, emailShareText, 0L, 0L,
				null, null, null, null, null, null, null);
		if (channel == 8) {
			DetailActionItem2 systemItem = ShareServiceLocator.getService().getActionItem(8);
			if (systemItem != null) {
				PlatformShareInfo platformInfo = systemItem.getPlatformInfo();
				// An item without platform info records an empty name. If the service has no item
				// for 8, the platform name is not set at all.
				setPlatformName(platformInfo != null ? platformInfo.getName() : "");
			}
		}
		// getShareChannel is read after super has stored the channel, so the URL parameters follow
		// it. The group id is passed as a string, e.g. 42 becomes "42".
		String appUrl = ArticleShareHelper2
				.appendShareParams(shareArticle.getUrl(), getShareChannel(), shareArticle.getShareSource(),
						shareArticle.getGroupId() + "");
		setTrackExtra(shareArticle.getTrackExtra());
		setShareUrl(appUrl);
		setExtraPayload(shareArticle.getExtraPayload());
		setExtraParams(shareArticle.getExtraParams());
	}
}
