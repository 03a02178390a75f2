/*
 * Drives PathSmoothTool through the plug-in, one freshly created tool per test, and checks what
 * each method keeps. It checks that settings read back, that the noise step drops a 100 m spike,
 * that Kalman filtering pulls points toward the path and keeps the first one, and that the
 * vertical threshold drops near-straight inner points. It ends with the order and failure
 * behaviour of batch calls.
 */
package me.nordador.amap_map_fluttify;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.nordador.amap_map_fluttify.example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackSmoothingTest {
    private static final String TOOL = "com.amap.api.maps.utils.PathSmoothTool::";
    // Eastward along one latitude, a point every 4 m, the third one 100 m north of the line.
    private static final LatLng SPIKE = new LatLng(39.9009, 116.4001);
    /**
     * Neighbours sit 0.00005° of longitude apart, about 4 m at this latitude; the spike is 0.0009°
     * of latitude, about 100 m, north.
     */
    private static final List<LatLng> SPIKED = Arrays.asList(new LatLng(39.9, 116.4), new LatLng(39.9, 116.40005), SPIKE,
            new LatLng(39.9, 116.40015), new LatLng(39.9, 116.4002));

    private final Host host = new Host();
    /**
     * JUnit builds a new instance for each test, so each test starts with default settings and the
     * filter's starting variance.
     */
    private final Object tool = host.call("ObjectFactory::createcom_amap_api_maps_utils_PathSmoothTool__", null).value;

    private Object call(String method, String key, Object value) {
        // Map.of rejects null values, so a call with no argument sends only __this__.
        Host.Reply reply = host.call(TOOL + method, value == null ? Map.of("__this__", tool) : Map.of("__this__", tool, key, value));
        assertEquals("success", reply.kind);
        return reply.value;
    }

    @Test
    public void settingsAreReadBack() {
        call("setIntensity", "mIntensity", 5);
        // 0.5 goes out as a double and is exact as a float, so getThreshhold should read back 0.5
        // as a Double.
        call("setThreshhold", "mThreshhold", 0.5);
        assertEquals(5, call("getIntensity", null, null));
        assertEquals(0.5, call("getThreshhold", null, null));
    }

    @Test
    public void pathOptimizeDropsASpike() {
        List<?> optimized = (List<?>) call("pathOptimize", "originlist", SPIKED);
        assertEquals(SPIKED.get(0), optimized.get(0));
        // The spike is removed before filtering, and the remaining points share latitude 39.9, so
        // filtering cannot move any point off that latitude.
        for (Object point : optimized) assertEquals(39.9, ((LatLng) point).latitude, 1e-9);
    }

    @Test
    public void removeNoisePointDropsTheSpikeOnlyAndTheNoiseThreshholdSetsHowFar() {
        List<LatLng> withoutSpike = Arrays.asList(SPIKED.get(0), SPIKED.get(1), SPIKED.get(3), SPIKED.get(4));
        // With the default 10 m, the spike is about 100 m from the line between points 1 and 3 and
        // is dropped; point 3 is then measured against point 1, the last kept point, and point 4,
        // lies on that line and is kept.
        assertEquals(withoutSpike, call("removeNoisePoint", "originlist", SPIKED));
        // A limit of 1000 m exceeds the spike's 100 m, so nothing is dropped.
        call("setNoiseThreshhold", "mnoiseThreshhold", 1000.0);
        assertEquals(SPIKED, call("removeNoisePoint", "originlist", SPIKED));
    }

    @Test
    public void kalmanFilterPathKeepsLengthAndFirstPointAndPullsEachPointTowardThePath() {
        // Zigzag 2 m either side of latitude 39.9.
        List<LatLng> zigzag = Arrays.asList(new LatLng(39.90002, 116.4), new LatLng(39.89998, 116.40005),
                new LatLng(39.90002, 116.4001), new LatLng(39.89998, 116.40015));
        // With the default intensity of 3, the gains are about 0.917, 0.916 and 0.916, so point 1
        // keeps about 0.77 of its 0.00004° step from point 0 and lands near 39.899989, about half
        // as far from 39.9 as before.
        List<?> filtered = (List<?>) call("kalmanFilterPath__List_com_amap_api_maps_model_LatLng_", "originlist", zigzag);
        assertEquals(zigzag.size(), filtered.size());
        assertEquals(zigzag.get(0), filtered.get(0));
        for (int i = 1; i < zigzag.size(); i++) {
            assertTrue(Math.abs(((LatLng) filtered.get(i)).latitude - 39.9) < Math.abs(zigzag.get(i).latitude - 39.9));
        }
    }

    @Test
    public void kalmanFilterPointLiesBetweenTheTwoPoints() {
        LatLng last = new LatLng(39.9, 116.4), current = new LatLng(39.9001, 116.4001);
        LatLng filtered = (LatLng) host.call(TOOL + "kalmanFilterPoint__com_amap_api_maps_model_LatLng__com_amap_api_maps_model_LatLng",
                Map.of("__this__", tool, "lastLoc", last, "curLoc", current)).value;
        // The gain stays between 0 and 1, so the result is lastLoc plus a fraction of the step to
        // curLoc, on both axes.
        assertTrue(last.latitude < filtered.latitude && filtered.latitude < current.latitude);
        assertTrue(last.longitude < filtered.longitude && filtered.longitude < current.longitude);
    }

    @Test
    public void reducerVerticalThresholdDropsNearStraightInnerPointsAndKeepsABend() {
        LatLng start = new LatLng(39.9, 116.4), corner = new LatLng(39.9, 116.4001), end = new LatLng(39.9005, 116.4001);
        List<LatLng> path = Arrays.asList(start, new LatLng(39.9, 116.40005), corner, end);
        // The second point lies on the line from start to corner, less than the default 0.3 m
        // away, and is dropped; the corner sits about 8 m from the line from start to end and is
        // kept.
        assertEquals(Arrays.asList(start, corner, end), call("reducerVerticalThreshold__List_com_amap_api_maps_model_LatLng_", "inPoints", path));
    }

    @Test
    public void batchesReplyInOrderAndTheFirstFailureRepliesAnErrorAlone() {
        Object other = host.call("ObjectFactory::createcom_amap_api_maps_utils_PathSmoothTool__", null).value;
        assertEquals("success", host.call(TOOL + "setIntensity_batch", List.of(Map.of("__this__", tool, "mIntensity", 5))).kind);
        // tool was just set to 5, and other keeps the default of 3.
        assertEquals(Arrays.asList(5, 3), host.call(TOOL + "getIntensity_batch", List.of(Map.of("__this__", tool), Map.of("__this__", other))).value);
        assertEquals(Collections.emptyList(), host.call(TOOL + "getIntensity_batch", List.of()).value);
        // The second map has no __this__; the test expects a single error reply, with no partial
        // list, unlike the Gradient call that throws.
        Host.Reply failed = host.call(TOOL + "getIntensity_batch", List.of(Map.of("__this__", tool), Map.of()));
        assertEquals("error", failed.kind);
    }
}
