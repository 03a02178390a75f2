/*
 * Runs the plug-in's jobs end to end as a program: main hands the class to JUnit so that
 * Robolectric's runner can build the Android side, and run() drives three scenarios through one
 * Host. Each job goes through host.call, which encodes the method name and arguments with the
 * fluttify codec and runs the matching handler on the calling thread. It returns the filled Reply,
 * so each print shows a kind and a value. Objects that are not standard values, such as the AMap
 * or a PathSmoothTool, cross as HEAP references and read back as the same objects.
 */
package me.nordador.amap_map_fluttify.example;

import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.Gradient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.PathSmoothTool;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import me.nordador.amap_map_fluttify.sub_handler.custom.tile_provider.UrlTileProviderImpl;

import static org.robolectric.Shadows.shadowOf;

/**
 * The plug-in's jobs, called as a Flutter app's Dart side calls them, each reply printed. Runs
 * itself under Robolectric: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * Going through JUnitCore rather than calling run() directly is what lets
     * RobolectricTestRunner set up the Activity, looper and resources that Host needs.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(ExampleApp.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        // The exit code is 0 only when every test passed, so a script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Each instance gets its own engine, activity, map view and attached plug-in, so nothing here
     * depends on other runs.
     */
    private final Host host = new Host();

    @Test
    public void run() throws Exception {
        infoWindow();
        trackSmoothing();
        tileProviderAndGradient();
        // No handler is registered under this name, so the plug-in answers notImplemented and the
        // line prints just that kind.
        System.out.println("unknown method: " + host.call("com.amap.api.maps.AMap::noSuchMethod", null));
    }

    private void infoWindow() throws Exception {
        System.out.println("== info window");
        // The info window is initialised before the adapter is set; InfoWindowTest's setUp keeps
        // the same order.
        System.out.println("initInfoWindow: " + host.call("com.amap.api.maps.AMap::initInfoWindow", null));
        String json = "{\"state\":\"在线\",\"stateColor\":\"#FF40C794\",\"locTypeImage\":\"images/map/icon_jizan.png\","
                + "\"satelliteImage\":\"images/map/icon_GPS.png\",\"satelliteNum\":\"12\",\"signalImage\":\"images/map/xinhao1.png\","
                + "\"signalNum\":\"31\",\"powerImage\":\"images/map/dianliang1.png\",\"powerNum\":\"80%\",\"speed\":\"36km/h\","
                + "\"dayMileage\":\"日里程 12.5km\",\"accState\":\"ACC开\",\"mode\":\"GPS定位\",\"staticTime\":\"静止 5分钟\","
                + "\"commTime\":\"2026-12-12 10:00\",\"altitude\":\"高度 45m\",\"historyTrack\":\"轨迹\",\"increment\":\"增值服务\"}";
        Map<String, Object> args = new HashMap<>();
        // The AMap is no standard value, so the codec stores it in HEAP and the handler receives
        // the map object itself.
        args.put("__this__", host.mapView.getMap());
        args.put("infoObject", json);
        args.put("address", "北京市朝阳区望京街");
        System.out.println("setInfoWindowAdapterX: " + host.call("com.amap.api.maps.AMap::setInfoWindowAdapterX", args));

        Marker marker = host.mapView.getMap().addMarker(new MarkerOptions().position(new LatLng(39.99, 116.47)));
        // The GL renderer does not run here, so the window is fetched from the map's info window
        // delegate, as the renderer would.
        View window = host.mapView.infoWindowOf(marker);
        System.out.println("window shows: " + Host.shownTexts(window));
        // Host.click takes the first view whose text matches and clicks its parent; an absent
        // label makes found.get(0) throw.
        for (String button : Arrays.asList("增值服务", "轨迹", "详情", "导航")) Host.click(window, button);
        // Robolectric's main looper runs posted work only when idled, so without this host.clicks
        // can still be empty; InfoWindowTest idles the same way.
        shadowOf(Looper.getMainLooper()).idle();
        for (MethodCall click : host.clicks) System.out.println("Dart side received: " + click.method + " " + click.arguments);
    }

    private void trackSmoothing() {
        System.out.println("== track smoothing");
        // The reply value is the PathSmoothTool itself, read back from HEAP, so later calls can
        // pass it as __this__.
        Object tool = host.call("ObjectFactory::createcom_amap_api_maps_utils_PathSmoothTool__", null).value;
        System.out.println("setIntensity 4: " + host.call("com.amap.api.maps.utils.PathSmoothTool::setIntensity", Map.of("__this__", tool, "mIntensity", 4)));
        // A straight track eastward, a point every 4 m, one of them 100 m off it.
        List<LatLng> track = Arrays.asList(new LatLng(39.9, 116.4), new LatLng(39.9, 116.40005), new LatLng(39.9009, 116.4001),
                new LatLng(39.9, 116.40015), new LatLng(39.9, 116.4002));
        System.out.println("track: " + track);
        // The spike lies about 100 m from the line between its neighbours, beyond the tool's
        // default 10 m noise threshhold, so it goes first; TrackSmoothingTest expects every point
        // of the result at latitude 39.9.
        System.out.println("pathOptimize: " + host.call("com.amap.api.maps.utils.PathSmoothTool::pathOptimize", Map.of("__this__", tool, "originlist", track)));
        // The tool keeps its filter variance between calls, so this result depends on the
        // pathOptimize call before it.
        System.out.println("kalmanFilterPoint: " + host.call("com.amap.api.maps.utils.PathSmoothTool::kalmanFilterPoint__com_amap_api_maps_model_LatLng__com_amap_api_maps_model_LatLng",
                Map.of("__this__", tool, "lastLoc", track.get(0), "curLoc", track.get(1))));
        // This tool is built here, not by the plug-in; the codec puts it in HEAP when it writes
        // the arguments, so the handler still finds it.
        PathSmoothTool other = new PathSmoothTool();
        // One map per call, replies in list order: with intensity 4 set and the default 3, this
        // prints [4, 3].
        System.out.println("getIntensity_batch of two tools: " + host.call("com.amap.api.maps.utils.PathSmoothTool::getIntensity_batch",
                Arrays.asList(Map.of("__this__", tool), Map.of("__this__", other))));
    }

    private void tileProviderAndGradient() {
        System.out.println("== tile provider and gradient");
        UrlTileProviderImpl provider = (UrlTileProviderImpl) host.call("com.amap.api.maps.model.UrlTileProviderX::create",
                Map.of("width", 256, "height", 256, "urlTemplate", "https://tiles.example.com/{z}/{x}/{y}.png")).value;
        System.out.println("tile (3, 5) at zoom 10: " + provider.getTileUrl(3, 5, 10) + ", size " + provider.getTileWidth() + "x" + provider.getTileHeight());
        Gradient gradient = (Gradient) host.call("ObjectFactory::createcom_amap_api_maps_model_Gradient__intArray__floatArrayX",
                Map.of("var1", new int[]{0xFF00FF00, 0xFFFF0000}, "var2", new double[]{0.2, 1.0})).value;
        System.out.println("gradient colours " + Arrays.toString(gradient.getColors()) + ", start points " + Arrays.toString(gradient.getStartPoints()));
    }
}
