package gephi.properties;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * EditableProperty is an annoted object that is selectable in the properties panel
 * It can be transformed into a {@link CustomProperty} to beeing displayed
 * by the properties panel
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface EditableProperty {
	/** The default name (the key in the resource file of the displayed item  */
	public String key();
}
