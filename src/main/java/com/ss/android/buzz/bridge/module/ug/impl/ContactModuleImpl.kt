/*
 * Answers the ug.getContact bridge call with the device contact list. getContact finds the current
 * activity and asks for contact permission, passing a listener that keeps the bridge context. The
 * listener replies with the contacts as JSON or with an error. Each entry is flagged if its number
 * is in the stored invited list, which InviteModuleImpl adds to after a successful upload.
 */
package com.ss.android.buzz.bridge.module.ug.impl

import android.app.Activity
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult.BridgeResultFactory
import com.ss.android.application.app.core.AppData
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.bridge.module.ug.ContactModule
import com.ss.android.buzz.h.ContactInfo
import com.ss.android.buzz.contactpermission.ContactPermissionHelper
import com.ss.android.buzz.util.ContactUtils
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONArray
import org.json.JSONObject

class ContactModuleImpl : ContactModule() {


    /**
     * Keeps the activity and bridge context until the permission outcome arrives, so the reply
     * goes to the call that started the request.
     */
    private class ContactPermissionListener(private val activity: Activity, private val bridgeContext: BridgeContext) :
            PermissionCallback {
        override fun onGranted() {
            val contactList: List<ContactInfo> = ContactUtils.getContacts(activity)
            val contacts = JSONArray()
            val invitedList = BuzzSPModel.diwaliContactInvited.value

            for (ci in contactList) {
                val contact = JSONObject()
                contact.put("id", ci.id)
                contact.put("name", ci.name)
                contact.put("phoneNumber", ci.mobiles)
                // True only when the stored invited list holds this exact mobiles string, such as
                // a number recorded by an earlier successful inviteByContact.
                contact.put("isInvited", invitedList.contains(ci.mobiles))

                contacts.put(contact)
            }

            // The reply has the shape {"contact": [{id, name, phoneNumber, isInvited}, ...]}, and
            // an empty contact list still gives a success with an empty array.
            val result = JSONObject()
            result.put("contact", contacts)

            bridgeContext.callback(BridgeResultFactory.createSuccessResult(result, "success"))
        }

        override fun onDenied(permissions: MutableList<String>?) {
            bridgeContext.callback(BridgeResultFactory.createErrorResult("Permission onDenied"))
        }
    }


    override fun getContact(bridgeContext: BridgeContext) {
        try {
            val currentActivity = AppData.getInstance().getCurrentActivity()
            if (currentActivity != null) {
                ContactPermissionHelper.requestContactPermission(
                        currentActivity,
                        EventParamHelper("GetContactImpl"),
                        ContactPermissionListener(currentActivity, bridgeContext)
                )


            } else {
                bridgeContext.callback(BridgeResultFactory.createErrorResult("currentActivity is null"))
            }
        } catch (e: Exception) {
            // Only exceptions thrown while the permission request is being made are caught here,
            // and they are reported with the exception message.
            bridgeContext.callback(BridgeResultFactory.createErrorResult(e.message))
        }
    }


}
