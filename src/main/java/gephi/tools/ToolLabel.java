package gephi.tools;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ToolLabel contains a tool's key. Used for annotate a tool implementation.
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface ToolLabel {

	/**
	 * ToolManager.getTool returns the first tool with a matching key, so keys should be unique.
	 */
	String key();
}
