/*
 * Marker interface with no methods; MainPageMarkerStub implements it with no members of its own.
 */
package com.bytedance.i18n.business.mainpage.service

interface MainPageMarker {

    class MainPageMarkerStub : MainPageMarker
}
