package com.ss.android.application.app.search

import android.os.Handler
import android.os.Looper
import com.bytedance.i18n.business.search.service.SearchTrendingService
import com.ss.android.application.app.search.model.SearchEntity
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the trending hot words for the search box. A refresh asks SearchRepository, whose result
 * comes back through [updateTrending]; the hint shown switches to the next word every [window] ms.
 */
object SearchTrendingHolder : SearchTrendingService {
    private val listeners = CopyOnWriteArrayList<SearchListener>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val refreshTask = Runnable { refresh() }
    private val repository by lazy { SearchRepository() }

    private var enabled = true
    private var refreshInterval = 0L
    private var window = 0L
    private var lastRefreshTime = 0L
    private var hotWords: List<SearchEntity.SearchTrending.HotWord> = emptyList()
    private var updateTime = 0L

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) {
            cancelRefresh()
        }
    }

    override fun setRefreshInterval(interval: Long) {
        refreshInterval = interval
    }

    override fun setWindow(window: Long) {
        this.window = window
    }

    override fun addListener(listener: SearchListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: SearchListener) {
        listeners.remove(listener)
    }

    /** Loads new words unless disabled or the last load is younger than the refresh interval. */
    override fun refresh() {
        val now = System.currentTimeMillis()
        if (!enabled || (lastRefreshTime > 0 && now - lastRefreshTime < refreshInterval)) {
            return
        }
        lastRefreshTime = now
        repository.loadTrending(false, null)
    }

    override fun init() {
        refresh()
    }

    override fun scheduleRefresh(delay: Long) {
        cancelRefresh()
        if (enabled) {
            handler.postDelayed(refreshTask, delay)
        }
    }

    override fun cancelRefresh() {
        handler.removeCallbacks(refreshTask)
    }

    override fun clear() {
        hotWords = emptyList()
        lastRefreshTime = 0L
        notifyListeners()
    }

    /** The word whose turn it is: the list is walked one word per window since the last update. */
    override fun getHotWord(): SearchEntity.SearchTrending.HotWord? {
        val words = hotWords
        if (words.isEmpty()) {
            return null
        }
        val index = if (window > 0) ((System.currentTimeMillis() - updateTime) / window % words.size).toInt() else 0
        return words[index]
    }

    fun updateTrending(trending: SearchEntity.SearchTrending) {
        hotWords = ArrayList(trending.hotWords)
        updateTime = System.currentTimeMillis()
        notifyListeners()
    }

    private fun notifyListeners() {
        listeners.forEach { it.refreshSearchHint() }
    }
}
