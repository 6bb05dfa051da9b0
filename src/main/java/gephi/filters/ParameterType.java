/*
 * Runtime type annotation that FilterFactory reads to skip attribute types when it offers a
 * filter's parameter.
 */
package gephi.filters;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ParameterType {
	
	/**
	 * Each attribute type name is tested against this with contains, so one string can name
	 * several types.
	 */
	String exclude() default "";
}
