/*
 * Shared TokenCodec that forwards each call to the component get() returns, cast to TokenCodec.
 * findExisting offers SocialAccountManager's callback service, and createDefault offers a codec
 * that returns tokens unchanged, null from appendEncoded and empty strings from the other methods.
 * uploadFile and postJson hand their arguments straight to signFileUpload and combineValues in the
 * same order. RenewTokenThread and UnbindAccountThread reach it through getInstance.
 */
package com.ss.android.application.social.account.delegate.network;

import com.ss.android.application.social.account.component.AccountComponent;
import com.ss.android.application.social.account.component.AccountComponentProvider;
import com.ss.android.application.social.account.manager.SocialAccountManager;
import com.ss.android.utils.app.SingletonHolder;

import java.io.File;
import java.util.Map;

public class TokenCodecDelegate extends AccountComponentProvider implements TokenCodec{
    /**
     * The holder builds the one instance through the private constructor, and getInstance returns
     * it.
     */
    private static SingletonHolder<TokenCodecDelegate> instanceHolder =
        new SingletonHolder<TokenCodecDelegate>() {
          @Override protected TokenCodecDelegate createInstance() {
            return new TokenCodecDelegate();
          }
        };
    @Override
    public AccountComponent findExisting() {
        return getRealCodec();
    }

    private TokenCodecDelegate() {

    }

    public static TokenCodecDelegate getInstance() {
        return instanceHolder.get();
    }

    @Override public AccountComponent createDefault() {
        return newNoopCodec();
    }

    @Override
    public String transformToken(String token) {
        return ((TokenCodec) get()).transformToken(token);
    }

    @Override
    public String reverseToken(String token) {
        return ((TokenCodec) get()).reverseToken(token);
    }

    @Override
    public StringBuilder appendEncoded(StringBuilder sb) {
        return ((TokenCodec) get()).appendEncoded(sb);
    }

    /**
     * RenewTokenThread and UnbindAccountThread call this with a URL and parse the text it returns
     * as JSON. An exception thrown here lands in their catch blocks.
     */
    @Override
    public String encodeValue(String value) throws Exception {
        return ((TokenCodec) get()).encodeValue(value);
    }

    @Override
    public String combineValues(String first, String second) throws Exception {
        return ((TokenCodec) get()).combineValues(first, second);
    }

    @Override
    public String signFileUpload(String code, String method, String url, File stub)
            throws Exception {
        return ((TokenCodec) get()).signFileUpload(code, method, url, stub);
    }

    @Override
    public String signParams(String code, Map<String, String> params) throws Exception {
        return ((TokenCodec) get()).signParams(code, params);
    }

    /** Uploads file as the multipart part name with its content type; returns the server's answer. */
    public String uploadFile(String url, String name, String contentType, File file) throws Exception {
        // url, name, contentType and file fill the code, method, url and stub positions of
        // signFileUpload.
        return signFileUpload(url, name, contentType, file);
    }

    /** Posts body (a JSON text) to url; returns the server's answer. */
    public String postJson(String url, String body) throws Exception {
        // url and body become the first and second arguments of combineValues.
        return combineValues(url, body);
    }

    public TokenCodec newNoopCodec() {
        return new TokenCodec() {
            @Override
            public String transformToken(String token) {
                return token;
            }

            @Override
            public String reverseToken(String token) {
                return token;
            }

            @Override
            public StringBuilder appendEncoded(StringBuilder sb) {
                // Returns null rather than the builder it was given, so a caller that uses the
                // result has to allow for null.
                return null;
            }

            @Override
            public String encodeValue(String value) throws Exception {
                return "";
            }

            @Override
            public String combineValues(String first, String second) throws Exception {
                return "";
            }

            @Override
            public String signFileUpload(String code, String method, String url, File stub) throws Exception {
                return "";
            }

            @Override
            public String signParams(String code, Map<String, String> params) throws Exception {
                return "";
            }
        };
    }

    public TokenCodec getRealCodec() {
        // Not cached: each findExisting call asks SocialAccountManager again.
        return SocialAccountManager.getInstance().getCallbackService();
    }
}
