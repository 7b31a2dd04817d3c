package com.ss.android.application.article.category.event

/**
 * Posted when a feed has received new data, so that the header can settle its scroll.
 */
class DataReceiveEvent
