/*
 * Member-less interface, implemented here by NoopSocialTag.
 */
package com.ss.android.buzz.social

interface SocialTag {
}
