/*
 * Names a detail page with actions without adding any member to DetailPageView.
 */
package com.ss.android.topbuzz.feature.contract

interface DetailPageWithActions : DetailPageView{
}
