/*
 * Contract exposing the opinions module's fragment provider, which the type keeps non-null.
 */
package com.bytedance.i18n.business.opinions.service

interface OpinionsModuleProvider {
  fun getFragmentProvider(): OpinionsFragmentProvider
}
