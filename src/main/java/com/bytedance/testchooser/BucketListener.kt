package com.bytedance.testchooser

import com.bytedance.testchooser.model.BucketInfo2

/**
 * Told which folder the user picked in the folder list.
 */
interface BucketListener {
    fun selectBucket(bucketInfo: BucketInfo2)
}
