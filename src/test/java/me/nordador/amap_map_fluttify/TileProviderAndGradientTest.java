/*
 * Checks the objects that the plug-in creates from plain arguments: a URL tile provider that fills
 * its template, and a gradient whose double start points become floats. It also checks that a
 * gradient call without start points lets its exception escape instead of replying.
 */
package me.nordador.amap_map_fluttify;

import com.amap.api.maps.model.Gradient;
import com.amap.api.maps.model.UrlTileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import me.nordador.amap_map_fluttify.example.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class TileProviderAndGradientTest {
    private final Host host = new Host();

    /**
     * The height differs from the width so that the test can tell the two apart.
     */
    private UrlTileProvider provider(String urlTemplate) {
        return (UrlTileProvider) host.call("com.amap.api.maps.model.UrlTileProviderX::create",
                Map.of("width", 256, "height", 512, "urlTemplate", urlTemplate)).value;
    }

    @Test
    public void theProvidersTileUrlFillsTheTemplate() {
        UrlTileProvider provider = provider("https://tiles.test/{z}/{x}/{y}.png");
        assertEquals("https://tiles.test/10/3/5.png", provider.getTileUrl(3, 5, 10).toString());
        assertEquals(512, provider.getTileHeight());
        // A template without a scheme makes the URL constructor throw MalformedURLException, and
        // getTileUrl returns null for that tile.
        assertNull(provider("no scheme/{z}/{x}/{y}").getTileUrl(3, 5, 10));
    }

    @Test
    public void theGradientCarriesTheColoursAndFloatStartPoints() {
        Gradient gradient = (Gradient) host.call("ObjectFactory::createcom_amap_api_maps_model_Gradient__intArray__floatArrayX",
                Map.of("var1", new int[]{0xFF00FF00, 0xFFFF0000}, "var2", new double[]{0.2, 1.0})).value;
        assertArrayEquals(new int[]{0xFF00FF00, 0xFFFF0000}, gradient.getColors());
        // A delta of 0 demands the exact floats; 0.2 is sent as a double and must be narrowed to
        // 0.2f.
        assertArrayEquals(new float[]{0.2f, 1.0f}, gradient.getStartPoints(), 0);
    }

    @Test
    public void aGradientWithoutStartPointsEscapesWithNoReply() {
        // The plug-in does not catch what a handler throws, so the NullPointerException reaches
        // host.call instead of an error reply.
        assertThrows(NullPointerException.class, () -> host.call(
                "ObjectFactory::createcom_amap_api_maps_model_Gradient__intArray__floatArrayX", Map.of("var1", new int[]{1})));
    }
}
