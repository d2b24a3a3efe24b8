package app.ui;

// Invoked once the app open ad is dismissed or cannot be shown
public interface AdDismissListener {
    /**
     * Also called right away when showAd finds no fresh ad.
     */
    void onDismissed();
}
