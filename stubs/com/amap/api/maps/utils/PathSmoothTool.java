// Replacement for AMap's track-smoothing utility, which the served SDK jar (3dmap 8.0.0) does not
// hold: written here from its callers, with only the members that they call. Distances are in
// metres, measured by the SDK's AMapUtils.calculateLineDistance.
package com.amap.api.maps.utils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PathSmoothTool {
    // Process and measurement noise of the Kalman filter, and its error variance at the start.
    private static final double PROCESS_NOISE = 10, MEASUREMENT_NOISE = 1, START_VARIANCE = 1;

    private int intensity = 3;
    private float threshhold = 0.3f;
    private float noiseThreshhold = 10;
    // The filter's error variance, kept between calls; latitude and longitude share one, as they
    // share the noise model.
    private double variance = START_VARIANCE;

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public float getThreshhold() {
        return threshhold;
    }

    public void setThreshhold(float threshhold) {
        this.threshhold = threshhold;
    }

    public void setNoiseThreshhold(float noiseThreshhold) {
        this.noiseThreshhold = noiseThreshhold;
    }

    /** Noise removal, then Kalman filtering, then removal of points that add no bend. */
    public List<LatLng> pathOptimize(List<LatLng> originlist) {
        return reducerVerticalThreshold(kalmanFilterPath(removeNoisePoint(originlist)));
    }

    /** The first point as it is, each next one filtered against the previous filtered point. */
    public List<LatLng> kalmanFilterPath(List<LatLng> originlist) {
        if (originlist.size() < 3) return new ArrayList<>(originlist);
        variance = START_VARIANCE;
        List<LatLng> path = new ArrayList<>(originlist.size());
        path.add(originlist.get(0));
        for (int i = 1; i < originlist.size(); i++) {
            path.add(kalmanFilterPoint(path.get(i - 1), originlist.get(i)));
        }
        return path;
    }

    /** Drops each inner point farther than the noise threshhold from its neighbours' line. */
    public List<LatLng> removeNoisePoint(List<LatLng> originlist) {
        return dropInnerPoints(originlist, noiseThreshhold, true);
    }

    /** curLoc pulled toward lastLoc, filtered intensity times (1 to 5). */
    public LatLng kalmanFilterPoint(LatLng lastLoc, LatLng curLoc) {
        double latitude = curLoc.latitude, longitude = curLoc.longitude;
        for (int i = Math.max(1, Math.min(5, intensity)); i > 0; i--) {
            variance += PROCESS_NOISE;
            double gain = variance / (variance + MEASUREMENT_NOISE);
            variance *= 1 - gain;
            latitude = lastLoc.latitude + gain * (latitude - lastLoc.latitude);
            longitude = lastLoc.longitude + gain * (longitude - lastLoc.longitude);
        }
        return new LatLng(latitude, longitude);
    }

    /** Drops each inner point nearer than the threshhold to its neighbours' line. */
    public List<LatLng> reducerVerticalThreshold(List<LatLng> inPoints) {
        return dropInnerPoints(inPoints, threshhold, false);
    }

    /**
     * Keeps the first and last points, and each inner point whose distance from the line between
     * the last kept point and the next point is beyond (farther, or nearer) the limit.
     */
    private static List<LatLng> dropInnerPoints(List<LatLng> points, float limit, boolean dropFarther) {
        if (points.size() < 3) return new ArrayList<>(points);
        List<LatLng> kept = new ArrayList<>();
        kept.add(points.get(0));
        for (int i = 1; i < points.size() - 1; i++) {
            double distance = distanceToLine(points.get(i), kept.get(kept.size() - 1), points.get(i + 1));
            if (dropFarther ? distance <= limit : distance >= limit) kept.add(points.get(i));
        }
        kept.add(points.get(points.size() - 1));
        return kept;
    }

    /** Distance in metres from point to the line through start and end: the triangle's height. */
    private static double distanceToLine(LatLng point, LatLng start, LatLng end) {
        double a = AMapUtils.calculateLineDistance(point, start);
        double b = AMapUtils.calculateLineDistance(point, end);
        double c = AMapUtils.calculateLineDistance(start, end);
        if (c == 0) return a;
        double s = (a + b + c) / 2;
        // Heron's formula; rounding can take a flat triangle's area just below zero.
        double area = Math.sqrt(Math.max(0, s * (s - a) * (s - b) * (s - c)));
        return 2 * area / c;
    }
}
