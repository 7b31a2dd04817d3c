/*
 * Holds one contact's id, name, semicolon-joined phone numbers and an optional Uri. It can
 * serialize the name and numbers to JSON. Equality and hashing use only id.
 */
package com.ss.android.buzz.h

import android.net.Uri
import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ContactInfo {
    var id = ""
    var name = ""
    var mobiles = ""
    var uri: Uri? = null

    /**
     * Builds {"name": name, "mobiles": [...]}, splitting mobiles on ";". For example, "123;456"
     * becomes ["123","456"]. An empty mobiles gives an empty array. id and uri are left out.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val root = JSONObject()
        root.put("name", name)
        val array = JSONArray()
        if (!TextUtils.isEmpty(mobiles)) {
            val array1 = mobiles.split(";")
            for (mobile in array1) {
                array.put(mobile)
            }
        }
        root.put("mobiles", array)
        return root
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ContactInfo) {
            return false
        } else if (other === this) {
            return true
        }
        // Contacts with the same id are equal even if the name or numbers differ. This matches
        // hashCode, which hashes id alone.
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
