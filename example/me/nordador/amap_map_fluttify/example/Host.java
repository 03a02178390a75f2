package me.nordador.amap_map_fluttify.example;

import android.app.Activity;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import me.nordador.amap_map_fluttify.AmapMapFluttifyPlugin;
import me.nordador.foundation_fluttify.core.FluttifyMessageCodec;

/**
 * Does the host's part, under Robolectric: the app's Activity with its map view, the engine, the
 * plug-in attached to both, and the Dart side, which calls over the plug-in's channel and listens
 * for the info window's clicks.
 */
public class Host {
    public static final String CLICK_CHANNEL = "com.amap.api.maps.AMap.OnInfoWindowExtraViewClickListener";

    public final DartMessenger engine = new DartMessenger();
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final RenderedMapView mapView = new RenderedMapView(activity);
    /** What the Dart side received on the click channel. */
    public final List<MethodCall> clicks = new ArrayList<>();
    /**
     * Uses the plug-in's own channel name, so it must never set a handler. The messenger keeps one
     * handler per name, and this one would replace the plug-in's.
     */
    private final MethodChannel dartSide = channel(AmapMapFluttifyPlugin.CHANNEL);

    public Host() {
        activity.setContentView(mapView);
        AmapMapFluttifyPlugin plugin = new AmapMapFluttifyPlugin();
        // The engine must come before the activity: onAttachedToActivity hands the handlers the
        // messenger set here.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(engine));
        plugin.onAttachedToActivity(() -> activity);
        // Records each click and never replies.
        channel(CLICK_CHANNEL).setMethodCallHandler((call, result) -> clicks.add(call));
    }

    private MethodChannel channel(String name) {
        return new MethodChannel(engine, name, new StandardMethodCodec(new FluttifyMessageCodec()));
    }

    /** Calls the plug-in as the Dart side does. What the handler throws reaches the caller. */
    public Reply call(String method, Object arguments) {
        Reply reply = new Reply();
        // The messenger runs the handler on this thread, so reply is filled by the time this
        // returns.
        dartSide.invokeMethod(method, arguments, reply);
        return reply;
    }

    /** The texts of the window's TextViews that are shown, in order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        // An INVISIBLE or GONE view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Buttons are TextViews, so their labels count too.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Clicks the button whose label is text. */
    public static void click(View window, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Only visible views are searched, by case-insensitive substring, and the first match
        // wins. If none is found, get(0) throws IndexOutOfBoundsException. The click goes to the
        // label's parent.
        window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    /** The reply to one call; kind stays null when no reply came. */
    public static class Reply implements MethodChannel.Result {
        public String kind;
        public Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            // Only the code is kept; the message and details are dropped.
            value = errorCode;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            // Reads "null" when no reply came.
            return kind + (value == null ? "" : " " + value);
        }
    }

    /** The app's map view, which can also stand in for the map's GL renderer (it doesn't run here). */
    public static class RenderedMapView extends MapView {
        public RenderedMapView(Activity activity) {
            super(activity);
        }

        /** Asks the map's info window delegate for the marker's window, as the renderer does. */
        public View infoWindowOf(Marker marker) throws RemoteException {
            return ((IAMapDelegate) getMapFragmentDelegate().getMap()).getInfoWindowDelegate().a(marker);
        }
    }
}
