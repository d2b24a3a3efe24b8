package app.ui;

import android.util.Log;

import consent.ConsentFormError;

import consentapi.FailureListener;

/** MainActivity's failure listener of the consent status update and of the form load. */
public final class ConsentFailureListener implements FailureListener {

    @Override
    public final void onFailure(ConsentFormError error) {
        Log.w("MainActivity", error.message);
    }
}
