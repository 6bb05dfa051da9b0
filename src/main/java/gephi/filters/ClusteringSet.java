/*
 * Node set contract that adds a set of values, a cluster list that can be read or replaced, and a
 * clustering step to build them.
 */
package gephi.filters;

import java.util.List;
import java.util.Set;

public interface ClusteringSet<Type> extends NodeSet {

    public Set<Type> getValues();

    public void setClusterList(List<ClusteringSetEntry<Type>> clusterList);

    public List<ClusteringSetEntry<Type>> getClusterList();

    public void clustering();
}
