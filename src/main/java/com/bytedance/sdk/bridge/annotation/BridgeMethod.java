package com.bytedance.sdk.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module method that a web page can call by {@link #value()}, e.g. "app.toast".
 * Kept at run time: BridgeManager reads it from the modules that no checked-in index describes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethod {
    String value();

    /** "public", "protected" or "private", as in the bridge index. */
    String privilege() default "protected";

    /** "ASYNC" runs the method on the main thread; "SYNC" runs it on the thread of the call. */
    String sync() default "ASYNC";
}
