/*
 * Declares a drawable object's world position, size, radius and colour components, a separate set
 * of viewport values with their own setters, and its drag offset from the mouse.
 */
package gephi.visualization;

/**
 * An object that can be rendered.
 */
public interface Renderable {
    public float getX();
    public float getY();

    public float getZ();

    public void setX(float x);

    public void setY(float y);

    public void setZ(float z);

    public float getRadius();

    public float getSize();

    public float getR();

    public float getG();

    public float getB();
    
    public float getViewportX();

    public float getViewportY();

    public float getViewportZ();
    
    public float getViewportRadius();



    public void setViewportX(float x);

    public void setViewportY(float y);

    public void setViewportZ(float z);

    public void setViewportRadius(float r);




    public float[] getDragDistanceFromMouse();
}
