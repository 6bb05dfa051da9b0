package gephi.filters;

import gephi.data.graph.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain named node set, used directly as a filter output and as the base of the value lists and
 * clustering sets. setNodeSet keeps the given list itself, not a copy, so callers may fill it
 * afterwards. Name and description start empty.
 */
public class AbstractNodeSet implements NodeSet {

    protected List<Node> nodeSet = new ArrayList<Node>();
    private String name = "";
    private String description = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public List<Node> getNodeSet() {
        return nodeSet;
    }

    public void setNodeSet(List<Node> nodeSet) {
        this.nodeSet = nodeSet;
    }
}
