/*
 * Runtime-retained class annotation whose key supplies the localized label of a page's selector
 * button in OptionDialog; every page needs it.
 */
package gephi.ui.dialog.OptionDialog;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OptionPanelAnnotation {

    String key();
}
