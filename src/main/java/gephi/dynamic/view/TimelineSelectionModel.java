/*
 * Declares a public class that has no fields or methods.
 */
package gephi.dynamic.view;

public class TimelineSelectionModel {
}
