/*
 * Empty class with no members or behaviour.
 */
package com.ss.android.application.social;

public class SocialStub {

}
