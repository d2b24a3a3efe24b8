/*
 * Drives the splash screen in one-second ticks, advancing its progress bar on each tick. At the
 * end it asks the application's app open ad manager to show an ad, or goes straight to
 * MainActivity if the application is not a BatVetCle.
 */
package app.ui;

import android.app.Application;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.valrolio.batteryvitals.BatVetCle;
import com.valrolio.batteryvitals.MainActivity;
import com.valrolio.batteryvitals.Splash;

import common.SplashAdCallback;

public final class SplashTimer extends CountDownTimer {
    public final Splash splash;

    public SplashTimer(Splash splash, long totalDuration) {
        super(totalDuration, 1000);
        this.splash = splash;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // startCount lives on the Splash activity and doubles as the progress value, rising by one
        // per tick.
        splash.startCount++;
        splash.progressBar.setProgress(splash.startCount);
    }

    @Override
    public void onFinish() {
        Application app = splash.getApplication();
        if (app instanceof BatVetCle) {
            BatVetCle application = (BatVetCle) app;
            application.appOpenAdManager.showAd(splash, new SplashAdCallback(this));
        } else {
            Log.e("Splash", "Failed to cast application to MyApplication.");
            splash.startActivity(new Intent(splash, MainActivity.class));
        }

    }
}
