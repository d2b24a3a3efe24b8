package app.ui;

import android.util.Log;
import android.view.ScaleGestureDetector;

import com.valrolio.batteryvitals.BatteryChartView;

public final class ChartScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final BatteryChartView chart;
// Constructor
    public ChartScaleListener(BatteryChartView chart) {this.chart = chart;}

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        // Adjust the zoom level based on the scale factor
        chart.zoomLevel *= scaleFactor;
        // Clamped after multiplying; e.g. 8 × 1.5 = 12 becomes 10. scrollOffset is not clamped
        // again until the next scroll.
        chart.zoomLevel = Math.max(0.5f, Math.min(chart.zoomLevel, 10f));  // Limit zoom range (0.5x to 10x)
        // Log zoom level for debugging
        Log.d("BatteryChartView", "Scale factor: " + chart.zoomLevel);
        // Redraws with the new zoom.
        chart.invalidate();
        return true;
    }
}
