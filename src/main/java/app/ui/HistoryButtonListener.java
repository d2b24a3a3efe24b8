/*
 * Handles the history screen's data buttons, chosen by the action code: 0 deletes all stored data,
 * 1 starts an export, any other value starts an import. Export and import only open the system
 * document picker for a JSON file, with request codes 123 and 124; the chosen document goes to the
 * activity's result callback under those codes.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valrolio.batteryvitals.HistoryActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class HistoryButtonListener implements View.OnClickListener {
    public final int action;
    public final HistoryActivity activity;

    public HistoryButtonListener(HistoryActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int i = this.action;
        HistoryActivity historyActivity = this.activity;
        switch (i) {
            case 0:
                BatteryDataManager batteryDataManager = historyActivity.dataManager;
                // If clearing the database fails, the error is logged and the CSV deletion, chart
                // clearing and preference reset below still run.
                try {
                    batteryDataManager.dao.clearAll();
                    Log.d("BatteryDataManager", "Cleared all data from database");
                } catch (Exception e) {
                    Log.e("BatteryDataManager", "Error clearing all data from database", e);
                }
                // The CSV copy in the app's private files directory is removed too, when it
                // exists.
                File file = new File(batteryDataManager.context.getFilesDir(), "battery_data.csv");
                if (file.exists()) {
                    file.delete();
                }
                historyActivity.historyChart.clearData();
                historyActivity.databaseChart.clearData();
                historyActivity.statisticsText.setText("All data cleared");
                // Resets the stored last full charge time to 0 along with the data.
                historyActivity.dataManager.preferences.edit().putLong("last_full_charge", 0L).apply();
                return;
            case 1:
                // Export is refused with a short toast when no data points are stored.
                if (historyActivity.dataManager.loadDataPoints().isEmpty()) {
                    Toast.makeText(historyActivity, "No data to export", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent exportIntent = new Intent("android.intent.action.CREATE_DOCUMENT");
                exportIntent.addCategory("android.intent.category.OPENABLE");
                exportIntent.setType("application/json");
                // The suggested file name carries the current local date and time, e.g.
                // "battery_data_" + yyyy-MM-dd_HH-mm + ".json".
                exportIntent.putExtra("android.intent.extra.TITLE", "battery_data_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.getDefault()).format(new Date()) + ".json");
                historyActivity.startActivityForResult(exportIntent, 123);
                return;
            default:
                Intent importIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
                importIntent.addCategory("android.intent.category.OPENABLE");
                importIntent.setType("application/json");
                // Request code 124 tells the result callback that this is an import; 123 marks an
                // export.
                historyActivity.startActivityForResult(importIntent, 124);
                return;
        }
    }
}
