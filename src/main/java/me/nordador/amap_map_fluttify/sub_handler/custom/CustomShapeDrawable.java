package me.nordador.amap_map_fluttify.sub_handler.custom;

import android.graphics.drawable.GradientDrawable;

/**
 * 圆角背景: a rectangle filled with one colour, its corners rounded by a radius in px.
 */
public class CustomShapeDrawable extends GradientDrawable {
    /**
     * radiusPx is used as pixels as given; nothing here scales it by density.
     */
    public CustomShapeDrawable(int color, int radiusPx) {
        setColor(color);
        setCornerRadius(radiusPx);
    }
}
