package me.nordador.amap_map_fluttify.sub_handler.custom.tile_provider;

import com.amap.api.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Tiles from a URL template, in which {x}, {y} and {z} (the zoom) stand for the tile.
 */
public class UrlTileProviderImpl extends UrlTileProvider {
    private final String urlTemplate;

    public UrlTileProviderImpl(int width, int height, String urlTemplate) {
        super(width, height);
        this.urlTemplate = urlTemplate;
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        try {
            return new URL(urlTemplate
                    .replace("{x}", String.valueOf(x))
                    .replace("{y}", String.valueOf(y))
                    .replace("{z}", String.valueOf(zoom)));
        } catch (MalformedURLException e) {
            // No URL, no tile.
            return null;
        }
    }
}
