/*
 * Contract for creating an opinions Fragment, which may be null instead.
 */
package com.bytedance.i18n.business.opinions.service

import androidx.fragment.app.Fragment

interface OpinionsFragmentFactory {
  fun createFragment(): Fragment?
}
