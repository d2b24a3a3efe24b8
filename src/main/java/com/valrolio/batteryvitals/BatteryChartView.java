/*
 * Custom view that plots the battery history as a line graph of one metric, chosen by chartType:
 * level, voltage or temperature. Points arrive through addDataPoint, which keeps a rolling list
 * and schedules a redraw. onDraw then picks a window of indices from zoomLevel and scrollOffset
 * and derives a padded vertical range from the values in that window. It draws the grid, line,
 * charging markers, axis labels and title, in that order. The value getters, formatters, range
 * helpers, title and line colour all branch on the same chartType, so a new type must be added to
 * each of them.
 */
package com.valrolio.batteryvitals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.ui.BatteryDataPoint;
import app.ui.ChartScaleListener;
import app.ui.ChartScrollListener;

public class BatteryChartView extends View {

    /**
     * Selects the plotted metric: 0 battery level, 1 voltage, 2 temperature; any other value plots
     * battery level with unitless labels, the level defaults and the title "Battery Data".
     */
    public int chartType = 0;
    /**
     * Pixel inset on every side between the view edge and the plot rectangle; the axis labels and
     * title are drawn inside this band.
     */
    public final int margin = 60;
    /**
     * Used only to offset the Y-axis labels vertically; it equals the text size set on textPaint
     * but is not linked to it.
     */
    public final int labelSize = 24;
    /**
     * Divides the point count to get how many points fit on screen: with 50 points and zoom 2,
     * about 25 intervals are shown.
     */
    public float zoomLevel = 1.0f;
    /**
     * Index of the first visible point; onDraw truncates it to an int and clamps it at zero.
     */
    public float scrollOffset = 0f;
    /**
     * Raw list of BatteryDataPoint entries in insertion order; onDraw and the range helpers cast
     * each element back to BatteryDataPoint.
     */
    public ArrayList dataPoints;
    public Paint linePaint;
    public Paint gridPaint;
    public Paint textPaint;
    public Paint backgroundPaint;
    public Paint pointPaint;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public BatteryChartView(Context c, AttributeSet set) {
        super(c, set);
        this.dataPoints = new ArrayList();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, set on every paint except the background.
        this.linePaint = new Paint(1);
        this.linePaint.setColor(Color.parseColor("#4CAF50"));
        this.linePaint.setStrokeWidth(4.0f);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.gridPaint = new Paint(1);
        this.gridPaint.setColor(Color.parseColor("#E0E0E0"));
        this.gridPaint.setStrokeWidth(1.0f);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.textPaint = new Paint(1);
        this.textPaint.setColor(Color.parseColor("#333333"));
        this.textPaint.setTextSize(24.0f);
        this.backgroundPaint = new Paint();
        // -1 as an ARGB int is opaque white.
        this.backgroundPaint.setColor(-1);
        this.pointPaint = new Paint(1);
        this.pointPaint.setColor(Color.parseColor("#FF9800"));
        this.pointPaint.setStrokeWidth(6.0f);
        this.pointPaint.setStyle(Paint.Style.STROKE);
        // Both listeners receive this view; onTouchEvent decides which detector sees each event.
        this.scaleDetector = new ScaleGestureDetector(getContext(), new ChartScaleListener(this));
        this.gestureDetector = new GestureDetector(getContext(), new ChartScrollListener(this));
    }

    /**
     * Builds a new formatter on each call, so it uses the current default time zone and locale; HH
     * gives 24-hour time such as 14:05.
     */
    public static String formatTime(long timestamp) {
        return new SimpleDateFormat("HH:mm").format(new Date(timestamp));
    }

    /**
     * Null points are logged and ignored. After appending, a size above 100 drops the entry at
     * index 0, so points added here form a rolling window of the newest 100, and invalidate then
     * schedules onDraw.
     */
    public final void addDataPoint(BatteryDataPoint batteryDataPoint) {
        if (batteryDataPoint == null) {
            Log.w("BatteryChartView", "Attempted to add null data point");
            return;
        }
        this.dataPoints.add(batteryDataPoint);
        Log.d("BatteryChartView", "Added data point: " + batteryDataPoint.batteryLevel + "%, " + batteryDataPoint.voltage + "mV, " + batteryDataPoint.temperature + "°C, Total points: " + this.dataPoints.size());
        if (this.dataPoints.size() > 100) {
            this.dataPoints.remove(0);
            Log.d("BatteryChartView", "Removed oldest data point, now have " + this.dataPoints.size() + " points");
        }
        invalidate();
    }

    public final void clearData() {
        this.dataPoints.clear();
        invalidate();
    }

    /**
     * Picks a unit suffix by chartType: level rounds to whole percent (87.6 gives "88%"), voltage
     * to whole millivolts, temperature keeps one decimal with °C, and other types one plain
     * decimal. String.format uses the default locale, so the decimal separator can vary.
     */
    public final String formatValue(float value) {
        int type = this.chartType;
        return type != 0 ? type != 1 ? type != 2 ? String.format("%.1f", Float.valueOf(value)) : String.format("%.1f°C", Float.valueOf(value)) : String.format("%.0fmV", Float.valueOf(value)) : String.format("%.0f%%", Float.valueOf(value));
    }

    /**
     * Maps a point to the plotted metric; type 0 and any unknown type both read batteryLevel.
     */
    public final float getValue(BatteryDataPoint batteryDataPoint) {
        int type = this.chartType;
        return type != 0 ? type != 1 ? type != 2 ? batteryDataPoint.batteryLevel : batteryDataPoint.temperature : batteryDataPoint.voltage : batteryDataPoint.batteryLevel;
    }

    /**
     * Scans start through end inclusive for the largest value, then pads it: level is raised to at
     * least 100, voltage gains 2 percent, temperature gains 2 degrees. An empty list or
     * out-of-bounds indices return the type's default maximum. Example: voltages peaking at 4050
     * give 4050 + 81 = 4131.
     */
    public final float getMaxInRange(int start, int end) {
        if (this.dataPoints.isEmpty() || start < 0 || end >= this.dataPoints.size()) {
            return getDefaultMaxValue();
        }
        float max = -Float.MAX_VALUE;
        for (int index = start; index <= end; index++) {
            float value = getValue((BatteryDataPoint) this.dataPoints.get(index));
            if (value > max) {
                max = value;
            }
        }
        int type = this.chartType;
        return type != 0 ? type != 1 ? type != 2 ? max : max + 2.0f : max + (max * 0.02f) : max < 100.0f ? 100.0f : max;
    }

    /**
     * Mirror of getMaxInRange: level is lowered to at most 0, voltage loses 2 percent, temperature
     * loses 2 degrees, so voltages bottoming at 4000 give 4000 - 80 = 3920. Together the two
     * helpers always span at least 0 to 100 on level charts.
     */
    public final float getMinInRange(int start, int end) {
        if (this.dataPoints.isEmpty() || start < 0 || end >= this.dataPoints.size()) {
            return getDefaultMinValue();
        }
        float min = Float.MAX_VALUE;
        for (int index = start; index <= end; index++) {
            float value = getValue((BatteryDataPoint) this.dataPoints.get(index));
            if (value < min) {
                min = value;
            }
        }
        int type = this.chartType;
        return type != 0 ? type != 1 ? type != 2 ? min : min - 2.0f : min - (min * 0.02f) : min > 0.0f ? 0.0f : min;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("BatteryChartView", "onDraw called - Data points: " + this.dataPoints.size());
        // With no points only a centred placeholder message is drawn; the white background is not
        // painted in this state.
        if (this.dataPoints.isEmpty()) {
            Log.d("BatteryChartView", "Drawing empty state");
            String message = "Collecting battery data...";
            Rect bounds = new Rect();
            this.textPaint.getTextBounds(message, 0, message.length(), bounds);
            canvas.drawText(message, ((float) (getWidth() - bounds.width())) / 2.0f, ((float) (getHeight() + bounds.height())) / 2.0f, this.textPaint);
            return;
        }
        Log.d("BatteryChartView", "Drawing chart with " + this.dataPoints.size() + " data points");
        canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.backgroundPaint);
        // Plot area inset by margin on all sides; every point, grid line and label position is
        // computed from it.
        Rect plot = new Rect(this.margin, this.margin, getWidth() - this.margin, getHeight() - this.margin);
        // Six vertical lines split the plot into five equal columns; the next loop does the same
        // for rows.
        for (int i = 0; i <= 5; i++) {
            float x = (((float) plot.left) + ((((float) plot.width()) * ((float) i)) / 5.0f)) - 0.0f;
            canvas.drawLine(x, (float) plot.top, x, (float) plot.bottom, this.gridPaint);
        }
        for (int i = 0; i <= 5; i++) {
            float y = (((float) plot.top) + ((((float) plot.height()) * ((float) i)) / 5.0f)) - 0.0f;
            canvas.drawLine((float) plot.left, y, (float) plot.right, y, this.gridPaint);
        }
        // A line needs two points; with a single point only the grid, labels and title are drawn.
        if (this.dataPoints.size() >= 2) {
            Path path = new Path();
            int total = this.dataPoints.size();
            // The window covers indices start to end inclusive. Example: 50 points, zoom 2, scroll
            // 10 give visible 25, start 10, end min(49, 35) = 35. Only end is capped at the last
            // index, so a scroll past the data leaves start >= end and nothing is plotted.
            float visible = ((float) total) / this.zoomLevel;
            int start = Math.max(0, (int) this.scrollOffset);
            int end = Math.min(total - 1, (int) (this.scrollOffset + visible));
            if (start < end) {
                float minInRange = getMinInRange(start, end);
                float maxInRange = getMaxInRange(start, end);
                float range = maxInRange - minInRange;
                // Widen the range around its middle to the chart type's minimum span
                if (range < getMinimumRange()) {
                    // Example with temperatures 30.0 to 30.5: padding gives 28.0 to 32.5, range
                    // 4.5 < 5, so mid is 30.25 and the span becomes 27.75 to 32.75 with range 5;
                    // the upper bound is implied by range and not stored.
                    float mid = (minInRange + maxInRange) / 2.0f;
                    float halfRange = getMinimumRange() / 2.0f;
                    minInRange = mid - halfRange;
                    range = (mid + halfRange) - minInRange;
                }
                // Keeps the y formula below from dividing by zero.
                if (range == 0.0f) {
                    range = 1.0f;
                }
                // The count points are spread evenly across the full plot width, so the first
                // visible point lands on plot.left and the last on plot.right at any zoom.
                int count = (end - start) + 1;
                boolean started = false;
                for (int offset = 0; offset < count; offset++) {
                    int index = start + offset;
                    if (index >= this.dataPoints.size()) {
                        break;
                    }
                    float value = getValue((BatteryDataPoint) this.dataPoints.get(index));
                    // Example: count 26 puts offset 5 at left + width * 5 / 25; Math.max keeps the
                    // divisor at least 1.
                    float x = (((float) plot.left) + ((((float) plot.width()) * ((float) offset)) / ((float) Math.max(1, count - 1)))) - 0.0f;
                    // Screen y grows downward, so the window minimum maps to plot.bottom and
                    // minimum + range to plot.top.
                    float y = ((((float) plot.bottom) - (((value - minInRange) * ((float) plot.height())) / range)) - 0.0f) - 0.0f;
                    if (!started) {
                        path.moveTo(x, y);
                        started = true;
                    } else {
                        path.lineTo(x, y);
                    }
                }
                canvas.drawPath(path, this.linePaint);
            }
        }
        // Repeats the window and range derivation above so the markers sit exactly on the line; a
        // change to either block must be made to both.
        if (this.dataPoints.size() >= 2) {
            int total = this.dataPoints.size();
            float visible = ((float) total) / this.zoomLevel;
            int start = Math.max(0, (int) this.scrollOffset);
            int end = Math.min(total - 1, (int) (this.scrollOffset + visible));
            if (start < end) {
                float minInRange = getMinInRange(start, end);
                float maxInRange = getMaxInRange(start, end);
                float range = maxInRange - minInRange;
                if (range < getMinimumRange()) {
                    float mid = (minInRange + maxInRange) / 2.0f;
                    float halfRange = getMinimumRange() / 2.0f;
                    minInRange = mid - halfRange;
                    range = (mid + halfRange) - minInRange;
                }
                if (range == 0.0f) {
                    range = 1.0f;
                }
                int count = (end - start) + 1;
                // Mark the points recorded while charging
                for (int offset = 0; offset < count; offset++) {
                    int index = start + offset;
                    if (index >= this.dataPoints.size()) {
                        break;
                    }
                    BatteryDataPoint point = (BatteryDataPoint) this.dataPoints.get(index);
                    if (point.isCharging) {
                        float value = getValue(point);
                        // Same x and y mapping as the line, drawn as a ring of radius 6 pixels
                        // with pointPaint.
                        canvas.drawCircle((((float) plot.left) + ((((float) plot.width()) * ((float) offset)) / ((float) Math.max(1, count - 1)))) - 0.0f, ((((float) plot.bottom) - (((value - minInRange) * ((float) plot.height())) / range)) - 0.0f) - 0.0f, 6.0f, this.pointPaint);
                    }
                }
            }
        }
        // The window is derived once more for the labels, and this part runs even with fewer than
        // two points.
        int total = this.dataPoints.size();
        float visible = ((float) total) / this.zoomLevel;
        int start = Math.max(0, (int) this.scrollOffset);
        int end = Math.min(total - 1, (int) (this.scrollOffset + visible));
        // When the window holds fewer than two points, the labels fall back to the padded min and
        // max of the whole list.
        float minLabel = (this.dataPoints.isEmpty() || start >= end) ? getMinValue() : getMinInRange(start, end);
        float maxLabel = (this.dataPoints.isEmpty() || start >= end) ? getMaxValue() : getMaxInRange(start, end);
        float labelRange = maxLabel - minLabel;
        // Same widening as for the line, but both ends are stored because the top label needs the
        // maximum; level charts always span at least 100, so they never widen here.
        if (labelRange < getMinimumRange()) {
            float mid = (minLabel + maxLabel) / 2.0f;
            float halfRange = getMinimumRange() / 2.0f;
            maxLabel = mid + halfRange;
            minLabel = mid - halfRange;
        }
        Log.d("BatteryChartView", "Drawing labels - Min: " + minLabel + ", Max: " + maxLabel + " (Zoom: " + this.zoomLevel + ", Scroll: " + this.scrollOffset + ")");
        String maxText = formatValue(maxLabel);
        String minText = formatValue(minLabel);
        String midText = formatValue((maxLabel + minLabel) / 2.0f);
        // Max sits just below the plot top, mid near the vertical centre and min just above the
        // plot bottom, all at x = 5 inside the left margin.
        canvas.drawText(maxText, 5.0f, ((float) plot.top) + (((float) this.labelSize) / 2.0f) + 0.0f, this.textPaint);
        canvas.drawText(midText, 5.0f, (float) (plot.top + (plot.height() / 2) + (this.labelSize / 3)), this.textPaint);
        canvas.drawText(minText, 5.0f, ((float) plot.bottom) - 5.0f, this.textPaint);
        Log.d("BatteryChartView", "Drew Y-axis labels: " + maxText + " (top), " + midText + " (middle), " + minText + " (bottom)");
        // An empty or invalid window falls back to the first and last timestamps of the whole
        // list; in both branches the end label is right-aligned to plot.right by measuring its
        // width.
        if (this.dataPoints.isEmpty() || start >= end || start >= this.dataPoints.size() || end >= this.dataPoints.size()) {
            if (!this.dataPoints.isEmpty()) {
                String firstTime = formatTime(((BatteryDataPoint) this.dataPoints.get(0)).timestamp);
                String lastTime = formatTime(((BatteryDataPoint) this.dataPoints.get(this.dataPoints.size() - 1)).timestamp);
                canvas.drawText(firstTime, (float) plot.left, (float) (getHeight() - 10), this.textPaint);
                Rect lastBounds = new Rect();
                this.textPaint.getTextBounds(lastTime, 0, lastTime.length(), lastBounds);
                canvas.drawText(lastTime, (float) (plot.right - lastBounds.width()), (float) (getHeight() - 10), this.textPaint);
            }
        } else {
            String startTime = formatTime(((BatteryDataPoint) this.dataPoints.get(start)).timestamp);
            String endTime = formatTime(((BatteryDataPoint) this.dataPoints.get(end)).timestamp);
            canvas.drawText(startTime, (float) plot.left, (float) (getHeight() - 10), this.textPaint);
            Rect endBounds = new Rect();
            this.textPaint.getTextBounds(endTime, 0, endTime.length(), endBounds);
            canvas.drawText(endTime, (float) (plot.right - endBounds.width()), (float) (getHeight() - 10), this.textPaint);
            Log.d("BatteryChartView", "Drew X-axis labels: " + startTime + " (start), " + endTime + " (end), indices: " + start + "-" + end);
        }
        String chartTitle = getChartTitle();
        Rect titleBounds = new Rect();
        this.textPaint.getTextBounds(chartTitle, 0, chartTitle.length(), titleBounds);
        // Centred horizontally with its baseline fixed at 30 pixels, inside the top margin.
        canvas.drawText(chartTitle, ((float) (getWidth() - titleBounds.width())) / 2.0f, 30.0f, this.textPaint);
    }

    /**
     * Types outside 0 to 2 keep the previous line colour but still change the values, labels and
     * title.
     */
    public void setChartType(int type) {
        this.chartType = type;
        if (type == 0) {
            this.linePaint.setColor(Color.parseColor("#4CAF50"));
        } else if (type == 1) {
            this.linePaint.setColor(Color.parseColor("#2196F3"));
        } else if (type == 2) {
            this.linePaint.setColor(Color.parseColor("#FF5722"));
        }
        invalidate();
    }

    private String getChartTitle() {
        int type = this.chartType;
        return type != 0 ? type != 1 ? type != 2 ? "Battery Data" : "Temperature Over Time" : "Voltage Over Time" : "Battery Level Over Time";
    }

    /**
     * Fallback bounds when no values can be scanned: 100 and 0 for level and unknown types, 4500
     * and 3000 for voltage, 50 and 15 for temperature.
     */
    private float getDefaultMaxValue() {
        int type = this.chartType;
        return type != 1 ? type != 2 ? 100.0f : 50.0f : 4500.0f;
    }

    private float getDefaultMinValue() {
        int type = this.chartType;
        return type != 1 ? type != 2 ? 0.0f : 15.0f : 3000.0f;
    }

    /**
     * Whole-list counterpart of getMaxInRange with the same padding per type; onDraw uses it only
     * for labels when the visible window holds fewer than two points.
     */
    private float getMaxValue() {
        if (this.dataPoints.isEmpty()) {
            Log.w("BatteryChartView", "getMaxValue called with empty data points");
            return getDefaultMaxValue();
        }
        float max = -Float.MAX_VALUE;
        for (BatteryDataPoint batteryDataPoint : (ArrayList<BatteryDataPoint>) this.dataPoints) {
            float value = getValue(batteryDataPoint);
            if (value > max) {
                max = value;
            }
        }
        int type = this.chartType;
        if (type != 0) {
            max = type != 1 ? type != 2 ? max : max + 2.0f : max + (0.02f * max);
        } else if (max < 100.0f) {
            max = 100.0f;
        }
        Log.d("BatteryChartView", "getMaxValue: " + max + " (chart type: " + this.chartType + ")");
        return max;
    }

    /**
     * Whole-list counterpart of getMinInRange with the same per-type padding; unknown types return
     * the raw minimum.
     */
    private float getMinValue() {
        float delta;
        if (this.dataPoints.isEmpty()) {
            Log.w("BatteryChartView", "getMinValue called with empty data points");
            return getDefaultMinValue();
        }
        float min = Float.MAX_VALUE;
        for (BatteryDataPoint batteryDataPoint : (ArrayList<BatteryDataPoint>) this.dataPoints) {
            float value = getValue(batteryDataPoint);
            if (value < min) {
                min = value;
            }
        }
        int type = this.chartType;
        if (type != 0) {
            if (type == 1) {
                delta = 0.02f * min;
                min -= delta;
            } else if (type == 2) {
                delta = 2.0f;
                min -= delta;
            }
        } else if (min > 0.0f) {
            min = 0.0f;
        }
        Log.d("BatteryChartView", "getMinValue: " + min + " (chart type: " + this.chartType + ")");
        return min;
    }

    /**
     * Smallest vertical span drawn, in the metric's own units: 100 for voltage, 5 for temperature,
     * 10 otherwise.
     */
    private float getMinimumRange() {
        int type = this.chartType;
        return type != 1 ? type != 2 ? 10.0f : 5.0f : 100.0f;
    }

    public float getZoomLevel() {
        return this.zoomLevel;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // The scale detector sees every event so it can track pinches; the gesture detector gets
        // events only while no pinch is in progress, so a pinch does not also reach the other
        // listener. Returning true keeps the rest of each touch stream coming to this view.
        this.scaleDetector.onTouchEvent(motionEvent);
        if (!this.scaleDetector.isInProgress()) {
            this.gestureDetector.onTouchEvent(motionEvent);
        }
        return true;
    }
}
