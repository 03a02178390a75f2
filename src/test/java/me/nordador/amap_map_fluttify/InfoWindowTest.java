package me.nordador.amap_map_fluttify;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import me.nordador.amap_map_fluttify.example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks the info window built from a JSON string and an address. It covers the order of the texts
 * shown, how empty, null or malformed input hides lines or keeps earlier values, and what each
 * button sends on the click channel. Each test sets the adapter and then asks the map's delegate
 * for the marker's window, so no renderer has to run.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoWindowTest {
    /**
     * Holds no image keys, so the expected texts are just the JSON values and the address.
     */
    private static final String FULL = "{\"state\":\"在线\",\"speed\":\"36km/h\",\"dayMileage\":\"12km\",\"accState\":\"ACC开\","
            + "\"mode\":\"GPS\",\"staticTime\":\"5分钟\",\"commTime\":\"10:00\",\"altitude\":\"45m\",\"historyTrack\":\"轨迹\","
            + "\"increment\":\"增值\",\"satelliteNum\":\"12\",\"signalNum\":\"31\",\"powerNum\":\"80%\"}";

    private final Host host = new Host();
    private Marker marker;

    @Before
    public void setUp() {
        // Runs before every test and compares the reply's value, which is expected to be the
        // string "success", not the kind.
        assertEquals("success", host.call("com.amap.api.maps.AMap::initInfoWindow", null).value);
        marker = host.mapView.getMap().addMarker(new MarkerOptions().position(new LatLng(39.9, 116.4)));
    }

    /**
     * Sets the adapter again on the same map on each call, so a test can compare windows from
     * successive inputs.
     */
    private View windowFor(String infoObject, String address) throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("__this__", host.mapView.getMap());
        args.put("infoObject", infoObject);
        args.put("address", address);
        assertEquals("success", host.call("com.amap.api.maps.AMap::setInfoWindowAdapterX", args).value);
        return host.mapView.infoWindowOf(marker);
    }

    @Test
    public void theMapsWindowShowsTheJsonAndTheAddress() throws Exception {
        View window = windowFor(FULL, "望京街");
        // The four button labels come last; "详情" and "导航" never appear in the JSON, so those
        // labels come from the layout.
        assertEquals(Arrays.asList("在线", "12", "31", "80%", "36km/h", "12km", "ACC开", "GPS", "5分钟", "10:00", "45m", "望京街",
                "增值", "轨迹", "详情", "导航"), Host.shownTexts(window));
        // The arrow under the card is read from the assets.
        assertNotNull(((ImageView) ((ViewGroup) window).getChildAt(1)).getDrawable());
    }

    @Test
    public void emptyOrNullValuesHideTheirLinesAndButtonsAndBadInputKeepsTheLastValues() throws Exception {
        windowFor(FULL, "望京街");
        // An empty string, a JSON null and the string "null" are expected to hide their line or
        // button alike.
        String blanks = FULL.replace("\"ACC开\"", "\"\"").replace("\"45m\"", "null")
                .replace("\"轨迹\"", "\"null\"").replace("\"增值\"", "\"\"");
        List<String> shown = Arrays.asList("在线", "12", "31", "80%", "36km/h", "12km", "GPS", "5分钟", "10:00", "望京街", "详情", "导航");
        assertEquals(shown, Host.shownTexts(windowFor(blanks, "望京街")));
        // Malformed JSON and a null address leave the window as the previous call set it, address
        // included.
        assertEquals(shown, Host.shownTexts(windowFor("{not json", null)));
    }

    @Test
    public void eachButtonSendsItsMethodAndValue() throws Exception {
        View window = windowFor(FULL, "望京街");
        for (String label : Arrays.asList("增值", "轨迹", "详情", "导航")) Host.click(window, label);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> received = new ArrayList<>();
        for (MethodCall click : host.clicks) received.add(click.method + " " + ((Map<?, ?>) click.arguments).get("var1"));
        // Each button is expected to send its own method with a fixed var1, in click order.
        assertEquals(Arrays.asList("onIncrement 555", "onTrack 666", "onDetail 777", "onNavi 888"), received);
    }
}
