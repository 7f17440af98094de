/*
 * Immutable triple of ints x, y and z, each set once in the constructor.
 */
package app.trackpoint.model;

public final class Point {
    public final int x;
    public final int y;
    public final int z;

    public Point(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
