package app.ui;

/**
 * Has no behaviour; the int argument is ignored.
 */
public final class EmptyCallback implements setup.InitializationListener {

    public EmptyCallback(int no) {
        // Nothing to do
    }

}
