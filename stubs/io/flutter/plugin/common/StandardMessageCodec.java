// Stand-in for Flutter's Android embedding (no registry serves it): only the members that this
// plug-in, its example and its tests call.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes null, booleans, Integer, Long, Float and Double (as double), String, int[], double[],
 * List and Map, each behind a type byte. Any other value throws
 * IllegalArgumentException; subclasses extend writeValue and readValueOfType for more types.
 */
public class StandardMessageCodec {
    /**
     * The stub fixes little-endian byte order, whereas the Flutter codec uses the platform's
     * native byte order.
     */
    static final ByteOrder ORDER = ByteOrder.LITTLE_ENDIAN;
    private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 6, STRING = 7,
            INTS = 9, DOUBLES = 11, LIST = 12, MAP = 13;

    static ByteBuffer wrap(ByteArrayOutputStream stream) {
        return ByteBuffer.wrap(stream.toByteArray()).order(ORDER);
    }

    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(NULL);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer) {
            stream.write(INT);
            writeNumber(stream, (Integer) value, 4);
        } else if (value instanceof Long) {
            stream.write(LONG);
            writeNumber(stream, (Long) value, 8);
        } else if (value instanceof Float || value instanceof Double) {
            stream.write(DOUBLE);
            writeAlignment(stream, 8);
            writeNumber(stream, Double.doubleToLongBits(((Number) value).doubleValue()), 8);
        } else if (value instanceof String) {
            stream.write(STRING);
            writeBytes(stream, ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof int[]) {
            stream.write(INTS);
            int[] ints = (int[]) value;
            writeSize(stream, ints.length);
            writeAlignment(stream, 4);
            for (int i : ints) writeNumber(stream, i, 4);
        } else if (value instanceof double[]) {
            stream.write(DOUBLES);
            double[] doubles = (double[]) value;
            writeSize(stream, doubles.length);
            writeAlignment(stream, 8);
            for (double d : doubles) writeNumber(stream, Double.doubleToLongBits(d), 8);
        } else if (value instanceof List) {
            stream.write(LIST);
            writeSize(stream, ((List<?>) value).size());
            for (Object item : (List<?>) value) writeValue(stream, item);
        } else if (value instanceof Map) {
            stream.write(MAP);
            writeSize(stream, ((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value + " of type " + value.getClass());
        }
    }

    protected final Object readValue(ByteBuffer buffer) {
        return readValueOfType(buffer.get(), buffer);
    }

    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            case NULL: return null;
            case TRUE: return true;
            case FALSE: return false;
            case INT: return buffer.getInt();
            case LONG: return buffer.getLong();
            case DOUBLE:
                readAlignment(buffer, 8);
                return buffer.getDouble();
            case STRING: return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case INTS: {
                int[] ints = new int[readSize(buffer)];
                readAlignment(buffer, 4);
                buffer.asIntBuffer().get(ints);
                buffer.position(buffer.position() + 4 * ints.length);
                return ints;
            }
            case DOUBLES: {
                double[] doubles = new double[readSize(buffer)];
                readAlignment(buffer, 8);
                buffer.asDoubleBuffer().get(doubles);
                buffer.position(buffer.position() + 8 * doubles.length);
                return doubles;
            }
            case LIST: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(readValue(buffer));
                return list;
            }
            case MAP: {
                int size = readSize(buffer);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) map.put(readValue(buffer), readValue(buffer));
                return map;
            }
            default: throw new IllegalArgumentException("Message corrupted: type " + type);
        }
    }

    /** Sizes below 254 take one byte; 254 is followed by two bytes, 255 by four. */
    private static void writeSize(ByteArrayOutputStream stream, int size) {
        if (size < 254) {
            stream.write(size);
        } else if (size <= 0xffff) {
            stream.write(254);
            writeNumber(stream, size, 2);
        } else {
            stream.write(255);
            writeNumber(stream, size, 4);
        }
    }

    private static int readSize(ByteBuffer buffer) {
        int first = buffer.get() & 0xff;
        if (first < 254) return first;
        return first == 254 ? buffer.getShort() & 0xffff : buffer.getInt();
    }

    private static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
        writeSize(stream, bytes.length);
        stream.write(bytes, 0, bytes.length);
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[readSize(buffer)];
        buffer.get(bytes);
        return bytes;
    }

    /** Pads so that the array or double that follows starts at a multiple of its width. */
    private static void writeAlignment(ByteArrayOutputStream stream, int width) {
        while (stream.size() % width != 0) stream.write(0);
    }

    private static void readAlignment(ByteBuffer buffer, int width) {
        while (buffer.position() % width != 0) buffer.get();
    }

    private static void writeNumber(ByteArrayOutputStream stream, long value, int bytes) {
        for (int i = 0; i < bytes; i++) stream.write((int) (value >>> (8 * i)));
    }
}
