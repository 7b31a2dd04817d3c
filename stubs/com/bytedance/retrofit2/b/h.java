// Stand-in for the Retrofit fork's @GET under its obfuscated name b.h (not served by any
// registry): a() is the relative or absolute url of the request.
package com.bytedance.retrofit2.b;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface h {
    String a() default "";
}
