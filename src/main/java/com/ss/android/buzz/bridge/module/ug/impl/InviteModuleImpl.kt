/*
 * Uploads contacts chosen on a web page and records them as invited. The page's JSON uses the same
 * id, name and phoneNumber keys that ContactModuleImpl sends. It is parsed and uploaded on the API
 * dispatcher, and the response is read as a BaseResp. Only a successful response adds the numbers
 * to the stored invited list that getContact reads.
 */
package com.ss.android.buzz.bridge.module.ug.impl

import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult.BridgeResultFactory
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.bridge.module.ug.InviteModule
import com.ss.android.buzz.h.ContactInfo
import com.ss.android.buzz.util.ContactUtils
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ConfigProvider
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.bytedance.i18n.servicecache.ServiceManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class InviteModuleImpl : InviteModule() {

    override fun inviteByContact(bridgeContext: BridgeContext, data: String?, position:String?) {
        // A null data short-circuits the condition, so nothing is launched and the failure below
        // is reported; otherwise the whole upload and its callback run inside a GlobalScope
        // coroutine.
        if (data == null || GlobalScope.launch(ThreadPools.getApiDispatcher()) {
                    try {
                        val contacts = parseContacts(data)
                        val apiConfig = ServiceManager.getService(ConfigProvider::class.java).getConfig()

                        val uploadSuccessful = ContactUtils.uploadContacts(contacts, AbsNetworkClient.getDefault(), apiConfig, true, position?:"diwali_h5").await()
                        val resp = GsonProvider.getDefaultGson().fromJson(uploadSuccessful, BaseResp::class.java)
                        if (resp.isSuccess) {
                            // The numbers are marked before the success callback, so a getContact
                            // made after the page sees success already reports them as invited.
                            markInvited(contacts)
                            bridgeContext.callback(BridgeResultFactory.createSuccessResult(null, "success"))
                        } else {
                            bridgeContext.callback(BridgeResultFactory.createFailureResult("error message : ${resp.error_message}"))
                        }
                    } catch (e: Exception) {
                        // Malformed JSON, a missing key in parseContacts or a failed upload all
                        // end here as a failure carrying the exception message.
                        bridgeContext.callback(BridgeResultFactory.createFailureResult(e.message))
                    }
                } == null) {
            bridgeContext.callback(BridgeResultFactory.createFailureResult("data is null !"))
        }
    }

    /**
     * Reads and rewrites the stored value once per contact, appending that contact's mobiles
     * string.
     */
    private fun markInvited(contacts: List<ContactInfo>) {
        contacts.forEach {
            BuzzSPModel.diwaliContactInvited.value = BuzzSPModel.diwaliContactInvited.value + it.mobiles
        }
    }

    /**
     * For example, {"contact":[{"id":"1","name":"A","phoneNumber":"555"}]} yields one ContactInfo.
     * Extra keys such as isInvited are ignored, and a missing contact array or field throws.
     */
    private fun parseContacts(data: String): List<ContactInfo> {
        val list: MutableList<ContactInfo> = mutableListOf()
        val jsonObject = JSONObject(data)
        val jsonArray = jsonObject.getJSONArray("contact")

        jsonArray.let {
            for (i in 0 until it.length()) {
                val contactJsonObject = JSONObject(it.get(i).toString())
                val contact = ContactInfo()
                contact.id = contactJsonObject.getString("id")
                contact.name = contactJsonObject.getString("name")
                contact.mobiles = contactJsonObject.getString("phoneNumber")
                list.add(contact)
            }
        }
        return list
    }

}
