/*
 * Pairs any attributes object with the Comparable key that orders it. compareTo casts the other
 * object to StoredAttributes and compares the raw keys, so every key in one sorted set must be
 * non-null and comparable with the others.
 */
package gephi.dynamic.timeline.database.entry.stored;

public class StoredAttributes implements Comparable<Object>
{
	protected  Comparable<?>	comparable;
	protected  Object			attributes;

	public StoredAttributes()
	{
		comparable = null;
	}

	public StoredAttributes(Comparable<?> comparable, Object attributes)
	{
		this.comparable = comparable;
		this.attributes = attributes;
	}

	public Comparable<?> getComparable()
	{
		return comparable;
	}

	public void setComparable(Comparable<?> comparable)
	{
		this.comparable = comparable;
	}

	public Object getAttributes()
	{
		return attributes;
	}

	public void setAttributes(Object attributes)
	{
		this.attributes = attributes;
	}

	@Override
	public int compareTo(Object object)
	{
		return ((Comparable) comparable).compareTo(((StoredAttributes) object).getComparable());
	}
}
