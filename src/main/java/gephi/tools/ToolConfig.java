package gephi.tools;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ToolConfig is a tool configuration. ToolConfig is used for annotate a tool implementation.
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface ToolConfig {

	/* Events */
	boolean eventClick() default false;

	/**
	 * Read by ToolManager.init at runtime, so RUNTIME retention is needed.
	 */
	boolean eventDrag() default false;

	boolean eventSelected() default false;

	/* Properties */	
	boolean drawOnGraph() default false;

	/**
	 * Any flag left at false keeps that feature turned off.
	 */
	boolean noSelectionCombo() default false;
}
