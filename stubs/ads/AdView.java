// Stand-in for the ad service's banner view: it shows a plain placeholder of its size, no real
// ad, and makes no network calls.
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner slot. loadAd puts a grey box of the set size, labelled "Ad", inside it.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Shows the placeholder in place of an ad; the request is not sent anywhere. */
    public void loadAd(AdRequest request) {
        float density = getResources().getDisplayMetrics().density;
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(placeholder, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
    }

    public void resume() {
        // Nothing refreshes, so there is nothing to restart
    }

    public void pause() {
        // Nothing refreshes, so there is nothing to stop
    }

    public void destroy() {
        removeAllViews();
    }
}
