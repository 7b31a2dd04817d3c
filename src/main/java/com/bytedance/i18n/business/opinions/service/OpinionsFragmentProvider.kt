package com.bytedance.i18n.business.opinions.service

import androidx.fragment.app.Fragment

/**
 * Supplies a Fragment from the opinions module; null while there is none yet.
 */
interface OpinionsFragmentProvider {
  fun getFragment(): Fragment?
}
