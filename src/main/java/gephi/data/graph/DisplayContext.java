package gephi.data.graph;

import gephi.data.Space;
import gephi.visualization.opengl.Object3d;

/**
 * Display context of a graph element: the space that holds it and the 3D object the engine built
 * for it.
 */
public abstract class DisplayContext implements Cloneable {

    private Space space;
    private Object3d object3d;

    public Space getSpace() {
        return space;
    }

    public void setSpace(Space space) {
        this.space = space;
    }

    public Object3d getObject3d() {
        return object3d;
    }

    public void setObject3d(Object3d object3d) {
        this.object3d = object3d;
    }

    /**
     * Same space, no 3D object.
     */
    @Override
    public Object clone() {
        DisplayContext context;
        try {
            context = (DisplayContext) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError(ex.toString());
        }
        context.object3d = null;
        return context;
    }
}
