/*
 * Runs each method call from the Dart side through the Handler registered under the call's method
 * name, and answers notImplemented for any other name. onAttachedToEngine keeps the messenger and
 * listens on CHANNEL with the fluttify codec. onAttachedToActivity then fills handlerMap from
 * SubHandlerCustom with that messenger and the activity. The engine must therefore be attached
 * first, and until an activity is attached every call is answered notImplemented.
 */
package me.nordador.amap_map_fluttify;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import me.nordador.amap_map_fluttify.sub_handler.custom.SubHandlerCustom;
import me.nordador.foundation_fluttify.core.FluttifyMessageCodec;

/**
 * The plug-in that Flutter loads: runs each call on its channel by the handler registered under
 * the call's method name.
 */
public class AmapMapFluttifyPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Host's Dart side opens a channel under this same name with the same codec, which is how its
     * calls reach onMethodCall.
     */
    public static final String CHANNEL = "me.nordador/amap_map_fluttify";

    private final Map<String, Handler> handlerMap = new HashMap<>();
    private BinaryMessenger messenger;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Kept for onAttachedToActivity, which passes it on to the handlers.
        messenger = binding.getBinaryMessenger();
        new MethodChannel(messenger, CHANNEL, new StandardMethodCodec(new FluttifyMessageCodec())).setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {}

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // putAll replaces entries with the same name, so a reattach swaps in handlers built for
        // the new activity; the detach methods leave the map as it is.
        handlerMap.putAll(SubHandlerCustom.getSubHandler(messenger, binding.getActivity()));
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {}

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {}

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Lookup is by exact method name, including suffixes such as _batch or argument-type
        // tails.
        Handler handler = handlerMap.get(call.method);
        if (handler != null) {
            // What escapes the handler gets no reply.
            handler.call(call.arguments, result);
        } else {
            // Through DartMessenger this reaches Host.Reply as the kind notImplemented.
            result.notImplemented();
        }
    }

    /** Runs one method call with its decoded arguments and replies through the result. */
    @FunctionalInterface
    public interface Handler {
        void call(Object arguments, MethodChannel.Result methodResult);
    }
}
