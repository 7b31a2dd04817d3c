// Stand-in for the Retrofit fork's @Body under its obfuscated name b.b (not served by any
// registry): the argument is the request body (a JSON element or object is sent as JSON).
package com.bytedance.retrofit2.b;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface b {
}
