/*
 * Calls MainActivity.updateQuickStats when built with action 14. For any other action run returns
 * at once, so the target is cast only in the 14 case.
 */
package app.ui;

import com.valrolio.batteryvitals.MainActivity;

/**
 * Action 14: refreshes the main screen's statistics after the debug save.
 */
public final class QuickStatsTask implements Runnable {
    public final int action;
    public final Object target;

    public QuickStatsTask(int i, Object target) {
        this.action = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 14:
                ((MainActivity) this.target).updateQuickStats();
                return;
            default:
                return;
        }
    }
}
