/*
 * Declares an empty UgcService interface with no members.
 */
package com.ss.android.article.ugc.service

interface UgcService {

}
