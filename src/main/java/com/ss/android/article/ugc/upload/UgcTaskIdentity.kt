/*
 * Declares the numeric task id that every upload task exposes.
 */
package com.ss.android.article.ugc.upload

interface UgcTaskIdentity {
  val taskId: Long
}
