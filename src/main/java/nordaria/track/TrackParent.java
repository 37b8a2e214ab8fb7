/*
 * A runtime-retained method annotation carrying view ids, a target class and a parent class.
 */
package nordaria.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface TrackParent {
    int[] viewIds();

    Class targetClass();

    Class parentClass();
}
