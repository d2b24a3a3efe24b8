/*
 * Pans the battery chart on scroll gestures. It moves scrollOffset by the finger travel scaled
 * down by the zoom level, clamps it to the data range, then redraws.
 */
package app.ui;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valrolio.batteryvitals.BatteryChartView;

public final class ChartScrollListener extends GestureDetector.SimpleOnGestureListener {

    public final BatteryChartView chart;
    public ChartScrollListener(BatteryChartView chart) {this.chart = chart;}

    @Override
    public boolean onScroll(MotionEvent motionEvent,
                            MotionEvent moveEvent, float distanceX, float distanceY) {
        chart.scrollOffset -= distanceX / chart.zoomLevel;

        if (chart.dataPoints.isEmpty()) {
            chart.scrollOffset = 0f;
        } else {
            float totalContentWidth = (float) chart.dataPoints.size() / chart.zoomLevel;  // Total width of the chart content
            // With 100 points at zoom 2, the content width is 50, so the offset may reach 50; at
            // zoom 0.5 the width is 200, so the maximum becomes 0 and panning is pinned.
            float maxScroll = Math.max(0, chart.dataPoints.size() - totalContentWidth);  // Maximum scrollable range
            chart.scrollOffset = Math.max(0, Math.min(chart.scrollOffset, maxScroll));  // Clamp within valid range
        }

        // Log scroll offset for debugging
        Log.d("BatteryChartView", "Scroll offset: " + chart.scrollOffset);

        chart.invalidate();
        return true;
    }
}
