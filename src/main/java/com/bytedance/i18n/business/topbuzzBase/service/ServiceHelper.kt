/*
 * Declares an empty marker type, which the feed loaders take as their helper argument.
 */
package com.bytedance.i18n.business.topbuzzBase.service

interface ServiceHelper {
}
