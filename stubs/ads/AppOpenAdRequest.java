// Stand-in for the ad service's app-open ad request: it only carries the options on.
package ads;

import common.AdRequestOptions;

public final class AppOpenAdRequest {
    public final AdRequestOptions options;

    public AppOpenAdRequest(AdRequestOptions options) {
        this.options = options;
    }
}
