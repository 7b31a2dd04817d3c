/*
 * A Retrofit converter factory that handles only the String type in both directions. A response
 * declared as String is read whole into a string. A String request body is sent verbatim under a
 * JSON media type. Every other type defers to the base Converter.Factory, which returns null so
 * Retrofit moves on to its next registered factory.
 */
package com.ss.android.framework.retrofit;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 将String类型的响应体直接读取为字符串，请求体按Json字符串发送
 */
public class JsonConverterFactory extends Converter.Factory {
    /**
     * Shared by every request body; OkHttp encodes the string with the charset named here, UTF-8.
     */
    static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // For a plain class, Gson's TypeToken.getType() returns that Class object itself, so the
        // identity check matches exactly String.class. A generic or wildcard type never matches
        // here.
        if (type == new TypeToken<String>() {
        }.getType()) {
            return new JsonResponseBodyConverter();
        }
        return super.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                Retrofit retrofit) {
        // A String request body is given this converter, which sends the String as is, labelled
        // as JSON, without serializing it; other types fall back to the base factory.
        if (type == String.class) {
            return new JsonRequestBodyConverter();
        }
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    private class JsonRequestBodyConverter implements Converter<String, RequestBody> {

        @Override
        public RequestBody convert(String s) throws IOException {
            return toRequestBody(s);
        }

        public RequestBody toRequestBody(String json) {
            return RequestBody.create(mediaType, json);
        }
    }

    private class JsonResponseBodyConverter implements Converter<ResponseBody, String> {

        @Override
        public String convert(ResponseBody responseBody) throws IOException {
            return readBody(responseBody);
        }

        public String readBody(ResponseBody responseBody) throws IOException {
            // ResponseBody.string() reads the entire body into memory and closes it, so the body
            // cannot be read again afterwards.
            return responseBody.string();
        }
    }
}
