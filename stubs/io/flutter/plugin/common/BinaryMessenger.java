// Stand-in for Flutter's Android embedding (no registry serves it): only the members that this
// plug-in, its example and its tests call.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Carries encoded messages between the platform side and the Dart side, by channel name. */
public interface BinaryMessenger {
    /** A null callback means that the sender wants no reply. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        /** A null reply means that nobody handled the message. */
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
