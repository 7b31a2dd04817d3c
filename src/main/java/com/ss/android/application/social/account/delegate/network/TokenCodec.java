/*
 * Declares the component behind TokenCodecDelegate. It covers token transforms and an encoded
 * append to a builder, plus throwing string calls that take values, a parameter map or a file. The
 * threads here pass a URL to encodeValue and read what it returns as JSON.
 */
package com.ss.android.application.social.account.delegate.network;

import com.ss.android.application.social.account.component.AccountComponent;

import java.io.File;
import java.util.Map;

public interface TokenCodec extends AccountComponent {

    String transformToken(String token);

    String combineValues(String first, String second) throws Exception;

    String signFileUpload(String code, String method, String url, File stub) throws Exception;

    String signParams(String code, Map<String, String> params) throws Exception;

    StringBuilder appendEncoded(StringBuilder sb);

    String reverseToken(String token);

    String encodeValue(String value) throws Exception;
}
