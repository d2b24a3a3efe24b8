// Stand-in for the ad service's app-open ad request: it only carries the options on.
package w1;

import common.AdRequestOptions;

public final class f_2 {
    public final AdRequestOptions a;

    public f_2(AdRequestOptions options) {
        this.a = options;
    }
}
