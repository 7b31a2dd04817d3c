package com.ss.i18n.share.service

/**
 * What a share carries. Models that go into a parcel write the constant's name and read it back
 * with valueOf.
 */
enum class ShareContentType {
    TEXT, IMAGE, GIF, VIDEO
}
