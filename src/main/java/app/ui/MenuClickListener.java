/*
 * Routes a click by its fixed index. Indexes 0 to 2 all pass the clicked view to
 * onChartTypeButtonClick, 3 opens DiagnosticsActivity, and any other index opens HistoryActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.valrolio.batteryvitals.DiagnosticsActivity;
import com.valrolio.batteryvitals.HistoryActivity;
import com.valrolio.batteryvitals.MainActivity;

public final class MenuClickListener implements View.OnClickListener {

    public final int index;
    public final MainActivity activity;

    public MenuClickListener(MainActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                // The index itself is not passed on; only the clicked view reaches
                // onChartTypeButtonClick.
                this.activity.onChartTypeButtonClick(view);
                return;
            case 1:
                this.activity.onChartTypeButtonClick(view);
                return;
            case 2:
                this.activity.onChartTypeButtonClick(view);
                return;
            case 3: // Diagnostics
                this.activity.startActivity(new Intent(this.activity, DiagnosticsActivity.class));
                return;
            // Every index other than 0 to 3, including negative ones, lands here.
            default: // History
                this.activity.startActivity(new Intent(this.activity, HistoryActivity.class));
                return;
        }
    }
}
