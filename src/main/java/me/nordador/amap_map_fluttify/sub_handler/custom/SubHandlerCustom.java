/*
 * Adds map operations for Dart over Flutter method channels and draws one hand-built info window
 * for AMap markers. getSubHandler returns a table from method-name strings to handlers. Each
 * handler reads its arguments map, calls the AMap or PathSmoothTool object it got under
 * "__this__", and answers through the result callback; the _batch variants loop over a list of
 * argument maps. The info window needs two calls in order. "initInfoWindow" builds the view tree
 * into the static MapInfoWindow holder and captures the context, then "setInfoWindowAdapterX"
 * installs an adapter that refills that same tree from a JSON string.
 */
package me.nordador.amap_map_fluttify.sub_handler.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Gradient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.utils.PathSmoothTool;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nordador.amap_map_fluttify.AmapMapFluttifyPlugin;
import me.nordador.amap_map_fluttify.sub_handler.custom.tile_provider.UrlTileProviderImpl;
import me.nordador.foundation_fluttify.core.FluttifyMessageCodec;

import org.json.JSONException;
import org.json.JSONObject;

import static me.nordador.foundation_fluttify.FoundationFluttifyPluginKt.getEnableLog;
import static me.nordador.foundation_fluttify.FoundationFluttifyPluginKt.getHEAP;

public class SubHandlerCustom {
    // 单例
    public static final SubHandlerCustom instance = new SubHandlerCustom();

    // 上下文
    private static Context mContext;

    // 自定义marker的气泡
    private static MapInfoWindow mapInfoWindow = new MapInfoWindow();

    /**
     * Private, so the static instance above is the only one.
     */
    private SubHandlerCustom() {}

    /**
     * Builds a new name-to-handler table on each call. The initInfoWindow entry captures the
     * messenger to open its click channel. Each handler gets the call arguments and a result
     * callback and replies through that callback.
     */
    public static Map<String, AmapMapFluttifyPlugin.Handler> getSubHandler(BinaryMessenger messenger, Activity activity) {
        // The double-brace form makes an anonymous HashMap subclass whose initializer runs the put
        // calls below. Lookups are by exact string, so keys must match the sent method names,
        // including the X and _batch suffixes.
        return new HashMap<String, AmapMapFluttifyPlugin.Handler>() {{
            // Installs an adapter that always shows the shared custom view. The infoObject JSON
            // and the address are captured now, at registration, so every marker on this map shows
            // the same content until the adapter is set again with new values.
            put("com.amap.api.maps.AMap::setInfoWindowAdapterX", (arguments, result) -> {
                // 构建MethodCall
                Map<String, Object> map = (Map<String, Object>) arguments;
                // The map instance arrives under "__this__". infoObject is a JSON string parsed by
                // onLoadInfoWindow, and address is plain text for the address row. Either may be
                // null, and then that part of the refresh is skipped.
                final AMap aMap = ((AMap) map.get("__this__"));
                final String address = (String) map.get("address");
                final String infoObject = (String) map.get("infoObject");

                try {
                    // Only the adapter registration is inside the try. If it throws, Dart gets an
                    // error whose code is the exception message, and the return skips the success
                    // reply.
                    aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            // Each request refills and returns the one shared root view, so the
                            // result is the same View object for every marker. initInfoWindow must
                            // have run before any marker is tapped, because this reads its holder
                            // fields.
                            return onLoadInfoWindow(infoObject, address);
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            // Returning null here leaves the whole window to getInfoWindow above.
                            return null;
                        }
                    });


                } catch (Throwable e) {
                    // printStackTrace runs on every failure. The heap contents are logged only
                    // when logging is enabled.
                    e.printStackTrace();
                    if (getEnableLog())
                        Log.d("Current HEAP: ", getHEAP().toString());
                    result.error(e.getMessage(), null, null);
                    return;
                }
                // Reached only when registration did not throw. The reply is the fixed string
                // "success".
                result.success("success");
            });
            // Creates a new click channel on each call and rebuilds the whole info window,
            // replacing the holder's views. The channel name and the Fluttify codec wrapped in
            // StandardMethodCodec must match the Dart listener that decodes the click payloads.
            put("com.amap.api.maps.AMap::initInfoWindow", (arguments, result) -> {
                final MethodChannel methodChannelOnInfoWindowExtraViewClick = new MethodChannel(messenger, "com.amap.api.maps.AMap.OnInfoWindowExtraViewClickListener", new StandardMethodCodec(new FluttifyMessageCodec()));
                initInfoWindow(methodChannelOnInfoWindowExtraViewClick);
                result.success("success");
            });
            // Builds a URL tile provider from a tile size and a URL template and replies with the
            // provider object itself. width and height are unboxed with (int) casts before the
            // try, so they must arrive as Integer values.
            put("com.amap.api.maps.model.UrlTileProviderX::create", (arguments, result) -> {
                Map<String, Object> map = (Map<String, Object>) arguments;
                int width = (int) map.get("width");
                int height = (int) map.get("height");
                String urlTemplate = (String) map.get("urlTemplate");

                // Only construction is guarded. A constructor failure becomes result.error with
                // the exception message as the code.
                try {
                    result.success(new UrlTileProviderImpl(width, height, urlTemplate));
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (getEnableLog())
                        Log.d("Current HEAP: ", getHEAP().toString());
                    result.error(e.getMessage(), null, null);
                    return;
                }
            });
            // Creates a Gradient from parallel colour and start-point arrays. The points arrive as
            // double[], but Gradient takes float[], so each point is narrowed one by one: [0.2,
            // 1.0] becomes {0.2f, 1.0f}. There is no try here, so an exception from the casts or
            // the constructor goes to the caller of this handler instead of to result.error.
            put("ObjectFactory::createcom_amap_api_maps_model_Gradient__intArray__floatArrayX", (arguments, result) -> {
                if (getEnableLog()) Log.d("ObjectFactory", "创建对象: com_amap_api_maps_model_Gradient__intArray__floatArray");
                Map<String, Object> map = (Map<String, Object>) arguments;
                int[] colors = (int[]) map.get("var1");
                double[] startPoints = (double[]) map.get("var2");
                // startPoints must be non-null here, since its length sizes the copy, and index i
                // maps one to one into the float array.
                float[] startPointsFloat = new float[startPoints.length];
                for (int i = 0; i < startPoints.length; i++) startPointsFloat[i] = (float) startPoints[i];
                result.success(new Gradient(colors, startPointsFloat));
            });
            // Sets the smoothing intensity on the PathSmoothTool passed as "__this__". mIntensity
            // is read as a Number, so any numeric box from the codec works, and intValue
            // truncates: 3.7 becomes 3. A missing value or target throws inside the try and is
            // reported through result.error.
            put("com.amap.api.maps.utils.PathSmoothTool::setIntensity", (arguments, result) -> {
                // 构建MethodCall
                Map<String, Object> map = (Map<String, Object>) arguments;
                Number mIntensity = (Number) map.get("mIntensity");
                com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                // The log string is built only when logging is on, so with logging off the cost is
                // the flag check alone.
                if (getEnableLog()) Log.d("fluttify-java", "fluttify-java: " + "com.amap.api.maps.utils.PathSmoothTool@" + __this__ + "::" + "setIntensity" + "(" + mIntensity + ")");
                try {
                    __this__.setIntensity(mIntensity.intValue());
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (getEnableLog())
                        Log.d("Current HEAP: ", getHEAP().toString());
                    result.error(e.getMessage(), null, null);
                    return;
                }
                // Void setters reply with null on success.
                result.success(null);
            });
            // Reads the threshold and boxes the float into a Float. result_ starts as null but is
            // assigned before success is reached, because the error path returns early.
            put("com.amap.api.maps.utils.PathSmoothTool::getThreshhold", (arguments, result) -> {
                // 构建MethodCall
                Map<String, Object> map = (Map<String, Object>) arguments;
                com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                if (getEnableLog()) Log.d("fluttify-java", "fluttify-java: " + "com.amap.api.maps.utils.PathSmoothTool@" + __this__ + "::" + "getThreshhold" + "()");
                Float result_ = null;
                try {
                    result_ = __this__.getThreshhold();
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (getEnableLog())
                        Log.d("Current HEAP: ", getHEAP().toString());
                    result.error(e.getMessage(), null, null);
                    return;
                }
                result.success(result_);
            });
            // mThreshhold is narrowed with floatValue, so a double such as 0.1 reaches the tool as
            // the nearest float.
            put("com.amap.api.maps.utils.PathSmoothTool::setThreshhold", (arguments, result) -> {
                // 构建MethodCall
                Map<String, Object> map = (Map<String, Object>) arguments;
                Number mThreshhold = (Number) map.get("mThreshhold");
                com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                if (getEnableLog()) Log.d("fluttify-java", "fluttify-java: " + "com.amap.api.maps.utils.PathSmoothTool@" + __this__ + "::" + "setThreshhold" + "(" + mThreshhold + ")");
                try {
                    __this__.setThreshhold(mThreshhold.floatValue());
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (getEnableLog())
                        Log.d("Current HEAP: ", getHEAP().toString());
                    result.error(e.getMessage(), null, null);
                    return;
                }
                result.success(null);
            });
            // Same pattern as setThreshhold, but for the noise threshold. The key is
            // "mnoiseThreshhold" with a lower-case n, and the caller must send it exactly that
            // way.
            put("com.amap.api.maps.utils.PathSmoothTool::setNoiseThreshhold", (arguments, result) -> {
                // 构建MethodCall
                Map<String, Object> map = (Map<String, Object>) arguments;
                Number mnoiseThreshhold = (Number) map.get("mnoiseThreshhold");
                com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                if (getEnableLog()) Log.d("fluttify-java", "fluttify-java: " + "com.amap.api.maps.utils.PathSmoothTool@" + __this__ + "::" + "setNoiseThreshhold" + "(" + mnoiseThreshhold + ")");
                try {
                    __this__.setNoiseThreshhold(mnoiseThreshhold.floatValue());
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (getEnableLog())
                        Log.d("Current HEAP: ", getHEAP().toString());
                    result.error(e.getMessage(), null, null);
                    return;
                }
                result.success(null);
            });
            // Runs pathOptimize on originlist and replies with the returned LatLng list. The list
            // cast is unchecked, so elements of another type fail only when the tool reads them,
            // and that happens inside the try.
            put("com.amap.api.maps.utils.PathSmoothTool::pathOptimize", (arguments, result) -> {
                // 构建MethodCall
                Map<String, Object> map = (Map<String, Object>) arguments;
                List<LatLng> originlist = (List<LatLng>) map.get("originlist");
                com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                if (getEnableLog()) Log.d("fluttify-java", "fluttify-java: " + "com.amap.api.maps.utils.PathSmoothTool@" + __this__ + "::" + "pathOptimize" + "(" + originlist + ")");
                List<LatLng> result_ = null;
                try {
                    // The list is passed as given, so an empty or one-point list goes straight to
                    // the tool, and whatever the tool returns, null included, is sent back.
                    result_ = __this__.pathOptimize(originlist);
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (getEnableLog())
                        Log.d("Current HEAP: ", getHEAP().toString());
                    result.error(e.getMessage(), null, null);
                    return;
                }
                result.success(result_);
            });
            // The key spells out the parameter type, as the kalmanFilterPoint key below does, and
            // the caller must send it in exactly this form. This handler filters a whole path from
            // originlist.
            put("com.amap.api.maps.utils.PathSmoothTool::kalmanFilterPath__List_com_amap_api_maps_model_LatLng_", (arguments, result) -> {
                // 构建MethodCall
                Map<String, Object> map = (Map<String, Object>) arguments;
                List<LatLng> originlist = (List<LatLng>) map.get("originlist");
                com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                if (getEnableLog()) Log.d("fluttify-java", "fluttify-java: " + "com.amap.api.maps.utils.PathSmoothTool@" + __this__ + "::" + "kalmanFilterPath" + "(" + originlist + ")");
                List<LatLng> result_ = null;
                try {
                    result_ = __this__.kalmanFilterPath(originlist);
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (getEnableLog())
                        Log.d("Current HEAP: ", getHEAP().toString());
                    result.error(e.getMessage(), null, null);
                    return;
                }
                result.success(result_);
            });
            // Replies with the list that removeNoisePoint returns for originlist. Errors in the
            // tool become result.error, as in the other handlers.
            put("com.amap.api.maps.utils.PathSmoothTool::removeNoisePoint", (arguments, result) -> {
                // 构建MethodCall
                Map<String, Object> map = (Map<String, Object>) arguments;
                List<LatLng> originlist = (List<LatLng>) map.get("originlist");
                com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                if (getEnableLog()) Log.d("fluttify-java", "fluttify-java: " + "com.amap.api.maps.utils.PathSmoothTool@" + __this__ + "::" + "removeNoisePoint" + "(" + originlist + ")");
                List<LatLng> result_ = null;
                try {
                    result_ = __this__.removeNoisePoint(originlist);
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (getEnableLog())
                        Log.d("Current HEAP: ", getHEAP().toString());
                    result.error(e.getMessage(), null, null);
                    return;
                }
                result.success(result_);
            });
            // Filters one new point against the previous one. lastLoc and curLoc are read
            // separately, and the reply is the single LatLng that kalmanFilterPoint returns.
            put("com.amap.api.maps.utils.PathSmoothTool::kalmanFilterPoint__com_amap_api_maps_model_LatLng__com_amap_api_maps_model_LatLng", (arguments, result) -> {
                // 构建MethodCall
                Map<String, Object> map = (Map<String, Object>) arguments;
                LatLng lastLoc = (LatLng) map.get("lastLoc");
                LatLng curLoc = (LatLng) map.get("curLoc");
                com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                // The two points are joined with no separator in this message, so their text runs
                // together in the log.
                if (getEnableLog()) Log.d("fluttify-java", "fluttify-java: " + "com.amap.api.maps.utils.PathSmoothTool@" + __this__ + "::" + "kalmanFilterPoint" + "(" + lastLoc + curLoc + ")");
                LatLng result_ = null;
                try {
                    result_ = __this__.kalmanFilterPoint(lastLoc, curLoc);
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (getEnableLog())
                        Log.d("Current HEAP: ", getHEAP().toString());
                    result.error(e.getMessage(), null, null);
                    return;
                }
                result.success(result_);
            });
            // Takes its list under "inPoints", not "originlist" like the other list methods, and
            // replies with the result of reducerVerticalThreshold.
            put("com.amap.api.maps.utils.PathSmoothTool::reducerVerticalThreshold__List_com_amap_api_maps_model_LatLng_", (arguments, result) -> {
                // 构建MethodCall
                Map<String, Object> map = (Map<String, Object>) arguments;
                List<LatLng> inPoints = (List<LatLng>) map.get("inPoints");
                com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                if (getEnableLog()) Log.d("fluttify-java", "fluttify-java: " + "com.amap.api.maps.utils.PathSmoothTool@" + __this__ + "::" + "reducerVerticalThreshold" + "(" + inPoints + ")");
                List<LatLng> result_ = null;
                try {
                    result_ = __this__.reducerVerticalThreshold(inPoints);
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (getEnableLog())
                        Log.d("Current HEAP: ", getHEAP().toString());
                    result.error(e.getMessage(), null, null);
                    return;
                }
                result.success(result_);
            });
            // Reads the intensity and boxes the int into an Integer before sending it.
            put("com.amap.api.maps.utils.PathSmoothTool::getIntensity", (arguments, result) -> {
                // 构建MethodCall
                Map<String, Object> map = (Map<String, Object>) arguments;
                com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                if (getEnableLog()) Log.d("fluttify-java", "fluttify-java: " + "com.amap.api.maps.utils.PathSmoothTool@" + __this__ + "::" + "getIntensity" + "()");
                Integer result_ = null;
                try {
                    result_ = __this__.getIntensity();
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (getEnableLog())
                        Log.d("Current HEAP: ", getHEAP().toString());
                    result.error(e.getMessage(), null, null);
                    return;
                }
                result.success(result_);
            });
            // Factory entry that makes a new PathSmoothTool with its no-arg constructor and
            // replies with the object. The PathSmoothTool handlers here expect such an object
            // under "__this__". The arguments are not read.
            put("ObjectFactory::createcom_amap_api_maps_utils_PathSmoothTool__", (arguments, result) -> {
                if (getEnableLog()) Log.d("ObjectFactory", "创建对象: com_amap_api_maps_utils_PathSmoothTool__");
                com.amap.api.maps.utils.PathSmoothTool _result = new com.amap.api.maps.utils.PathSmoothTool();
                // Logs the HEAP contents after creation, only when logging is enabled.
                if (getEnableLog()) Log.d("ObjectFactory", "HEAP: " + getHEAP());
                result.success(_result);
            });
            // Batch form. arguments is a List of maps, each shaped like the single getIntensity
            // call, and the reply lists the results in the same order: two tools with intensities
            // 3 and 5 give [3, 5]. The first failing element ends the whole call with
            // result.error, and the results gathered so far are dropped.
            put("com.amap.api.maps.utils.PathSmoothTool::getIntensity_batch", (arguments, result) -> {
                List<Integer> _results = new ArrayList<>();
                // The list is not changed inside the loop, so each element is visited once, and an
                // empty list replies with an empty list.
                for (int i = 0; i < ((List) arguments).size(); i++) {
                    // 构建MethodCall
                    Map<String, Object> map = (Map<String, Object>) ((List) arguments).get(i);
                    com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                    Integer result_ = null;
                    try {
                        result_ = __this__.getIntensity();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (getEnableLog())
                            Log.d("Current HEAP: ", getHEAP().toString());
                        result.error(e.getMessage(), null, null);
                        return;
                    }
                    _results.add(result_);
                }
                result.success(_results);
            });
            // One null is added per element, so a batch of three maps replies [null, null, null].
            // Setters applied before a failing element stay applied, even though Dart receives
            // only the error.
            put("com.amap.api.maps.utils.PathSmoothTool::setIntensity_batch", (arguments, result) -> {
                List<Void> _results = new ArrayList<>();
                for (int i = 0; i < ((List) arguments).size(); i++) {
                    // 构建MethodCall
                    Map<String, Object> map = (Map<String, Object>) ((List) arguments).get(i);
                    Number mIntensity = (Number) map.get("mIntensity");
                    com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                    try {
                        __this__.setIntensity(mIntensity.intValue());
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (getEnableLog())
                            Log.d("Current HEAP: ", getHEAP().toString());
                        result.error(e.getMessage(), null, null);
                        return;
                    }
                    // Void has no values, so null is the only element that can be added. It marks
                    // one completed call.
                    _results.add(null);
                }
                result.success(_results);
            });
            // Returns one Float per tool in input order, under the same stop-at-first-error rule
            // as the other batch handlers.
            put("com.amap.api.maps.utils.PathSmoothTool::getThreshhold_batch", (arguments, result) -> {
                List<Float> _results = new ArrayList<>();
                for (int i = 0; i < ((List) arguments).size(); i++) {
                    // 构建MethodCall
                    Map<String, Object> map = (Map<String, Object>) ((List) arguments).get(i);
                    com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                    Float result_ = null;
                    try {
                        result_ = __this__.getThreshhold();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (getEnableLog())
                            Log.d("Current HEAP: ", getHEAP().toString());
                        result.error(e.getMessage(), null, null);
                        return;
                    }
                    _results.add(result_);
                }
                result.success(_results);
            });
            // Each element names its own tool and value, so one batch can set different thresholds
            // on different tools. When it sets several on one tool, the last write in list order
            // wins.
            put("com.amap.api.maps.utils.PathSmoothTool::setThreshhold_batch", (arguments, result) -> {
                List<Void> _results = new ArrayList<>();
                for (int i = 0; i < ((List) arguments).size(); i++) {
                    // 构建MethodCall
                    Map<String, Object> map = (Map<String, Object>) ((List) arguments).get(i);
                    Number mThreshhold = (Number) map.get("mThreshhold");
                    com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                    try {
                        __this__.setThreshhold(mThreshhold.floatValue());
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (getEnableLog())
                            Log.d("Current HEAP: ", getHEAP().toString());
                        result.error(e.getMessage(), null, null);
                        return;
                    }
                    _results.add(null);
                }
                result.success(_results);
            });
            // Noise-threshold batch. Each element again uses the key "mnoiseThreshhold".
            put("com.amap.api.maps.utils.PathSmoothTool::setNoiseThreshhold_batch", (arguments, result) -> {
                List<Void> _results = new ArrayList<>();
                for (int i = 0; i < ((List) arguments).size(); i++) {
                    // 构建MethodCall
                    Map<String, Object> map = (Map<String, Object>) ((List) arguments).get(i);
                    Number mnoiseThreshhold = (Number) map.get("mnoiseThreshhold");
                    com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                    try {
                        __this__.setNoiseThreshhold(mnoiseThreshhold.floatValue());
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (getEnableLog())
                            Log.d("Current HEAP: ", getHEAP().toString());
                        result.error(e.getMessage(), null, null);
                        return;
                    }
                    _results.add(null);
                }
                result.success(_results);
            });
            // Replies with a list of lists, one optimized path per input map, in order.
            put("com.amap.api.maps.utils.PathSmoothTool::pathOptimize_batch", (arguments, result) -> {
                List<List<LatLng>> _results = new ArrayList<>();
                for (int i = 0; i < ((List) arguments).size(); i++) {
                    // 构建MethodCall
                    Map<String, Object> map = (Map<String, Object>) ((List) arguments).get(i);
                    List<LatLng> originlist = (List<LatLng>) map.get("originlist");
                    com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                    List<LatLng> result_ = null;
                    try {
                        result_ = __this__.pathOptimize(originlist);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (getEnableLog())
                            Log.d("Current HEAP: ", getHEAP().toString());
                        result.error(e.getMessage(), null, null);
                        return;
                    }
                    _results.add(result_);
                }
                result.success(_results);
            });
            // The key is the single-call key plus _batch. Each element's originlist is filtered on
            // its own.
            put("com.amap.api.maps.utils.PathSmoothTool::kalmanFilterPath__List_com_amap_api_maps_model_LatLng__batch", (arguments, result) -> {
                List<List<LatLng>> _results = new ArrayList<>();
                for (int i = 0; i < ((List) arguments).size(); i++) {
                    // 构建MethodCall
                    Map<String, Object> map = (Map<String, Object>) ((List) arguments).get(i);
                    List<LatLng> originlist = (List<LatLng>) map.get("originlist");
                    com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                    List<LatLng> result_ = null;
                    try {
                        result_ = __this__.kalmanFilterPath(originlist);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (getEnableLog())
                            Log.d("Current HEAP: ", getHEAP().toString());
                        result.error(e.getMessage(), null, null);
                        return;
                    }
                    _results.add(result_);
                }
                result.success(_results);
            });
            // Repeats the single removeNoisePoint call for each map. An error on one path discards
            // every filtered path already built.
            put("com.amap.api.maps.utils.PathSmoothTool::removeNoisePoint_batch", (arguments, result) -> {
                List<List<LatLng>> _results = new ArrayList<>();
                for (int i = 0; i < ((List) arguments).size(); i++) {
                    // 构建MethodCall
                    Map<String, Object> map = (Map<String, Object>) ((List) arguments).get(i);
                    List<LatLng> originlist = (List<LatLng>) map.get("originlist");
                    com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                    List<LatLng> result_ = null;
                    try {
                        result_ = __this__.removeNoisePoint(originlist);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (getEnableLog())
                            Log.d("Current HEAP: ", getHEAP().toString());
                        result.error(e.getMessage(), null, null);
                        return;
                    }
                    _results.add(result_);
                }
                result.success(_results);
            });
            // Returns one filtered LatLng per map, so the reply is a flat list of points. Each
            // element must carry its own lastLoc and curLoc.
            put("com.amap.api.maps.utils.PathSmoothTool::kalmanFilterPoint__com_amap_api_maps_model_LatLng__com_amap_api_maps_model_LatLng_batch", (arguments, result) -> {
                List<LatLng> _results = new ArrayList<>();
                for (int i = 0; i < ((List) arguments).size(); i++) {
                    // 构建MethodCall
                    Map<String, Object> map = (Map<String, Object>) ((List) arguments).get(i);
                    LatLng lastLoc = (LatLng) map.get("lastLoc");
                    LatLng curLoc = (LatLng) map.get("curLoc");
                    com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                    LatLng result_ = null;
                    try {
                        result_ = __this__.kalmanFilterPoint(lastLoc, curLoc);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (getEnableLog())
                            Log.d("Current HEAP: ", getHEAP().toString());
                        result.error(e.getMessage(), null, null);
                        return;
                    }
                    _results.add(result_);
                }
                result.success(_results);
            });
            // Each element uses the "inPoints" key, as the single call does.
            put("com.amap.api.maps.utils.PathSmoothTool::reducerVerticalThreshold__List_com_amap_api_maps_model_LatLng__batch", (arguments, result) -> {
                List<List<LatLng>> _results = new ArrayList<>();
                for (int i = 0; i < ((List) arguments).size(); i++) {
                    // 构建MethodCall
                    Map<String, Object> map = (Map<String, Object>) ((List) arguments).get(i);
                    List<LatLng> inPoints = (List<LatLng>) map.get("inPoints");
                    com.amap.api.maps.utils.PathSmoothTool __this__ = (com.amap.api.maps.utils.PathSmoothTool) map.get("__this__");
                    List<LatLng> result_ = null;
                    try {
                        result_ = __this__.reducerVerticalThreshold(inPoints);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (getEnableLog())
                            Log.d("Current HEAP: ", getHEAP().toString());
                        result.error(e.getMessage(), null, null);
                        return;
                    }
                    _results.add(result_);
                }
                result.success(_results);
            });
        }};
    }

    /**
     * InfoWindow对话框中的视图
     */
    private static class MapInfoWindow {
        /**
         * Root of the tree that initInfoWindow builds and that is handed to the map SDK for every
         * marker. The other fields point at views inside this tree, so onLoadInfoWindow can change
         * text, images and visibility in place without rebuilding.
         */
        private View viewInfoWindows;
        private TextView tvState; // 在线状态
        private TextView tvDayDistance; // 日里程
        private TextView tvAcc; // acc状态
        private TextView tvAccState; // acc状态
        private TextView tvDeviceName; // 设备名称
        private TextView tvLocationTime; // 定位时间
        private TextView tvAddress; // 地址
        private TextView tvSpeed; // 速度
        private TextView tvElectric; // 电量
        private TextView tvSatelliteNumber; // 卫星个数
        private TextView tvSignalNumber; // 信号
        private TextView tvLocationMode; // 定位模式
        private TextView tvStaticTime; // 静止用时
        private TextView tvCommunicationTime; // 设备通讯时间
        private TextView tvAltitude; // 设备高度
        private TextView tvNavigation; // 导航
        private TextView tvDeviceDetail; // 设备详情
        private TextView tvHistoryTrack; // 历史轨迹
        private TextView tvIncrement; // 增值服务
        private ImageView ivLocationType; // 定位类型
        private ImageView ivSatellite; // 卫星
        private ImageView ivSignal; // 信号
        /**
         * These two button containers are kept, unlike the detail and navigation ones, so the
         * whole button can be hidden when the JSON leaves its label empty.
         */
        private LinearLayout llHistoryTrack; // 历史轨迹
        private LinearLayout llIncrement; // 增值服务
    }

    /**
     * 加载InfoWindo
     *
     * @param infoObj json数据
     * @param address 地址信息
     */
    private static View onLoadInfoWindow(String infoObj, String address) {
        // Refreshes the shared view and returns it. With a null infoObj the JSON part is skipped
        // and only the address is updated, so the other views keep what an earlier call wrote. A
        // JSON parse failure is printed and also leaves the earlier values; the address is still
        // applied after it.
        if (infoObj != null) {
            try {
                JSONObject json = new JSONObject(infoObj);
                // optString returns the fallback "" for an absent key and the text "null" for a
                // JSON null. That is why the optional fields below test for both before showing
                // their view.
                String state = json.optString("state", ""); // 状态
                String stateColor = json.optString("stateColor", ""); // 状态颜色
                String loctypeImage = json.optString("locTypeImage", ""); // 定位方式
                String satelliteImage = json.optString("satelliteImage", ""); // 卫星图标
                String satelliteNumber = json.optString("satelliteNum", ""); // 卫星个数
                String signalImage = json.optString("signalImage", ""); // 信号图标
                String signalNumber = json.optString("signalNum", ""); // 信号数值
                String electricImage = json.optString("powerImage", ""); // 电量图标
                String electric = json.optString("powerNum", ""); // 电量百分比
                String speed = json.optString("speed", ""); // 速度
                String dayDistance = json.optString("dayMileage", ""); // 日里程
                String acc = json.optString("accState", ""); // Acc状态
                String locationMode = json.optString("mode", ""); // 定位模式
                String stayTime = json.optString("staticTime", ""); // 静止用时
                String communicationTime = json.optString("commTime", ""); // 通讯时间
                String altitude = json.optString("altitude", ""); // 高度
                String historyTrack = json.optString("historyTrack", ""); // 历史轨迹
                String increment = json.optString("increment", ""); // 增值

                // state is written on every load, so an absent key clears the text.
                mapInfoWindow.tvState.setText(state);

                // The colour changes only when one is given, such as "#FF2488FF". Otherwise the
                // state text keeps its current colour, which is white right after initInfoWindow.
                if (stateColor != null && !stateColor.equals("null") && stateColor.length() > 0) {
                    mapInfoWindow.tvState.setTextColor(Color.parseColor(stateColor));
                }

                // These rows are overwritten on every load, so missing keys blank them instead of
                // leaving old text.
                mapInfoWindow.tvSatelliteNumber.setText(satelliteNumber);
                mapInfoWindow.tvSignalNumber.setText(signalNumber);
                mapInfoWindow.tvElectric.setText(electric);

                mapInfoWindow.tvSpeed.setText(speed);
                mapInfoWindow.tvDayDistance.setText(dayDistance);

                // The ACC badge, the two buttons and the altitude row are the optional parts. A
                // non-empty value other than "null" shows the view with that text; anything else
                // sets GONE, so the layout closes the gap.
                if (acc != null && !acc.equals("null") && acc.length() > 0) {
                    mapInfoWindow.tvAcc.setVisibility(View.VISIBLE);
                    mapInfoWindow.tvAcc.setText(acc);
                } else {
                    mapInfoWindow.tvAcc.setVisibility(View.GONE);
                }

                // Hiding the container rather than the label also removes its weight share, so the
                // other buttons in the row widen to fill the space.
                if (historyTrack != null && !historyTrack.equals("null") && historyTrack.length() > 0) {
                    mapInfoWindow.tvHistoryTrack.setText(historyTrack);
                    mapInfoWindow.llHistoryTrack.setVisibility(View.VISIBLE);
                } else {
                    mapInfoWindow.llHistoryTrack.setVisibility(View.GONE);
                }

                if (increment != null && !increment.equals("null") && increment.length() > 0) {
                    mapInfoWindow.tvIncrement.setText(increment);
                    mapInfoWindow.llIncrement.setVisibility(View.VISIBLE);
                } else {
                    mapInfoWindow.llIncrement.setVisibility(View.GONE);
                }

                // Written on every load, like the other text rows.
                mapInfoWindow.tvLocationMode.setText(locationMode);
                mapInfoWindow.tvStaticTime.setText(stayTime);
                mapInfoWindow.tvCommunicationTime.setText(communicationTime);

                if (altitude != null && !altitude.equals("null") && altitude.length() > 0) {
                    mapInfoWindow.tvAltitude.setVisibility(View.VISIBLE);
                    mapInfoWindow.tvAltitude.setText(altitude);
                } else {
                    mapInfoWindow.tvAltitude.setVisibility(View.GONE);
                }

                // 加载图标
                mapInfoWindow.ivLocationType.setImageBitmap(toBitmap("flutter_assets/" + loctypeImage, mContext));
                // Icon names from the JSON are asset paths under the Flutter asset folder:
                // "images/map/icon_GPS.png" becomes "flutter_assets/images/map/icon_GPS.png". A
                // path that can't be opened gives a null bitmap from toBitmap. The battery icon is
                // the label's background, so the percentage text is drawn over it.
                mapInfoWindow.tvElectric.setBackground(new BitmapDrawable(toBitmap("flutter_assets/" + electricImage, mContext)));
                mapInfoWindow.ivSignal.setImageBitmap(toBitmap("flutter_assets/" + signalImage, mContext));
                mapInfoWindow.ivSatellite.setImageBitmap(toBitmap("flutter_assets/" + satelliteImage, mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Applied even when infoObj is null or failed to parse. A null address leaves the previous
        // address text.
        if (address != null) {
            mapInfoWindow.tvAddress.setText(address);
        }
        // Returns the same root every time. It is null if initInfoWindow has not run.
        return mapInfoWindow.viewInfoWindows;
    }


    /**
     * 构建InfoWindow对话框
     */
    private static void initInfoWindow(MethodChannel methodChannelOnInfoWindowExtraViewClick) {
        // Must run before any info window is shown. It sets mContext, which every dp2px and
        // toBitmap call below relies on, and it stores the views in the shared holder. Calling it
        // again builds a completely new tree and replaces the holder's references.
        mContext = BitmapDescriptorFactory.getContext();
        // The card width comes from the screen. A 1080 px screen at density 2.625 is 411 dp wide,
        // so the card is 351 dp, which dp2px turns into 921 px.
        int screenWidthDp = getScreenWidthDp(mContext);
        // 最外部根视图
        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // A transparent root, so only the white card and the arrow are visible.
        rootView.setBackgroundColor(Color.TRANSPARENT);
        // 背景布局参数
        LinearLayout layoutBack = new LinearLayout(mContext);
        layoutBack.setOrientation(LinearLayout.VERTICAL);
        // Height wraps the content, so the card grows with the rows below and shrinks when rows
        // are hidden.
        ViewGroup.LayoutParams lp_layoutBack = new ViewGroup.LayoutParams(dp2px(screenWidthDp - 60), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutBack.setLayoutParams(lp_layoutBack);
        // Rounded white background. The second argument is converted to px before
        // CustomShapeDrawable gets it.
        layoutBack.setBackground(new CustomShapeDrawable(Color.parseColor("#FFFFFF"), dp2px(12)));
        // The card is added first and the arrow at the end, so the vertical root stacks the card
        // above the arrow.
        rootView.addView(layoutBack);

        //===========第一部分==============
        LinearLayout layoutFirstPart = new LinearLayout(mContext);

        // Header row, 25 dp high and 10 dp below the card's top edge. It holds the state label on
        // the left and the status pill on the right.
        LinearLayout.LayoutParams lp_layoutFirstPart = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(25));
        lp_layoutFirstPart.topMargin = dp2px(10);
        layoutFirstPart.setLayoutParams(lp_layoutFirstPart);
        layoutBack.addView(layoutFirstPart);

        // 状态
        TextView tvState = new TextView(mContext);
        // Width 0 with weight 1 gives the state label all the header width left after the pill.
        // Long text is cut to one line instead of pushing the pill out.
        LinearLayout.LayoutParams lp_tvState = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        tvState.setLayoutParams(lp_tvState);
        tvState.setGravity(Gravity.CENTER_VERTICAL);
        tvState.setPadding(dp2px(10), 0, 0, 0);
        tvState.setSingleLine();
        // White until onLoadInfoWindow applies stateColor.
        tvState.setTextColor(Color.parseColor("#FFFFFF"));
        tvState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvState.setText("");
        layoutFirstPart.addView(tvState);
        // Storing each view in the holder right after it is configured is what lets
        // onLoadInfoWindow reach it later. A view built here but not stored can't be changed after
        // init.
        mapInfoWindow.tvState = tvState;

        // 车辆结果
        LinearLayout llCarPart = new LinearLayout(mContext);
        // Wraps its icons, sits 15 dp from the card's right edge, and has a light grey rounded
        // background that forms a pill.
        LinearLayout.LayoutParams lp_llCarPart = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llCarPart.setBackground(new CustomShapeDrawable(Color.parseColor("#FFf8f8f8"), dp2px(20)));
        llCarPart.setPadding(dp2px(12), 0, dp2px(12), 0);
        lp_llCarPart.rightMargin = dp2px(15);
        llCarPart.setLayoutParams(lp_llCarPart);
        llCarPart.setGravity(Gravity.CENTER_VERTICAL);
        llCarPart.setOrientation(LinearLayout.HORIZONTAL);
        layoutFirstPart.addView(llCarPart);

        // 定位模式图标
        ImageView ivLocationType = new ImageView(mContext);
        LinearLayout.LayoutParams lp_ivLocationType = new LinearLayout.LayoutParams(dp2px(18), dp2px(17));
        lp_ivLocationType.rightMargin = dp2px(6);
        ivLocationType.setLayoutParams(lp_ivLocationType);
        // Default icons, shown until the first load replaces them with icons named in the JSON.
        // Each one is read from the app's Flutter assets.
        ivLocationType.setImageBitmap(toBitmap("flutter_assets/" + "images/map/icon_jizan.png", mContext));
        ivLocationType.setPadding(dp2px(1), dp2px(1), dp2px(1), dp2px(1));
        mapInfoWindow.ivLocationType = ivLocationType;

        //  卫星图标
        ImageView ivSatellite = new ImageView(mContext);
        // Plain ViewGroup.LayoutParams carry no margins. LinearLayout converts them when the view
        // is added, so this icon sits flush against its neighbours.
        ivSatellite.setLayoutParams(new ViewGroup.LayoutParams(dp2px(18), dp2px(17)));
        ivSatellite.setImageBitmap(toBitmap("flutter_assets/" + "images/map/icon_GPS.png", mContext));
        ivSatellite.setPadding(dp2px(1), dp2px(1), dp2px(1), dp2px(1));
        mapInfoWindow.ivSatellite = ivSatellite;

        //  卫星个数
        TextView tvSatelliteNumber = new TextView(mContext);
        // The count labels are 8 dp text aligned to the top of a full-height slot, so the number
        // sits high beside its icon, with 7 dp before the next icon.
        LinearLayout.LayoutParams lp_tvSatelliteNumber= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp_tvSatelliteNumber.rightMargin=dp2px(7);
        tvSatelliteNumber.setLayoutParams(lp_tvSatelliteNumber);
        tvSatelliteNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
        tvSatelliteNumber.setText("");
        tvSatelliteNumber.setGravity(Gravity.TOP);
        tvSatelliteNumber.setTextColor(Color.parseColor("#FF152C5B"));
        mapInfoWindow.tvSatelliteNumber = tvSatelliteNumber;

        //  信号图标
        ImageView ivSignal = new ImageView(mContext);
        ivSignal.setLayoutParams(new ViewGroup.LayoutParams(dp2px(18), dp2px(17)));
        ivSignal.setImageBitmap(toBitmap("flutter_assets/" + "images/map/xinhao1.png", mContext));
        mapInfoWindow.ivSignal = ivSignal;

        //  信号个数
        TextView tvSignalNumber= new TextView(mContext);
        LinearLayout.LayoutParams lp_tvSignalNumber= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp_tvSignalNumber.rightMargin=dp2px(7);
        tvSignalNumber.setLayoutParams(lp_tvSignalNumber);
        tvSignalNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
        tvSignalNumber.setText("");
        tvSignalNumber.setGravity(Gravity.TOP);
        tvSignalNumber.setTextColor(Color.parseColor("#FF152C5B"));
        mapInfoWindow.tvSignalNumber = tvSignalNumber;

        // 电量
        TextView tvElectric = new TextView(mContext);
        // The cast on the next line works because LinearLayout.LayoutParams extends
        // MarginLayoutParams. With plain ViewGroup.LayoutParams it would throw ClassCastException.
        tvElectric.setLayoutParams(new LinearLayout.LayoutParams(dp2px(24), dp2px(14)));
        ((ViewGroup.MarginLayoutParams) tvElectric.getLayoutParams()).setMarginStart(dp2px(5));
        tvElectric.setGravity(Gravity.CENTER);
        // The battery image is the background, so the 8 dp percentage text centred on it appears
        // inside the icon.
        tvElectric.setBackground(new BitmapDrawable(toBitmap("flutter_assets/" + "images/map/dianliang1.png", mContext)));
        tvElectric.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        tvElectric.setText("");
        tvElectric.setTextColor(Color.parseColor("#FF000000"));
        mapInfoWindow.tvElectric = tvElectric;

        // Insertion order sets the left-to-right order in the horizontal pill: location type,
        // satellite icon and count, signal icon and count, then battery.
        llCarPart.addView(ivLocationType);
        llCarPart.addView(ivSatellite);
        llCarPart.addView(tvSatelliteNumber);
        llCarPart.addView(ivSignal);
        llCarPart.addView(tvSignalNumber);
        llCarPart.addView(tvElectric);

        //=========第二部分==============
        LinearLayout layoutSecondPart = new LinearLayout(mContext);
        // Body column. It holds the first line, the detail rows and, at the end, the button row,
        // and is inset 5 dp on the sides and bottom.
        layoutSecondPart.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp_layoutSecondPart = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_layoutSecondPart.bottomMargin = dp2px(5);
        lp_layoutSecondPart.leftMargin = dp2px(5);
        lp_layoutSecondPart.rightMargin = dp2px(5);
        layoutSecondPart.setLayoutParams(lp_layoutSecondPart);
        layoutSecondPart.setPadding(dp2px(5), 0, 0, 0);

        // 线1
        LinearLayout llLineOne = new LinearLayout(mContext);
        // First line: speed, then the daily distance taking the free width, then the ACC badge at
        // the right end.
        LinearLayout.LayoutParams lp_llLineOne = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_llLineOne.leftMargin = dp2px(8);
        lp_llLineOne.topMargin = dp2px(8);
        lp_llLineOne.rightMargin = dp2px(8);
        lp_llLineOne.bottomMargin = dp2px(2);

        llLineOne.setLayoutParams(lp_llLineOne);
        llLineOne.setOrientation(LinearLayout.HORIZONTAL);

        // 速度
        TextView tvSpeed = new TextView(mContext);
        tvSpeed.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvSpeed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvSpeed.setText("");
        tvSpeed.setGravity(Gravity.CENTER_VERTICAL);
        tvSpeed.setTextColor(Color.parseColor("#FF152C5B"));
        mapInfoWindow.tvSpeed = tvSpeed;


        // 日里程
        TextView tvDayDistance = new TextView(mContext);
        // Weight 1 with width 0 makes this label take the space between the speed and the badge.
        // That keeps the badge at the right edge whatever the lengths of the texts.
        LinearLayout.LayoutParams lp_tvDayDistance = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        tvDayDistance.setLayoutParams(lp_tvDayDistance);
        ((ViewGroup.MarginLayoutParams) tvDayDistance.getLayoutParams()).setMarginStart(dp2px(6));
        tvDayDistance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvDayDistance.setText("");
        tvDayDistance.setGravity(Gravity.CENTER_VERTICAL);
        tvDayDistance.setTextColor(Color.parseColor("#FF152C5B"));
        mapInfoWindow.tvDayDistance = tvDayDistance;


        // Acc
        TextView tvAcc = new TextView(mContext);
        LinearLayout.LayoutParams lp_tvAcc = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvAcc.setLayoutParams(lp_tvAcc);
        tvAcc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvAcc.setText("");
        tvAcc.setPadding(dp2px(8), dp2px(4), dp2px(8), dp2px(4));
        // Blue rounded badge with white text. The padding leaves room around the label.
        tvAcc.setBackground(new CustomShapeDrawable(Color.parseColor("#FF2488FF"), dp2px(15)));
        tvAcc.setGravity(Gravity.RIGHT);
        tvAcc.setTextColor(Color.parseColor("#FFFFFF"));
        mapInfoWindow.tvAcc = tvAcc;

        llLineOne.addView(tvSpeed);
        llLineOne.addView(tvDayDistance);
        llLineOne.addView(tvAcc);

        //===========第三部分===================

        // 定位模式
        TextView tvLocationMode = new TextView(mContext);
        // Each detail row spans the full width, with 8 dp side margins and 2 dp below. The address
        // row uses 8 dp at the bottom to close the section.
        tvLocationMode.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup.MarginLayoutParams) tvLocationMode.getLayoutParams()).setMargins(dp2px(8), 0, dp2px(8), dp2px(2));
        tvLocationMode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvLocationMode.setText("");
        tvLocationMode.setGravity(Gravity.CENTER_VERTICAL);
        tvLocationMode.setTextColor(Color.parseColor("#FF152C5B"));
        mapInfoWindow.tvLocationMode = tvLocationMode;

        // 静止时间
        TextView tvStaticTime = new TextView(mContext);
        tvStaticTime.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup.MarginLayoutParams) tvStaticTime.getLayoutParams()).setMargins(dp2px(8), 0, dp2px(8), dp2px(2));
        tvStaticTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvStaticTime.setText("");
        tvStaticTime.setGravity(Gravity.CENTER_VERTICAL);
        tvStaticTime.setTextColor(Color.parseColor("#FF152C5B"));
        mapInfoWindow.tvStaticTime = tvStaticTime;

        // 通讯时间
        TextView tvCommunicationTime = new TextView(mContext);
        tvCommunicationTime.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup.MarginLayoutParams) tvCommunicationTime.getLayoutParams()).setMargins(dp2px(8), 0, dp2px(8), dp2px(2));
        tvCommunicationTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvCommunicationTime.setText("");
        tvCommunicationTime.setGravity(Gravity.CENTER_VERTICAL);
        tvCommunicationTime.setTextColor(Color.parseColor("#FF152C5B"));
        mapInfoWindow.tvCommunicationTime = tvCommunicationTime;


        // 高度
        TextView tvAltitude = new TextView(mContext);
        tvAltitude.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup.MarginLayoutParams) tvAltitude.getLayoutParams()).setMargins(dp2px(8), 0, dp2px(8), dp2px(2));
        tvAltitude.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvAltitude.setText("");
        tvAltitude.setGravity(Gravity.CENTER_VERTICAL);
        tvAltitude.setTextColor(Color.parseColor("#FF152C5B"));
        mapInfoWindow.tvAltitude = tvAltitude;

        // 地址
        TextView tvAddress = new TextView(mContext);
        tvAddress.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup.MarginLayoutParams) tvAddress.getLayoutParams()).setMargins(dp2px(8), 0, dp2px(8), dp2px(8));
        tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvAddress.setText("");
        tvAddress.setGravity(Gravity.CENTER_VERTICAL);
        tvAddress.setTextColor(Color.parseColor("#FF152C5B"));
        // The 30 dp minimum height keeps the address row from collapsing when no address is set.
        tvAddress.setMinHeight(dp2px(30));
        mapInfoWindow.tvAddress = tvAddress;

        // Vertical order in the body: first line, mode, static time, communication time, altitude,
        // address. The button row is added last, further down.
        layoutSecondPart.addView(llLineOne);
        layoutSecondPart.addView(tvLocationMode);
        layoutSecondPart.addView(tvStaticTime);
        layoutSecondPart.addView(tvCommunicationTime);
        layoutSecondPart.addView(tvAltitude);
        layoutSecondPart.addView(tvAddress);

        //===========第四部分===================
        LinearLayout layoutFourPart = new LinearLayout(mContext);
        // Button row with 8 dp margins on every side.
        LinearLayout.LayoutParams lp_layoutFourPart = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_layoutFourPart.topMargin = dp2px(8);
        lp_layoutFourPart.leftMargin = dp2px(8);
        lp_layoutFourPart.rightMargin = dp2px(8);
        lp_layoutFourPart.bottomMargin = dp2px(8);
        layoutFourPart.setLayoutParams(lp_layoutFourPart);
        layoutFourPart.setOrientation(LinearLayout.HORIZONTAL);

        // 增值服务
        LinearLayout llIncrement = new LinearLayout(mContext);
        // Each button has width 0, weight 1 and a 28 dp height, so the visible buttons share the
        // row equally. With all four shown, each gets a quarter of what remains after the 7 dp
        // gaps.
        LinearLayout.LayoutParams lp_llIncrement = new LinearLayout.LayoutParams(0, dp2px(28), 1);
        // Translucent tinted fill. In this ARGB string the leading 26 is the alpha byte, about 15%
        // opacity, and the hue matches the label text.
        llIncrement.setBackground(new CustomShapeDrawable(Color.parseColor("#26FF4862"), dp2px(20)));
        lp_llIncrement.rightMargin = dp2px(7);
        llIncrement.setLayoutParams(lp_llIncrement);
        llIncrement.setGravity(Gravity.CENTER);
        llIncrement.setOrientation(LinearLayout.HORIZONTAL);

        TextView tvIncrement = new TextView(mContext);
        tvIncrement.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvIncrement.setGravity(Gravity.CENTER_VERTICAL);
        tvIncrement.setTextColor(Color.parseColor("#FFFF4862"));
        tvIncrement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Default label. onLoadInfoWindow replaces it with the JSON increment value or hides the
        // whole button.
        tvIncrement.setText("增值服务");
        mapInfoWindow.tvIncrement = tvIncrement;
        llIncrement.addView(tvIncrement);
        mapInfoWindow.llIncrement = llIncrement;

        // 历史轨迹
        LinearLayout llHistoryTrack = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp_llHistoryTrack = new LinearLayout.LayoutParams(0, dp2px(28), 1);
        llHistoryTrack.setBackground(new CustomShapeDrawable(Color.parseColor("#262488FF"), dp2px(20)));
        lp_llHistoryTrack.rightMargin = dp2px(7);
        llHistoryTrack.setLayoutParams(lp_llHistoryTrack);
        llHistoryTrack.setGravity(Gravity.CENTER);
        llHistoryTrack.setOrientation(LinearLayout.HORIZONTAL);

        TextView tvHistoryTrack = new TextView(mContext);
        tvHistoryTrack.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvHistoryTrack.setGravity(Gravity.CENTER_VERTICAL);
        tvHistoryTrack.setTextColor(Color.parseColor("#FF2488FF"));
        tvHistoryTrack.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvHistoryTrack.setText("轨迹");
        mapInfoWindow.tvHistoryTrack = tvHistoryTrack;
        llHistoryTrack.addView(tvHistoryTrack);
        mapInfoWindow.llHistoryTrack = llHistoryTrack;

        // 设备详情
        LinearLayout llDetail = new LinearLayout(mContext);
        // The detail and navigation containers are not kept in the holder, so those two buttons
        // stay visible. Only their labels are stored.
        LinearLayout.LayoutParams llDetailParams = new LinearLayout.LayoutParams(0, dp2px(28), 1);
        llDetail.setBackground(new CustomShapeDrawable(Color.parseColor("#2640C794"), dp2px(20)));
        llDetailParams.rightMargin = dp2px(7);
        llDetail.setLayoutParams(llDetailParams);
        llDetail.setGravity(Gravity.CENTER);
        llDetail.setOrientation(LinearLayout.HORIZONTAL);

        TextView tvDeviceDetail = new TextView(mContext);
        tvDeviceDetail.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvDeviceDetail.setGravity(Gravity.CENTER);
        tvDeviceDetail.setTextColor(Color.parseColor("#FF40C794"));
        tvDeviceDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvDeviceDetail.setText("详情");
        mapInfoWindow.tvDeviceDetail = tvDeviceDetail;
        llDetail.addView(tvDeviceDetail);

        // 导航
        LinearLayout llNavigation = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp_llNavigation = new LinearLayout.LayoutParams(0, dp2px(28), 1);
        llNavigation.setBackground(new CustomShapeDrawable(Color.parseColor("#26FFC353"), dp2px(20)));
        llNavigation.setLayoutParams(lp_llNavigation);
        llNavigation.setGravity(Gravity.CENTER);
        llNavigation.setOrientation(LinearLayout.HORIZONTAL);

        TextView tvNavigation = new TextView(mContext);
        tvNavigation.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvNavigation.setGravity(Gravity.CENTER);
        tvNavigation.setTextColor(Color.parseColor("#FFFFC353"));
        tvNavigation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvNavigation.setText("导航");
        mapInfoWindow.tvNavigation = tvNavigation;
        llNavigation.addView(tvNavigation);

        layoutFourPart.addView(llIncrement);
        layoutFourPart.addView(llHistoryTrack);
        layoutFourPart.addView(llDetail);
        layoutFourPart.addView(llNavigation);

        // 四部分
        layoutSecondPart.addView(layoutFourPart);
        layoutBack.addView(layoutSecondPart);

        // Handler on the main looper. Channel calls are posted to it because Flutter platform
        // channels must be invoked on the platform main thread.
        Handler handler = new Handler(Looper.getMainLooper());

        // 点击增值
        llIncrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // invokeMethod is called without a result callback, so any reply from Dart
                        // is ignored.
                        methodChannelOnInfoWindowExtraViewClick.invokeMethod(
                                "onIncrement",
                                new HashMap<String, Object>() {
                                    {
                                        put("var1", "555");
                                    }
                                });
                    }
                });
            }
        });

        // 点击轨迹
        llHistoryTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        methodChannelOnInfoWindowExtraViewClick.invokeMethod(
                                "onTrack",
                                new HashMap<String, Object>() {
                                    {
                                        put("var1", "666");
                                    }
                                });
                    }
                });
            }
        });

        // 点击详情
        llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        methodChannelOnInfoWindowExtraViewClick.invokeMethod(
                                "onDetail",
                                new HashMap<String, Object>() {
                                    {
                                        put("var1", "777");
                                    }
                                });
                    }
                });
            }
        });

        // 点击导航
        llNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        methodChannelOnInfoWindowExtraViewClick.invokeMethod(
                                "onNavi",
                                new HashMap<String, Object>() {
                                    {
                                        put("var1", "888");
                                    }
                                });
                    }
                });
            }
        });

        // 下方的箭头图标
        ImageView ivArrow = new ImageView(mContext);
        // Full-width, 13 dp high strip under the card. The ImageView's default scaling centres the
        // arrow image in it.
        ivArrow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(13)));
        // Negative top padding shifts the arrow image up 5 dp so it meets the bottom of the card.
        ivArrow.setPadding(0, dp2px(-5), 0, 0);
        ivArrow.setImageBitmap(toBitmap("flutter_assets/" + "images/paopao_arrow.png", mContext));
        // The arrow is the root's second and last child, under the card.
        rootView.addView(ivArrow);


        // UNSPECIFIED lets the tree take its natural size, with the card held at its explicit
        // width. Measuring and laying out here gives the root real dimensions before it is first
        // returned to the map SDK, since it is never attached to a window in this code.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        // Builds the drawing cache at the size just laid out.
        rootView.buildDrawingCache();


        // Stored last. From then on onLoadInfoWindow returns this root.
        mapInfoWindow.viewInfoWindows = rootView;
    }

    /**
     * dp转px
     */
    private static int dp2px(float dp) {
        // Converts using mContext's display density and rounds half up: 12 dp at density 2.625 is
        // 31.5, plus 0.5 gives 32 px, and at density 2.0 it is exactly 24. Negative input rounds
        // toward zero after the shift: -5 dp gives -13.125 + 0.5 = -12.625, which becomes -12.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mContext.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * 加载资源文件为Bitmap
     *
     * @param url     资源文件名称
     * @param context 上下文
     * @return bitmap
     */
    public static Bitmap toBitmap(String url, Context context) {
        // Opens the path from the APK assets, decodes it, and returns null on any failure. An
        // asset that can't be opened, or data BitmapFactory can't decode, gives null, and every
        // exception is swallowed. try-with-resources closes the stream in every case.
        Bitmap bitmap = null;
        try (InputStream inputStream = context.getAssets().open(url)) {
            if (inputStream != null) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * 获取屏幕宽度Dp
     *
     * @param context 上下文
     * @return int
     */
    public static int getScreenWidthDp(Context context) {
        // Width in dp, truncated: 1080 px at density 3.0 gives 360, and at 2.625 it gives 411.43,
        // reported as 411.
        Resources r = context.getResources();
        float px = r.getDisplayMetrics().widthPixels;
        return (int) (px / r.getDisplayMetrics().density); // 屏幕宽度(dp)
    }
}
