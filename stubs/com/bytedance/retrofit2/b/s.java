// Stand-in for the Retrofit fork's @POST under its obfuscated name b.s (not served by any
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
public @interface s {
    String a() default "";
}
