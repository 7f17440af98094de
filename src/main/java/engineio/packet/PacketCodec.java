/*
 * Converts packets to and from text where one leading digit gives the type and the rest is the
 * payload. The static block fills typeNames as the reverse of types, so decode can map the digit
 * back to a name. Bad input yields the shared errorPacket; its fields are mutable, so a change
 * would show in every later error result.
 */
package engineio.packet;

import java.util.HashMap;
import java.util.Map;

public final class PacketCodec {
    public static final PacketTypeMap types = new PacketTypeMap();
    public static final HashMap typeNames = new HashMap<>();
    public static final Packet<String> errorPacket;

    public PacketCodec() {
    }

    public static Packet<String> decode(String data) {
        if (data == null) {
            return errorPacket;
        } else {
            int type = -1;

            try {
                // Empty input throws here and leaves type at -1; non-digits give -1, or 10 and up
                // for letters, and all of these fail the range check below.
                type = Character.getNumericValue(data.charAt(0));
            } catch (IndexOutOfBoundsException e) {
            }

            // Example: "4hi" decodes to message with data "hi", and "2" decodes to ping with null
            // data.
            return type >= 0 && type < typeNames.size() ? (data.length() > 1 ? new Packet((String) typeNames.get(type), data.substring(1)) : new Packet((String) typeNames.get(type), null)) : errorPacket;
        }
    }

    public static void encode(Packet packet, PacketCallback callback) {
        if (packet.data instanceof byte[]) {
            callback.accept(packet.data);
        } else {
            Integer typeId = types.get((Object)packet.type);
            // Example: ping with data "probe" encodes as "2probe"; null data encodes as the digit
            // alone.
            callback.accept(String.valueOf(typeId) + (packet.data != null ? String.valueOf(packet.data) : ""));
        }
    }

    static {
        // Reverse lookup: type id -> type name
        for (Map.Entry entry : types.entrySet()) {
            typeNames.put(entry.getValue(), entry.getKey());
        }

        errorPacket = new Packet("error", "parser error");
    }

    public interface PacketCallback<T> {
        void accept(T value);
    }

    static final class PacketTypeMap extends HashMap<String, Integer> {
        PacketTypeMap() {
            put("open", 0);
            put("close", 1);
            put("ping", 2);
            put("pong", 3);
            put("message", 4);
            put("upgrade", 5);
            put("noop", 6);
        }
    }
}
