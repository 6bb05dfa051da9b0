package gephi.dynamic.view;

/**
 * Implementations receive the selected position, which EyeCandy passes as an Integer.
 */
public interface TimelineRendererListener
{
	/**
	 * TimelineComparable - it can be a date-time struct, a long, or anything similar.
	 */
	public void timelineRendererSelectedComparable(Comparable<?> selected);
}
