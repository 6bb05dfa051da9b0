/*
 * Keeps one entry's history of attribute snapshots, each keyed by a Comparable, in a TreeSet
 * sorted through StoredAttributes.compareTo, together with an Entry.Action status that starts as
 * ADD. Snapshots are added with storeAttributes and read back as the first or last key, or, for a
 * lookup key, as the latest snapshot whose key is not after it.
 */
package gephi.dynamic.timeline.database.entry;

import gephi.dynamic.envelop.Entry;
import gephi.dynamic.timeline.database.entry.stored.StoredAttributes;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class MapEntry
{
	protected SortedSet<StoredAttributes>	dataHistory	= new TreeSet<StoredAttributes>();		//ordered by comparable.
	Entry.Action							status;

	public MapEntry()
	{
		setStatus(Entry.Action.ADD);
	}

	public int historySize()
	{
		return dataHistory.size();
	}

	/**
	 * Keys that compare equal count as duplicates in the TreeSet, so a later call with an equal
	 * key is ignored and the first attributes stay.
	 */
	public void storeAttributes(Comparable<?> comparable, Object attributes)
	{
		dataHistory.add(new StoredAttributes(comparable, attributes));
	}

	public StoredAttributes getLastStoredAttributes()
	{
		// Throws NoSuchElementException when nothing has been stored, unlike getFirstComparable
		// and getLastComparable, which return null.
		return dataHistory.last();
	}

	// returns the attributes of the last entry not after the given comparable
	protected Object getAttributesByComparable(Comparable comparable)
	{
		Object closest = null;
		// Walks the history in ascending order and stops at the first key greater than the
		// argument; e.g. keys 1, 5, 9 with argument 6 give the attributes stored under 5, and
		// argument 0 gives null.
		for (StoredAttributes dated : dataHistory)
		{
			if (comparable.compareTo(dated.getComparable()) >= 0)
			{
				closest = dated.getAttributes();
			}
			else
			{
				break;
			}
		}
		return closest;
	}

	public Entry.Action getStatus()
	{
		return status;
	}

	public void setStatus(Entry.Action status)
	{
		this.status = status;
	}

	public Comparable<?> getFirstComparable()
	{
		if (dataHistory.size() < 1)
		{
			return null;
		}
		return dataHistory.first().getComparable();
	}

	public Comparable<?> getLastComparable()
	{
		if (dataHistory.size() < 1)
		{
			return null;
		}
		return dataHistory.last().getComparable();
	}

	public Set<StoredAttributes> getStoredAttributes()
	{
		// Hands out the live sorted set, so changes made through it alter this entry's history.
		return dataHistory;
	}

	public int size()
	{
		return dataHistory.size();
	}
}
