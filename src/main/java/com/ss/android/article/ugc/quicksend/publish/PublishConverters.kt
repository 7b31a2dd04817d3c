package com.ss.android.article.ugc.quicksend.publish

import androidx.room.TypeConverter

/**
 * Room's converters for the list columns of a publish item: the list is stored as one text, its
 * entries joined by ", " ([PublishTextJoiner]), and split at ", " when read.
 */
class PublishConverters {
    private val joiner = PublishTextJoiner()

    @TypeConverter
    fun fromList(list: List<String>?): String? = joiner.join(list)

    @TypeConverter
    fun toList(text: String?): List<String>? = when {
        text == null -> null
        text.isEmpty() -> emptyList()
        else -> text.split(", ")
    }
}
