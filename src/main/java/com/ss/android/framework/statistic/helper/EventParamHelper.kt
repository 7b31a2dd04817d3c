package com.ss.android.framework.statistic.helper

import android.content.Intent
import android.os.Bundle

/**
 * The statistic params of one page or action. Each helper owns a key of [KeyCache] that holds its
 * values; a helper made from another one sees the values of that parent chain too, while what it
 * puts stays its own. Pages pass their helper on through a Bundle (see [toBundle]), which carries
 * only the key's id: the next page finds the same key again by that id.
 */
class EventParamHelper private constructor(private val key: KeyCache.Key2) {

    private val eventTags = mutableListOf<String>()

    constructor() : this(KeyCache.createKey(""))

    constructor(tag: String) : this(KeyCache.createKey(tag))

    constructor(parent: EventParamHelper?) : this(parent, parent?.key?.tag ?: "")

    constructor(parent: EventParamHelper?, tag: String) : this(KeyCache.createKey(tag)) {
        key.parent = parent?.key
    }

    /**
     * A page restored from [savedInstanceState] takes back its own key; a new page makes a key of
     * its own whose parent is the key that the starting page wrote into [extras].
     */
    constructor(extras: Bundle?, savedInstanceState: Bundle?, tag: String) : this(
        savedInstanceState?.takeIf { it.containsKey(KEY_SAVED_ID) }?.let { keyOf(it.getLong(KEY_SAVED_ID)) }
            ?: KeyCache.createKey(tag).apply {
                if (extras != null && extras.containsKey(KEY_ID)) {
                    parent = keyOf(extras.getLong(KEY_ID))
                }
            }
    )

    private val values: MutableMap<String, Any>
        get() = KeyCache.getExtras(key)

    /** A null value removes the key. */
    fun put(name: String, value: Any?) {
        val map = values
        synchronized(map) {
            if (value == null) map.remove(name) else map[name] = value
        }
    }

    /** Like [put], except that with [override] false a value that the chain already holds stays. */
    fun put(name: String, value: Any?, override: Boolean) {
        if (override || getParam(name) == null) put(name, value)
    }

    fun remove(name: String) {
        put(name, null)
    }

    fun putString(name: String, value: String?) = put(name, value)

    fun putInt(name: String, value: Int) = put(name, value)

    fun putLong(name: String, value: Long) = put(name, value)

    fun putIntParam(name: String, value: Int) = put(name, value)

    fun putParam(name: String, value: Any?) = put(name, value)

    fun putValue(name: String, value: Any?) = put(name, value)

    fun setParam(name: String, value: Any?) = put(name, value)

    fun addParam(name: String, value: Any?) = put(name, value)

    fun addParams(name: String, value: Any?) = put(name, value)

    fun addAdditionalParam(name: String, value: Any?) = put(name, value)

    fun append(name: String, value: Any?) = put(name, value)

    fun removeParam(name: String) = remove(name)

    /** This helper's own value, else the nearest one up the parent chain. */
    fun getParam(name: String): Any? {
        var k: KeyCache.Key2? = key
        while (k != null) {
            val map = KeyCache.getExtras(k)
            synchronized(map) {
                map[name]?.let { return it }
            }
            k = k.parent
        }
        return null
    }

    fun <T> getParam(name: String, defValue: T): T = get(name, defValue)

    fun optParam(name: String): String? = getString(name)

    fun hasParam(name: String): Boolean = getParam(name) != null

    fun containsKey(name: String): Boolean = hasParam(name)

    fun contains(name: String): Boolean = hasParam(name)

    operator fun get(name: String): String? = getString(name)

    fun getValue(name: String): String? = getString(name)

    fun getStringParam(name: String): String? = getString(name)

    fun getStringOrDefault(name: String, defValue: String): String = getString(name, defValue)

    /**
     * The value of [name] in the type of [defValue] (a stored "1" read with an Int default gives
     * 1), else [defValue].
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(name: String, defValue: T): T = when (defValue) {
        is String -> getString(name, defValue) as T
        is Int -> getInt(name, defValue) as T
        is Long -> getLong(name, defValue) as T
        is Boolean -> getBoolean(name, defValue) as T
        is Double -> ((getParam(name) as? Number)?.toDouble() ?: getString(name)?.toDoubleOrNull() ?: defValue) as T
        is Float -> ((getParam(name) as? Number)?.toFloat() ?: getString(name)?.toFloatOrNull() ?: defValue) as T
        else -> (getParam(name) ?: defValue) as T
    }

    fun <T> getValue(name: String, defValue: T): T = get(name, defValue)

    fun <T> getOrDefault(name: String, defValue: T): T = get(name, defValue)

    fun <T> getParamOrDefault(name: String, defValue: T): T = get(name, defValue)

    fun getString(name: String): String? = getParam(name)?.toString()

    fun getString(name: String, defValue: String): String = getString(name) ?: defValue

    fun getInt(name: String, defValue: Int): Int = when (val v = getParam(name)) {
        is Number -> v.toInt()
        is Boolean -> if (v) 1 else 0
        is String -> v.toIntOrNull() ?: defValue
        else -> defValue
    }

    fun getLong(name: String, defValue: Long): Long = when (val v = getParam(name)) {
        is Number -> v.toLong()
        is String -> v.toLongOrNull() ?: defValue
        else -> defValue
    }

    fun getBoolean(name: String, defValue: Boolean): Boolean = when (val v = getParam(name)) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        is String -> if (v.equals("true", true) || v == "1") true else if (v.equals("false", true) || v == "0") false else defValue
        else -> defValue
    }

    /** Replaces this helper's own values by [params], given as name/value pairs. */
    fun setParams(params: List<Pair<String, Any?>>) {
        val map = values
        synchronized(map) {
            map.clear()
            params.forEach { (name, value) -> if (value != null) map[name] = value }
        }
    }

    /** All values of the chain; a value of this helper hides its parents' value of that name. */
    fun getParams(): Map<String, Any> {
        val chain = mutableListOf<KeyCache.Key2>()
        var k: KeyCache.Key2? = key
        while (k != null) {
            chain.add(k)
            k = k.parent
        }
        val result = LinkedHashMap<String, Any>()
        for (each in chain.asReversed()) {
            val map = KeyCache.getExtras(each)
            synchronized(map) {
                result.putAll(map)
            }
        }
        return result
    }

    /** Records the name of an event that was built from this helper. */
    fun addTag(tagName: String) {
        synchronized(eventTags) {
            eventTags.add(tagName)
        }
    }

    /**
     * Writes this helper's key into [bundle] (a new one when null) for the page that is started next,
     * and keeps the key alive until that page has taken it.
     */
    fun toBundle(bundle: Bundle?): Bundle {
        val out = bundle ?: Bundle()
        out.putLong(KEY_ID, key.id)
        KeyCache.releaseKey(key, KEEP_MILLIS)
        return out
    }

    fun mergeInto(bundle: Bundle?): Bundle = toBundle(bundle)

    fun writeToBundle(bundle: Bundle?): Bundle = toBundle(bundle)

    fun putIntoBundle(bundle: Bundle?): Bundle = toBundle(bundle)

    fun writeTo(bundle: Bundle?): Bundle = toBundle(bundle)

    fun saveToBundle(bundle: Bundle?): Bundle = toBundle(bundle)

    fun appendTo(bundle: Bundle?): Bundle = toBundle(bundle)

    fun buildBundle(bundle: Bundle?): Bundle = toBundle(bundle)

    fun packParams(bundle: Bundle?): Bundle = toBundle(bundle)

    /**
     * Takes the params that another page wrote into [bundle] (see [toBundle]) as this helper's
     * parent; what this helper put itself stays.
     */
    fun readFromBundle(bundle: Bundle?) {
        if (bundle != null && bundle.containsKey(KEY_ID)) {
            val from = keyOf(bundle.getLong(KEY_ID))
            if (from !== key) {
                key.parent = from
            }
        }
    }

    fun putAll(bundle: Bundle?) = readFromBundle(bundle)

    /** Keeps this helper's own key for the page that is made again from [outState]. */
    fun saveInstanceState(outState: Bundle) {
        outState.putLong(KEY_SAVED_ID, key.id)
        KeyCache.releaseKey(key, KEEP_MILLIS)
    }

    fun setTag(tagName: String) = addTag(tagName)

    fun recordEventName(tagName: String) = addTag(tagName)

    override fun toString(): String {
        val tags = synchronized(eventTags) { eventTags.joinToString() }
        return "EventParamHelper(${key.tag}#${key.id}, events=[$tags], ${getParams()})"
    }

    companion object {
        private const val KEY_ID = "event_param_helper_key"
        private const val KEY_SAVED_ID = "event_param_helper_saved_key"
        private const val KEEP_MILLIS = 30_000L

        /** The app-wide helper: the params that belong to no page. */
        @JvmField
        val INSTANCE = EventParamHelper("app")

        private fun keyOf(id: Long): KeyCache.Key2 = KeyCache.removeKeep(id) ?: KeyCache.findKey(id)

        @JvmStatic
        fun putParam(helper: EventParamHelper?, name: String, value: Any?) {
            helper?.put(name, value)
        }

        /** Whether [bundle] already carries the params of a page (see [toBundle]). */
        @JvmStatic
        fun hasHelper(bundle: Bundle?): Boolean = bundle?.containsKey(KEY_ID) == true

        /** Whether [intent] already carries the params of a page. */
        fun hasEventParams(intent: Intent?): Boolean = hasHelper(intent?.extras)
    }
}
