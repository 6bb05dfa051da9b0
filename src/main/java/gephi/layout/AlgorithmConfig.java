/*
 * Runtime-visible annotation on algorithm classes giving the display name that AlgorithmDefinition
 * reads by reflection.
 */
package gephi.layout;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface AlgorithmConfig {
	String name();
}
