/*
 * Implements the member-less ShareHook interface. Instances carry no state and no behavior.
 */
package com.ss.android.application.share.stub

class DefaultShareHook: ShareHook
