package me.nordador.foundation_fluttify.core;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import io.flutter.plugin.common.StandardMessageCodec;

import static me.nordador.foundation_fluttify.FoundationFluttifyPluginKt.getHEAP;

/**
 * The channel codec: standard values as the standard codec writes them; any other object is kept
 * in HEAP and written as a reference to it, which reads back as the object itself. Inside lists
 * and maps this holds for each element.
 */
public class FluttifyMessageCodec extends StandardMessageCodec {
    /**
     * Lies outside the standard codec's own type bytes, so readValueOfType can tell a reference
     * apart.
     */
    private static final byte REFERENCE = (byte) 128;

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        try {
            super.writeValue(stream, value);
        } catch (IllegalArgumentException notStandard) {
            // The standard codec throws before it writes anything for a value it doesn't know.
            String id = value.getClass().getName() + ":" + System.identityHashCode(value);
            // The same object always gets the same id, so sending it again stores nothing new.
            getHEAP().put(id, value);
            stream.write(REFERENCE);
            super.writeValue(stream, id);
        }
    }

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        // An id with no entry in HEAP reads back as null.
        return type == REFERENCE ? getHEAP().get((String) readValue(buffer)) : super.readValueOfType(type, buffer);
    }
}
