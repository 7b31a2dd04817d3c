/*
 * An IShareStrategy with no body, so it has only the interface's own default members.
 */
package com.ss.android.application.article.share.refactor.strategy

class NoopShareStrategy : IShareStrategy
