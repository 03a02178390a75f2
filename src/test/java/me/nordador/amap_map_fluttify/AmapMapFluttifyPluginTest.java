/*
 * Checks the plug-in's dispatch: a name with a registered handler gets a success reply carrying a
 * real object, and an unregistered name gets notImplemented.
 */
package me.nordador.amap_map_fluttify;

import com.amap.api.maps.utils.PathSmoothTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.nordador.amap_map_fluttify.example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AmapMapFluttifyPluginTest {
    private final Host host = new Host();

    @Test
    public void runsTheHandlerUnderTheMethodNameAndAnswersNotImplementedOtherwise() {
        Host.Reply created = host.call("ObjectFactory::createcom_amap_api_maps_utils_PathSmoothTool__", null);
        assertEquals("success", created.kind);
        // The value is the tool itself, read back from HEAP by the codec, not a reference id.
        assertTrue(created.value instanceof PathSmoothTool);

        assertEquals("notImplemented", host.call("com.amap.api.maps.AMap::noSuchMethod", null).kind);
    }
}
