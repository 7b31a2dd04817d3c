/*
 * Carries a nearby type id and name between screens as Intent extras, written and read under the
 * same two keys. A missing id reads back as -1, matching the field's default.
 */
package com.ss.android.application.article.opinion.ugc

import android.content.Intent

class NearbyTypeExtras {
    var nearbyTypeId = -1
    var nearbyTypeName : String? = null

    fun readFromIntent(intent: Intent) {
        nearbyTypeName = intent.getStringExtra("TopBuzzUgcExtraParams_nearby_type_name")
        nearbyTypeId = intent.getIntExtra("TopBuzzUgcExtraParams_nearby_type_id", -1)
    }

    fun writeToIntent(intent: Intent) {
        intent.putExtra("TopBuzzUgcExtraParams_nearby_type_name", nearbyTypeName)
        intent.putExtra("TopBuzzUgcExtraParams_nearby_type_id", nearbyTypeId)
    }

    fun getNearbyTypeIdFromIntent(intent: Intent): Int {
        return intent.getIntExtra("TopBuzzUgcExtraParams_nearby_type_id", -1)
    }

    companion object {}
}
