package app;

import android.app.Activity;

/**
 * Base of the splash screen; it adds nothing to Activity.
 */
public class BaseActivity extends Activity {
}
