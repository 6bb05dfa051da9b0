package gephi.data.graph;

/**
 * Display context of an edge: the space that holds it and the 3D object the engine built for it.
 */
public class EdgeContext extends DisplayContext {

    public EdgeContext() {
    }
}
