// Stand-in for Flutter's Android embedding (no registry serves it): only the members that this
// plug-in, its example and its tests call.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Method calls as [name, arguments]; replies as an envelope: 0 then the value, or 1 then code,
 * message and details. Values are written by the given message codec.
 */
public final class StandardMethodCodec {
    private final StandardMessageCodec messageCodec;

    public StandardMethodCodec(StandardMessageCodec messageCodec) {
        this.messageCodec = messageCodec;
    }

    public ByteBuffer encodeMethodCall(MethodCall call) {
        return encode(new ByteArrayOutputStream(), call.method, call.arguments);
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        message.order(StandardMessageCodec.ORDER);
        return new MethodCall((String) messageCodec.readValue(message), messageCodec.readValue(message));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(0);
        return encode(stream, result);
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(1);
        return encode(stream, errorCode, errorMessage, errorDetails);
    }

    /** Hands an envelope's value, or its error, to the result. */
    public void decodeEnvelope(ByteBuffer envelope, MethodChannel.Result result) {
        envelope.order(StandardMessageCodec.ORDER);
        // In this stub, any first byte other than 0 is read as an error and trailing bytes are
        // ignored; Flutter's codec throws in both cases.
        if (envelope.get() == 0) {
            result.success(messageCodec.readValue(envelope));
        } else {
            result.error((String) messageCodec.readValue(envelope), (String) messageCodec.readValue(envelope),
                    messageCodec.readValue(envelope));
        }
    }

    private ByteBuffer encode(ByteArrayOutputStream stream, Object... values) {
        for (Object value : values) messageCodec.writeValue(stream, value);
        return StandardMessageCodec.wrap(stream);
    }
}
