// Stand-in for the Retrofit fork's @Path under its obfuscated name b.w (not served by
// any registry): the argument replaces "{a}" in the url.
package com.bytedance.retrofit2.b;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface w {
    String a();
}
