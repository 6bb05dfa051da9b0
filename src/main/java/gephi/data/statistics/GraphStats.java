package gephi.data.statistics;

import gephi.data.Space;

/**
 * Statistics of one space's graph. compute reads the space again, so the same object can be
 * recomputed after the graph changes.
 */
public class GraphStats {

    private Space source;
    private int nodeCount;
    private int edgeCount;
    private double averageDegree;
    private double density;

    public GraphStats() {
    }

    /**
     * Node and edge counts, average degree (in plus out, 2E/N) and density of the directed graph
     * (E / (N(N-1))). Both are 0 when there are too few nodes.
     */
    public void compute() {
        nodeCount = source.getNodes().size();
        edgeCount = source.getEdges().size();
        averageDegree = (nodeCount > 0) ? 2.0 * edgeCount / nodeCount : 0.0;
        density = (nodeCount > 1) ? (double) edgeCount / ((double) nodeCount * (nodeCount - 1)) : 0.0;
    }

    public Space getSource() {
        return source;
    }

    public void setSource(Space source) {
        this.source = source;
    }

    public int getNodeCount() {
        return nodeCount;
    }

    public int getEdgeCount() {
        return edgeCount;
    }

    public double getAverageDegree() {
        return averageDegree;
    }

    public double getDensity() {
        return density;
    }
}
