/*
 * Holds no state, and its package-private constructor limits creation to classes in this package.
 */
package gephi.dynamic.view;

public class TimelineLayer
{

	TimelineLayer()
	{
	}
}
