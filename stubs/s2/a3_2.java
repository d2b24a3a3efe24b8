// Stand-in for the ad service's background executor (used only by the load path that stays off).
package s2;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class a3_2 {
    public static final Executor b = Executors.newSingleThreadExecutor();

    private a3_2() {
    }
}
