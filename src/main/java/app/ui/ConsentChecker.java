package app.ui;

import consentapi.FormDismissListener;

public final class ConsentChecker implements FormDismissListener {

    public final ConsentLoadListener owner;

    public ConsentChecker(ConsentLoadListener owner) {
        this.owner = owner;
    }

    /**
     * Runs after the consent form closes or cannot be shown, and always ends in loadConsentForm.
     */
    public final void checkConsent() {
        owner.activity.loadConsentForm();
    }
}
