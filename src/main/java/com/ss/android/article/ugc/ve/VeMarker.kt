/*
 * Declares an empty marker interface with a ready-made implementing class.
 */
package com.ss.android.article.ugc.ve

/**
 * 空的标记接口，附带一个默认实现
 */
interface VeMarker {
    class VeMarkerImpl : VeMarker
}
