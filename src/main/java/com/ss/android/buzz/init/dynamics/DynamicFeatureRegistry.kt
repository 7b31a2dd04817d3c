/*
 * Keeps in-memory registries of feature names. addFeature appends a single name to one list, and
 * addFeatures appends a whole list to a second, separate list. Both lists keep insertion order and
 * duplicates. A fixed array of twelve business names is also held.
 */
package com.ss.android.buzz.init.dynamics

import java.util.LinkedList

/**
 * 动态化业务注册表
 */
object DynamicFeatureRegistry {
    private val dynamicBusinessNames: Array<String> = arrayOf(
            "dynamic_business_09",
            "dynamic_business_10",
            "dynamic_business_11",
            "dynamic_business_12",
            "dynamic_business_13",
            "dynamic_business_14",
            "dynamic_business_15",
            "dynamic_business_16",
            "dynamic_business_17",
            "dynamic_business_18",
            "dynamic_business_19",
            "dynamic_business_20"
    )

    private val featureNames = LinkedList<String>()
    private val featureNameLists = LinkedList<String>()

    /**
     * 添加Feature
     */
    fun addFeature(featureName: String) {
        // A name added here goes only to featureNames, never to featureNameLists.
        featureNames.add(featureName)
    }

    /**
     * 添加Features
     */
    fun addFeatures(featureNameList: MutableList<String>) {
        // Elements are appended in the given order, and an empty list adds nothing.
        featureNameLists.addAll(featureNameList)
    }
}
