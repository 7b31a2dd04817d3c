package com.bytedance.news.preload.cache

/**
 * The table of stored templates. Its columns after _id are, in order, template id, tag, key,
 * expire time and request key (TemplateStore reads them by position).
 */
object TemplateTable {
    fun databaseName() = "preload_template.db"

    fun databaseVersion() = 1

    fun tableName() = "template"

    fun columnTemplateId() = "template_id"

    fun columnTemplateTag() = "template_tag"

    fun columnTemplateKey() = "template_key"

    fun columnExpireTime() = "expire_time"

    fun columnRequestKey() = "request_key"

    fun createTableSql() =
        "CREATE TABLE IF NOT EXISTS ${tableName()} (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "${columnTemplateId()} TEXT, ${columnTemplateTag()} TEXT, ${columnTemplateKey()} TEXT, " +
            "${columnExpireTime()} INTEGER, ${columnRequestKey()} TEXT)"

    fun dropTableSql() = "DROP TABLE IF EXISTS ${tableName()}"
}
