/*
 * Only action code 1 acts: it casts the target to MainActivity and starts Abb. Other codes return
 * false, leaving the event unconsumed for the view's own handling.
 */
package app.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.valrolio.batteryvitals.Abb;
import com.valrolio.batteryvitals.MainActivity;

/**
 * Action 1: the main screen's root touch listener. Releasing a touch opens the about screen;
 * every event is consumed.
 */
public final class RootTouchListener implements View.OnTouchListener {
    public final int action;
    public final Object target;

    public RootTouchListener(int i, Object target) {
        this.action = i;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (this.action) {
            case 1:
                // Down and move events start nothing, so each completed tap starts exactly one
                // about screen.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    MainActivity activity = (MainActivity) this.target;
                    activity.startActivity(new Intent(activity, Abb.class));
                }
                return true;
            default:
                return false;
        }
    }
}
