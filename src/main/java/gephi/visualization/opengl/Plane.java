/*
 * Plane in normal form with a unit normal and offset d = -normal·point, so distance returns the
 * signed distance of a point, which is positive on the normal's side.
 */
package gephi.visualization.opengl;

public class Plane {

    public Point3d point;
    public Point3d normale;
    public float d;

    public Plane(Point3d point, Point3d normale) {
        this.point = point;
        this.normale = normale;

        // The caller's normal object is normalized in place and kept by reference.
        normale.normalize();
        d = -(float) normale.dotProduct(point);
    }

    public Plane(Point3d first, Point3d second, Point3d third) {
        this.point = new Point3d(second);
        Point3d u = new Point3d(first.x - second.x, first.y - second.y, first.z - second.z);
        Point3d v = new Point3d(third.x - second.x, third.y - second.y, third.z - second.z);
        // Collinear points give a zero cross product, and normalizing it yields NaN.
        normale = u.crossProduct(v);
        normale.normalize();

        d = -(float) normale.dotProduct(point);
    }

    public float distance(Point3d p) {
        return (float) (d + normale.dotProduct(p));
    }

    public float distance(float x, float y, float z) {
        return (float) (d + normale.dotProduct(x, y, z));
    }
}
