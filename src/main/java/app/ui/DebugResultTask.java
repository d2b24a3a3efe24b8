package app.ui;

import com.valrolio.batteryvitals.HistoryActivity;

import java.util.ArrayList;

/**
 * UI-thread tasks. Step 2 shows the detailed debug text of HistoryDebugTask step 3 and, when
 * points were found, refills both charts with them.
 */
public final class DebugResultTask implements Runnable {
    public final int step;
    public final HistoryActivity activity;
    public final StringBuilder text;
    public final ArrayList points;

    public DebugResultTask(HistoryActivity activity, StringBuilder text, ArrayList points, int i) {
        this.step = i;
        this.activity = activity;
        this.text = text;
        this.points = points;
    }

    @Override
    public void run() {
        HistoryActivity historyActivity = this.activity;
        switch (this.step) {
            default:
                historyActivity.statisticsText.setText(this.text.toString());
                if (!this.points.isEmpty()) {
                    historyActivity.historyChart.clearData();
                    historyActivity.databaseChart.clearData();
                    for (Object point : this.points) {
                        historyActivity.historyChart.addDataPoint((BatteryDataPoint) point);
                        historyActivity.databaseChart.addDataPoint((BatteryDataPoint) point);
                    }
                    // The chart type is applied after all points are in, as in the force refresh.
                    historyActivity.historyChart.setChartType(historyActivity.chartType);
                    historyActivity.databaseChart.setChartType(historyActivity.chartType);
                }
                return;
        }
    }
}
