package com.ss.android.detailaction

/** The ids of an item that an action aims at: [com.ss.android.coremodel.ItemIdInfo]. */
typealias ItemIdInfo = com.ss.android.coremodel.ItemIdInfo
