// Stand-in for the ad service's banner request: it is sent nowhere, so it keeps nothing.
package ads;

import common.AdRequestOptions;

public final class AdRequest {
    public AdRequest(AdRequestOptions options) {
        // Nothing to keep: the placeholder banner reads no options
    }
}
