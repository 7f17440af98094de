/*
 * Immutable holder of one int value, fixed at construction.
 */
package app.trackpoint.model;

public final class Curve {
    public final int value;

    public Curve(int value) {
        this.value = value;
    }
}
