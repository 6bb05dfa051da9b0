/*
 * Node set whose cluster list is assigned from outside; clustering() computes nothing, so callers
 * must call setClusterList first.
 */
package gephi.filters;

import java.util.List;
import java.util.Set;

public class IndependentClusteringSet<T> extends AbstractNodeSet implements ClusteringSet<T> {
	protected java.util.List<ClusteringSetEntry<T>> clusterList;
	protected Set<T> values;

	public Set<T> getValues() {
		return values;
	}
	
	/**
	 * Rien à faire ici : la liste des clusters est fournie directement.
	 */
	public void clustering() {
		
	}

	/**
	 * Returns null until setClusterList is called, and moveToSubSpace reads this list right after
	 * calling clustering().
	 */
	public java.util.List<ClusteringSetEntry<T>> getClusterList() {
		return clusterList;
	}

	public void setClusterList(java.util.List<ClusteringSetEntry<T>> clusterList) {
		this.clusterList = clusterList;
	}
}
