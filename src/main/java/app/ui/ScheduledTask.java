package app.ui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import ads.AdRequest;
import ads.AdSize;
import ads.AdView;

import com.valrolio.batteryvitals.BatteryMonitorService;
import com.valrolio.batteryvitals.DiagnosticsActivity;
import com.valrolio.batteryvitals.HistoryActivity;

import common.AdRequestOptions;

/**
 * One Runnable per action code: 14 the consent form's load time limit, 19 the service's periodic
 * reading, 20 and 21 the banner of Diagnostics and History.
 */
public final class ScheduledTask implements Runnable {
    public final int action;
    public final Object target;

    public ScheduledTask(int i, Object target) {
        this.action = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 14: // consent form time limit
                ((consent.FormSession) this.target).loadTimedOut();
                return;
            case 19: { // periodic reading, reposts itself on the service handler
                BatteryMonitorService service = (BatteryMonitorService) this.target;
                service.collectBatteryData();
                service.handler.postDelayed(this, 30000);
                return;
            }
            case 20: // Diagnostics banner
                DiagnosticsActivity diagnostics = (DiagnosticsActivity) this.target;
                diagnostics.adView = loadBanner(diagnostics, diagnostics.adContainer);
                return;
            case 21: // History banner
                HistoryActivity history = (HistoryActivity) this.target;
                history.adView = loadBanner(history, history.adContainer);
                return;
            default:
                return;
        }
    }

    /**
     * Loads a banner into the container as MainTaskRunnable does for the main screen, sized to
     * the container's width in dp, or the screen's while the container is not laid out yet.
     */
    private static AdView loadBanner(Activity activity, FrameLayout adContainer) {
        AdView newAdView = new AdView(activity);
        newAdView.setAdUnitId("YOUR_AD_UNIT_ID");
        adContainer.removeAllViews();
        adContainer.addView(newAdView);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = metrics.density;
        float containerWidth = adContainer.getWidth();
        AdSize adSize = AdSize.forWidth(activity,
                (int) ((containerWidth == 0.0F ? metrics.widthPixels : containerWidth) / density));
        newAdView.setAdSize(adSize);
        newAdView.loadAd(new AdRequest(new AdRequestOptions(16)));
        return newAdView;
    }
}
