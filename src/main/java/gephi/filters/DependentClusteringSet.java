/*
 * Groups the nodes of the inherited nodeSet by their value in the nodeParameter column. clustering
 * maps each value to its nodes and turns every group into a ClusteringSetEntry. getValues returns
 * the distinct values and builds them itself if clustering hasn't run. nodeParameter has to be set
 * before either call.
 */
package gephi.filters;

import gephi.data.attributes.AttributeColumn;
import gephi.data.graph.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DependentClusteringSet<T> extends AbstractNodeSet implements ClusteringSet<T>, DependentSet {

    protected AttributeColumn nodeParameter;
    protected List<ClusteringSetEntry<T>> clusterList;
    /**
     * Cached distinct values; set by clustering or filled on the first getValues call.
     */
    protected Set<T> values;

    @Override
    public AttributeColumn getNodeParameter() {
        return nodeParameter;
    }

    @Override
    public void setNodeParameter(AttributeColumn nodeParameter) {
        this.nodeParameter = nodeParameter;
    }

    @Override
    public Set<T> getValues() {
        // Filled only once, so later changes to nodeSet are not seen here until clustering
        // replaces the set.
        if (values == null) {
            values = new HashSet<T>();
            for (Node n : nodeSet) {
                T data = (T) n.getAttributes().getAttributeValue(nodeParameter);
                values.add(data);
            }
        }
        return values;
    }

    @Override
    public void clustering() {
        HashMap<T, List<Node>> map = new HashMap<T, List<Node>>();

        // Nodes with equal values share one list; for values A, B, A the map becomes A→[n1, n3],
        // B→[n2], and a null value forms its own group.
        for (Node n : nodeSet) {
            T data = (T) n.getAttributes().getAttributeValue(nodeParameter);
            List<Node> val = map.get(data);
            if (val == null) {
                val = new LinkedList<Node>();
                map.put(data, val);
            }
            val.add(n);
        }

        // Uses the map's key set, so the values match the cluster list exactly.
        values = map.keySet();

        clusterList = new ArrayList<ClusteringSetEntry<T>>();

        // Clusters come in HashMap iteration order, which is not sorted by value.
        for (Map.Entry<T, List<Node>> mapEntry : map.entrySet()) {
            ClusteringSetEntry<T> entry = new ClusteringSetEntry<T>();
            entry.cluster = mapEntry.getValue();
            entry.data = mapEntry.getKey();
            clusterList.add(entry);
        }
    }

    @Override
    public void setClusterList(List<ClusteringSetEntry<T>> clusterList) {
        this.clusterList = clusterList;
    }

    @Override
    public List<ClusteringSetEntry<T>> getClusterList() {
        return this.clusterList;
    }
}
