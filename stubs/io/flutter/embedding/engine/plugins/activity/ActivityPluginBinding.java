// Stand-in for Flutter's Android embedding (no registry serves it): only the members that this
// plug-in, its example and its tests call.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** The host's Activity, as handed to an ActivityAware plug-in. */
public interface ActivityPluginBinding {
    Activity getActivity();
}
