package gephi.filters;

import java.util.Collections;
import java.util.List;

public class IndependentValueList<T> extends AbstractNodeSet implements ValueList<T> {
	private java.util.List<ValueListEntry<T>> valueListList;
	
	/**
	 * Cette méthode donne la liste des différentes valeurs pour les entrées de l'attribut choisi.
	 * 
	 * @return La liste des entrées telle qu'elle a été affectée.
	 */
	public java.util.List<ValueListEntry<T>> getSortedList() {
		return valueListList;
	}

	public void computeStats() {
		
	}

	@Override
	public Double getAverage() {
		return null;
	}

	@Override
	public T getMaxValue() {
		// Collections.max needs comparable entries and throws on an empty list. getAverage and
		// getMedian always return null.
		return Collections.max(valueListList).data;
	}

	@Override
	public Float getMedian() {
		return null;
	}

	@Override
	public T getMinValue() {
		return Collections.min(valueListList).data;
	}
	
	public void setValueListList(java.util.List<ValueListEntry<T>> valueListList) {
		this.valueListList = valueListList;
		// The node set is rebuilt from the entries, one node per entry, in list order.
		this.nodeSet.clear();
		for (ValueListEntry<T> v : valueListList)
			nodeSet.add(v.node);
	}
}
