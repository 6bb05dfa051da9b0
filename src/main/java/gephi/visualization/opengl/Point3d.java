/*
 * Mutable three-component float vector used both as a point and as a direction, with cross and dot
 * products, length, and in-place negation and normalization.
 */
package gephi.visualization.opengl;

public class Point3d {

    public float x;
    public float y;
    public float z;
    private float[] array;

    public Point3d(Point3d p) {
        x = p.x;
        y = p.y;
        z = p.z;
    }

    public Point3d(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point3d(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    public Point3d crossProduct(Point3d u) {
        // Right-handed cross product: (1,0,0) crossed with (0,1,0) gives (0,0,1).
        return new Point3d(y * u.z - z * u.y, z * u.x - x * u.z, x * u.y - y * u.x);
    }
    
    public double dotProduct(Point3d u) {
        return dotProduct(u.x, u.y, u.z);
    }
    
    public double dotProduct(float otherX, float otherY, float otherZ){
        return (x * otherX + y * otherY + z * otherZ);
    }

    public double norm() {
        return Math.sqrt((x * x + y * y + z * z));
    }

    public void opposite() {
        x = -x;
        y = -y;
        z = -z;
    }

    public void normalize() {
        // A zero vector has norm 0, so each component becomes NaN.
        double n = norm();
        x = (float) (x / n);
        y = (float) (y / n);
        z = (float) (z / n);
    }

    public float[] toArray() {
        // The array is filled on the first call and then reused, so later changes to x, y or z are
        // not reflected in it.
        if (array == null) {
            array = new float[3];
            array[0] = x;
            array[1] = y;
            array[2] = z;
        }
        return array;
    }

    @Override
    public String toString() {
        return "X : " + x + "\tY : " + y + "\tZ : " + z;
    }
}
