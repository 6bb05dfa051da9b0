package gephi.io.SvgRichGraph;

import gephi.data.graph.Edge;
import gephi.data.graph.Node;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * All instances are also kept in a static list that lasts until reset().
 */
public class Intersection {

    /**
     * Liste statique enregistrant toutes les intersections.
     */
    private static ArrayList<Intersection> list = new ArrayList<Intersection>();
    /**
     * Le linkpath auquel appartient cette intersection.
     */
    private Linkpath linkpath;
    /**
     * Le node qui intervient dans l'intersection actuelle.
     */
    private Node node;
    /**
     * Le rang de l'intersection sur chaque linkpath qu'elle parcourt.
     */
    private Hashtable<Linkpath, Double> rankonLinkpath = new Hashtable<Linkpath, Double>();
    /**
     * Les coordonnées de l'intersection.
     */
    private double x, y;

    /**
     * Constructeur à partir d'un edge, d'une paire de coordonnées et d'un node.
     * @param x
     * @param y
     * @param e Un Edge.
     * @param n Un Node.
     */
    public Intersection(double x, double y, Edge e, Node n) {
        // A Linkpath must already be registered for this edge, otherwise getFromEdge gives null
        // and the next call on it throws.
        this.linkpath = Linkpath.getFromEdge(e);
        this.x = x;
        this.y = y;
        list.add(this);
        linkpath.notifyIntersection(this);
        this.node = n;

        // This must run after x and y are set, because the rank is computed from them.
        setRankOnLinkpath(linkpath);
    }

    /**
     * Le node associé à l'intersection.
     */
    public Node getNode() {
        return this.node;
    }

    /**
     * Effectue un reset de la liste des intersections.
     */
    public static void reset() {
        list = new ArrayList<Intersection>();
    }

    /**
     * @return L'abscisse de l'intersection.
     */
    public double getX() {
        return this.x;
    }

    /**
     * @return L'ordonnée de l'intersection.
     */
    public double getY() {
        return this.y;
    }

    /**
     * Fonction affectant à l'intersection son rank sur un edge.
     * @param lp Un linkpath.
     */
    private void setRankOnLinkpath(Linkpath lp) {
        Edge e = lp.getEdgeId();
        double rank = Math.sqrt((this.x - e.getNodeFrom().getX()) * (this.x - e.getNodeFrom().getX()) + (this.y + e.getNodeFrom().getY()) * (this.y + e.getNodeFrom().getY()));
        this.rankonLinkpath.put(lp, rank);
    }

    /**
     * Renvoie le rank d'une intersection sur un Linkpath donné.
     * @param lp Un Linkpath.
     */
    public double getRankOn(Linkpath lp) {
        // Ranks are stored only for the intersection's own linkpath. Any other linkpath gives null
        // here, and unboxing it throws.
        return rankonLinkpath.get(lp);
    }
}
