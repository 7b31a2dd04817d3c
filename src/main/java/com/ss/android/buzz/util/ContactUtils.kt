package com.ss.android.buzz.util

import android.content.Context
import android.provider.ContactsContract
import com.ss.android.buzz.h.ContactInfo
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ApiConfig
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the phone's contacts and uploads them for the invite pages.
 */
object ContactUtils {

    /**
     * One ContactInfo per contact that has a phone number; a contact's several numbers are joined
     * with ";" (the form ContactInfo.toJson splits).
     */
    fun getContacts(context: Context): List<ContactInfo> {
        val contacts = LinkedHashMap<String, ContactInfo>()
        context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
            ), null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getString(0) ?: continue
                val number = cursor.getString(2)?.replace(" ", "") ?: continue
                val contact = contacts.getOrPut(id) {
                    ContactInfo().apply {
                        this.id = id
                        name = cursor.getString(1) ?: ""
                    }
                }
                contact.mobiles = if (contact.mobiles.isEmpty()) number else contact.mobiles + ";" + number
            }
        }
        return contacts.values.toList()
    }

    /**
     * Posts the contacts as JSON to the api host and answers the server's raw response.
     */
    fun uploadContacts(
        contacts: List<ContactInfo>,
        client: AbsNetworkClient,
        apiConfig: ApiConfig,
        isInvite: Boolean,
        position: String
    ): Deferred<String> = GlobalScope.async(ThreadPools.getApiDispatcher()) {
        val array = JSONArray()
        contacts.forEach { array.put(it.toJson()) }
        val body = JSONObject()
            .put("contacts", array)
            .put("is_invite", if (isInvite) 1 else 0)
            .put("position", position)
        client.post(apiConfig.apiHost + "/api/contact/upload", body.toString())
    }
}
