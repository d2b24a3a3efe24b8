// Stand-in for the ad service's request options: the app passes one int (16) and nothing reads it.
package common;

public final class AdRequestOptions {
    public AdRequestOptions(int flags) {
        // Nothing to keep: no request is sent
    }
}
