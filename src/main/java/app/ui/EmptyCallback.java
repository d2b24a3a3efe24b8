package app.ui;

/**
 * Has no behaviour; the int argument is ignored.
 */
public final class EmptyCallback implements b2.b_2 {

    public EmptyCallback(int no) {
        // Nothing to do
    }

}
