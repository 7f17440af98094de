/*
 * Mutable holder pairing a packet type name with an optional payload.
 */
package engineio.packet;

public final class Packet<T> {
    public String type;
    public T data;

    public Packet(String type, T data) {
        this.type = type;
        this.data = data;
    }
}
