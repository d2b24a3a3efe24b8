package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.valrolio.batteryvitals.HistoryActivity;

/**
 * Item-selected listeners. Action 1 is the time range spinner of HistoryActivity.
 */
public final class RangeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int action;
    public final HistoryActivity activity;

    public RangeSelectedListener(int i, HistoryActivity activity) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (this.action) {
            default:
                // The history chart loads first, since loadDatabaseChart writes the final status
                // text.
                this.activity.loadHistoryChart(position);
                this.activity.loadDatabaseChart(position);
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
