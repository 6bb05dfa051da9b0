/*
 * Holds a scroll direction, horizontal and zoom velocity, acceleration and friction values, and a
 * TimelineLayer reference. All are private, with motion values starting at zero and friction at
 * 1.0.
 */
package gephi.dynamic.view;

public class TimelineLayerScroller
{
	public enum Direction
	{
		LEFT, RIGHT
	}

	;
	private Direction direction = Direction.LEFT;
	private double	hVelocity	= 0.0;  																				//horizontal velocity
	private double	hAcceleration	= 0.0;
	private double	hFriction	= 1.0;
	//zoom
	private double	zVelocity	= 0.0;
	private double	zAcceleration	= 0.0;
	private double	zFriction	= 1.0;

	//reference to a layer
	private TimelineLayer layer;
}
