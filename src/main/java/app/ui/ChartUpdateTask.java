/*
 * Writes chart status into the history screen's statistics text, using a list the caller has
 * already loaded. Step 0 shows troubleshooting advice only when the list is empty and leaves the
 * text unchanged otherwise. Any other step, when the list has items, shows the count plus the
 * level, time and charging state of the last item; an empty list leaves the text unchanged.
 * HistoryDebugTask posts step 0 after a direct database read and step 1 after chart verification.
 */
package app.ui;

import com.valrolio.batteryvitals.HistoryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ChartUpdateTask implements Runnable {
    public final int step;
    /**
     * Raw list of BatteryDataPoint; the last element is read as the latest point.
     */
    public final List points;
    public final HistoryActivity activity;

    public ChartUpdateTask(HistoryActivity activity, ArrayList arrayList, int i) {
        this.step = i;
        this.activity = activity;
        this.points = arrayList;
    }

    @Override
    public void run() {
        int i = this.step;
        List list = this.points;
        HistoryActivity historyActivity = this.activity;
        switch (i) {
            case 0:
                if (list.isEmpty()) {
                    historyActivity.statisticsText.setText("🔍 Debugging data collection...\n\nNo data found in database.\nThis could mean:\n• App was just installed\n• Background monitoring needs time to collect data\n• Battery service may need to be restarted\n\n💡 Go back to main screen and wait a few minutes\n💡 Ensure the app stays active in background\n💡 Check that live monitoring shows 'Live' or 'Background' status");
                    return;
                }
                // With data present, step 0 leaves the text as it is.
                return;
            default:
                if (list.size() > 0) {
                    String displayText = "📊 Charts Updated!\n\n✅ Data successfully loaded into charts\nTotal data points: " + list.size() + "\n\n";
                    // The size check above guarantees index size-1 exists: with 3 points this
                    // reads index 2.
                    BatteryDataPoint latest = (BatteryDataPoint) list.get(list.size() - 1);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    // The timestamp is epoch milliseconds, formatted as local hours, minutes and
                    // seconds.
                    displayText = displayText + "Latest data:\n" + "• " + latest.batteryLevel + "% at " + dateFormat.format(new Date(latest.timestamp)) + "\n";
                    displayText = displayText + "• " + (latest.isCharging ? "Charging" : "Discharging") + "\n\n" + "Both charts should now show data!\n";
                    historyActivity.statisticsText.setText(displayText + "🔧 Long press here for debug info");
                    return;
                }
                return;
        }
    }
}
