/*
 * Method annotation kept at runtime, with a required method string, a path that defaults to empty,
 * and a hasBody flag that defaults to false.
 */
package retrofit2.y;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface f_2 {

    String method();

    String path() default "";

    boolean hasBody() default false;
}
