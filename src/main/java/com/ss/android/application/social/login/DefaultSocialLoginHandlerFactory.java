/*
 * Factory that returns a new DefaultSocialLoginHandler on each create call.
 */
package com.ss.android.application.social.login;

public class DefaultSocialLoginHandlerFactory implements SocialLoginHandlerFactory {

    @Override
    public SocialLoginHandler create() {
        return new SocialLoginHandler.DefaultSocialLoginHandler();
    }

}
