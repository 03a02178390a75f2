// Stand-in for Flutter's Android embedding (no registry serves it): only the members that this
// plug-in, its example and its tests call.
package io.flutter.embedding.engine.plugins.activity;

/** A plug-in that is told when the host's Activity comes and goes. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
