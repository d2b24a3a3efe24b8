// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package tasks;

import android.app.Activity;
import android.content.SharedPreferences;

import consent.ConsentComponent;
import consent.MainThread;
import consentapi.FailureListener;
import consentapi.FormLoadListener;

import dispatch.TaskDispatcher;

import params.RequestParameters;

/**
 * A status update, run on the dispatcher's executor. The stand-in asks no server, so the
 * parameters change nothing and the update never fails: an unknown status becomes required, as
 * no choice is stored yet.
 */
public final class ConsentUpdateTask implements Runnable {
    public final TaskDispatcher requester;
    public final Activity activity;
    public final FormLoadListener success;

    public ConsentUpdateTask(TaskDispatcher requester, Activity activity, RequestParameters params,
            FormLoadListener success, FailureListener failure) {
        this.requester = requester;
        this.activity = activity;
        this.success = success;
    }

    @Override
    public void run() {
        ConsentComponent component = requester.component;
        component.activity = activity;
        SharedPreferences prefs = component.consentInformation.get().prefsHolder.prefs;
        int status = prefs.getInt("consent_status", 0);
        if (status == 0) {
            status = 2;
        }
        prefs.edit().putInt("consent_status", status).commit();
        MainThread.handler.post(success::onConsentInfoUpdated);
    }
}
