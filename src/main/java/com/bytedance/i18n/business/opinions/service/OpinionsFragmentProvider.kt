package com.bytedance.i18n.business.opinions.service

import androidx.fragment.app.Fragment

/**
 * Supplies a Fragment from the opinions module.
 */
interface OpinionsFragmentProvider {
  fun getFragment(): Fragment
}
