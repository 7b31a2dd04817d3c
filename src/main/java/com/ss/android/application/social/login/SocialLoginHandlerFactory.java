/*
 * Service contract that the SocialLoginHandler singleton uses to build its handler once.
 */
package com.ss.android.application.social.login;

public interface SocialLoginHandlerFactory {

    SocialLoginHandler create();

}
