/*
 * Reacts to a finished ad share. On success it posts an updated share count for the item on the
 * EventBus and sends a "share" server command. It also shows a success toast and adds a "share"
 * label to the ad found by the wrapper's ad id. The cancel, fail and start callbacks do nothing.
 */
package com.ss.android.application.article.buzzad.share

import android.widget.Toast
import com.ss.android.application.app.core.ServerCommandRequest
import com.ss.android.application.article.buzzad.BuzzAdProvider
import com.ss.android.application.article.buzzad.getAdLocalConfig
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzItem
import com.ss.android.buzz.tracking.TimeRange
import com.ss.android.uilib.toast.ToastUtils
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.ShareListener
import org.greenrobot.eventbus.EventBus

class AdShareListener(private val adShareContext: AdShareContext) : ShareListener {

    /**
     * Taken once from the context, so the listener keeps the item that was current when it was
     * created.
     */
    private val buzzItem: BuzzItem = adShareContext.buzzItem

    override fun onShareSuccess(eventMap: Map<String, Any?>, shareContext: com.ss.i18n.share.service.ShareContext, pollenModel: IPollenModel?) {
        // Inside run, groupId, itemId and shareNum refer to the item.
        buzzItem.run {
            // The posted count is one more than the stored count (e.g. shareNum 4 posts 5);
            // shareNum itself is not changed here.
            val response = shareNum + 1
            EventBus.getDefault().post(TimeRange.IndexedRange(groupId, itemId, response, true))
            ServerCommandRequest.requestServerCommand(
                1,
                "share"
            )
            ToastUtils.show(R.string.ss_send_success, Toast.LENGTH_SHORT)
            val adId = adShareContext.adShareWrapper.getAdId()
            // The ad is looked up by the wrapper's ad id, the string form of the item's
            // adCreativeAd, and its local config receives the "share" label.
            val ad = BuzzAdProvider.getAdStrategy().findAd(adId)
            getAdLocalConfig().onAdLabel(ad, "share")
        }
    }

    override fun onCancel(eventMap: Map<String, Any?>, cancelReason: Throwable, shareContext: com.ss.i18n.share.service.ShareContext, pollenModel: IPollenModel?) {

    }

    override fun onFail(eventMap: Map<String, Any?>, exception: Throwable, shareContext: com.ss.i18n.share.service.ShareContext, pollenModel: IPollenModel?) {

    }

    override fun onShareStart(eventMap: Map<String, Any?>, shareContext: com.ss.i18n.share.service.ShareContext) {
    }
}
