/*
 * Callback for PacketCodec.encode that appends each encoded packet to a shared builder, adding a
 * record separator unless this writer is marked last.
 */
package engineio.packet;

public final class PayloadWriter implements PacketCodec.PacketCallback {
    public final StringBuilder builder;
    public final boolean last;

    public PayloadWriter(StringBuilder builder, boolean last) {
        this.builder = builder;
        this.last = last;
    }

    @Override
    public final void accept(Object value) {
        // Only text results are accepted; a byte[] value throws ClassCastException.
        String text = (String)value;

        this.builder.append(text);
        // Record separator between packets
        if (!this.last) {
            this.builder.append('\u001e');
        }

    }
}
