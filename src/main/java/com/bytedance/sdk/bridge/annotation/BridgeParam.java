package com.bytedance.sdk.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the key of the call's params that fills this parameter; "__all_params__" takes the whole
 * params object.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BridgeParam {
    String value();

    /** A required parameter that the page leaves out fails the call. */
    boolean required() default false;
}
