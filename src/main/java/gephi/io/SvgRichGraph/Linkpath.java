package gephi.io.SvgRichGraph;

import gephi.data.graph.Edge;
import gephi.data.graph.Node;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each edge maps to at most one Linkpath in a static table. Creating a second Linkpath for the
 * same edge replaces the first.
 */
public class Linkpath {

    private static Hashtable<Edge, Linkpath> table = new Hashtable<Edge, Linkpath>();
    private ArrayList<Intersection> intersections;
    Edge id;
    private ArrayList<Node> nodesOpened;
    private ArrayList<Node> nodesClosed;

    /**
     * Constructeur à partir d'un Edge
     */
    public Linkpath(Edge e) {
        this.intersections = new ArrayList<Intersection>();
        this.nodesOpened = new ArrayList<Node>();
        this.nodesClosed = new ArrayList<Node>();
        this.id = e;
        table.put(e, this);
    }

    public static void reset() {
        table.clear();
    }

    public static Linkpath getFromEdge(Edge e) {
        return table.get(e);
    }

    /**
     * Fonction notifiant au Linkpath l'ajout d'une nouvelle intersection.
     * @param i
     */
    public void notifyIntersection(Intersection i) {
        intersections.add(i);
    }

    /**
     * Compte le nombre d'intersections du Linkpath.
     */
    public int getIntersectionsCount() {
        return intersections.size();
    }

    /**
     * Renvoie la première intersection du Linkpath de vue de l'algorithme.
     */
    public Intersection getFirstIntersection() {
        // This picks the lowest rank. On the first visit of a node it is marked opened, and on the
        // second visit it is marked closed. With no intersections, result stays null and getNode
        // throws.
        double minStep = Float.MAX_VALUE;
        Intersection result = null;
        for (Intersection i : intersections) {
            double step = i.getRankOn(this);
            if (step < minStep) {
                minStep = step;
                result = i;
            }
        }
        Node N = result.getNode();
        if (nodesOpened.contains(N)) {
            nodesClosed.add(N);
        } else {
            nodesOpened.add(N);
        }
        return result;
    }

    /**
     * Renvoie la prochaine intersection du Linkpath de vue de l'algorithme.
     * @param currentIntersection L'intersection précédente.
     */
    public Intersection getNextIntersection(Intersection currentIntersection) {
        if (currentIntersection == null) {
            return getFirstIntersection();
        }
        double minStep = Float.MAX_VALUE;
        Intersection result = null;
        for (Intersection i : intersections) {
            // Only strictly higher ranks count, so an intersection with the same rank as the
            // current one is skipped.
            double step = i.getRankOn(this) - currentIntersection.getRankOn(this);
            if (step > 0 && step < minStep) {
                minStep = step;
                result = i;
            }
        }
        if (result == null) {
            System.out.println("Problème avec un LinkPath : " + intersections.get(0).getNode().getLabel() + " -> " + intersections.get(intersections.size() - 1).getNode().getLabel() + " ; " + nodesOpened.size() + " nodes opened and " + nodesClosed.size() + " nodes closed.");
            // The fallback is the last intersection added, not the one with the highest rank, and
            // it leaves the opened and closed lists unchanged.
            return intersections.get(intersections.size() - 1);
        }
        Node N = result.getNode();
        if (nodesOpened.contains(N)) {
            nodesClosed.add(N);
        } else {
            nodesOpened.add(N);
        }
        return result;
    }

    /**
     * Getteur de l'id du Linkpath.
     */
    public Edge getEdgeId() {
        return this.id;
    }

    /**
     * Vérifie si le Linkpath n'a plus d'intersection à traiter.
     */
    public boolean done() {
        // This is true once every node has been seen twice. For example, 6 intersections are done
        // when 3 nodes are closed.
        if (this.intersections.size() == 2 * nodesClosed.size()) {
            return true;
        }
        return false;
    }

    /**
     * Indique si l'algorithme doit revenir sur ses pas car un Node a été oublié.
     */
    public boolean isBackToTracing() {
        // This is also true before any intersection has been visited, since both counts are 0.
        if (nodesClosed.size() == nodesOpened.size()) {
            return true;
        }
        return false;
    }
}
