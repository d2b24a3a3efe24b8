package common;

import android.content.Intent;

import app.ui.AdDismissListener;
import app.ui.SplashTimer;

import com.valrolio.batteryvitals.MainActivity;

/**
 * Opens MainActivity from the splash once the app-open ad is closed or not shown.
 */
public final class SplashAdCallback implements AdDismissListener {
    public final SplashTimer timer;

    public SplashAdCallback(SplashTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onDismissed() {
        timer.splash.startActivity(new Intent(timer.splash, MainActivity.class));
    }
}
