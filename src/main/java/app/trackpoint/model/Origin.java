/*
 * Immutable holder of one int value, fixed at construction.
 */
package app.trackpoint.model;

public final class Origin {
    public final int value;

    public Origin(int value) {
        this.value = value;
    }
}
