/*
 * Hands out 81 consecutive integer item-type ids, numbered from 0 in declaration order. It also
 * names six of them for the plain list card styles. The values come from a running counter during
 * object initialization, so typeIdN always equals N minus 1. The named getters simply return those
 * fields.
 */
package com.ss.android.topbuzz.feature.contract

/**
 * Initialization runs once, on first access to the object, so the ids stay fixed for the life of
 * the process.
 */
object ItemTypeIds {
    /**
     * Declared before the ids, which read it in order; after typeId81 it holds 81, and no shown
     * code changes it again.
     */
    private var counter = 0
    /**
     * Post-increment returns the old value. typeId1 gets 0 and raises counter to 1, then typeId2
     * gets 1, and so on. Inserting, removing or reordering any line in this run shifts every later
     * id.
     */
    val typeId1 = counter++
    val typeId2 = counter++
    val typeId3 = counter++
    val typeId4 = counter++
    val typeId5 = counter++
    val typeId6 = counter++
    val typeId7 = counter++
    val typeId8 = counter++
    val typeId9 = counter++
    val typeId10 = counter++
    val typeId11 = counter++
    val typeId12 = counter++
    val typeId13 = counter++
    val typeId14 = counter++
    val typeId15 = counter++
    val typeId16 = counter++
    val typeId17 = counter++
    val typeId18 = counter++
    val typeId19 = counter++
    val typeId20 = counter++
    val typeId21 = counter++
    val typeId22 = counter++
    val typeId23 = counter++
    val typeId24 = counter++
    val typeId25 = counter++
    val typeId26 = counter++
    val typeId27 = counter++
    val typeId28 = counter++
    val typeId29 = counter++
    val typeId30 = counter++
    val typeId31 = counter++
    val typeId32 = counter++
    val typeId33 = counter++
    val typeId34 = counter++
    val typeId35 = counter++
    val typeId36 = counter++
    val typeId37 = counter++
    val typeId38 = counter++
    val typeId39 = counter++
    val typeId40 = counter++
    val typeId41 = counter++
    val typeId42 = counter++
    val typeId43 = counter++
    val typeId44 = counter++
    val typeId45 = counter++
    val typeId46 = counter++
    val typeId47 = counter++
    val typeId48 = counter++
    val typeId49 = counter++
    val typeId50 = counter++
    val typeId51 = counter++
    val typeId52 = counter++
    val typeId53 = counter++
    val typeId54 = counter++
    val typeId55 = counter++
    val typeId56 = counter++
    val typeId57 = counter++
    val typeId58 = counter++
    val typeId59 = counter++
    val typeId60 = counter++
    val typeId61 = counter++
    val typeId62 = counter++
    val typeId63 = counter++
    val typeId64 = counter++
    val typeId65 = counter++
    val typeId66 = counter++
    val typeId67 = counter++
    val typeId68 = counter++
    val typeId69 = counter++
    val typeId70 = counter++
    val typeId71 = counter++
    val typeId72 = counter++
    val typeId73 = counter++
    val typeId74 = counter++
    val typeId75 = counter++
    val typeId76 = counter++
    val typeId77 = counter++
    val typeId78 = counter++
    val typeId79 = counter++
    val typeId80 = counter++
    val typeId81 = counter++

    /**
     * The feed's card types of the plain list styles, the values of the feed's item-type resolver
     * for the same styles: middle image 0, multi image 1, large image 2, text 3, large video 5,
     * video 6.
     */
    val middleImageItemType get() = typeId1
    val multiImageItemType get() = typeId2
    val largeImageItemType get() = typeId3
    val textItemType get() = typeId4
    /**
     * typeId5 (value 4) has no named alias here: large video is typeId6, which is 5, and video is
     * typeId7, which is 6.
     */
    val largeVideoItemType get() = typeId6
    val videoItemType get() = typeId7
}
