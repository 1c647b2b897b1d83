// Stand-in for AdMob (not the real library): a plain view that takes a size, a unit id and a request.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final Map<Class<?>, Bundle> network_extras;

    private AdRequest(Map<Class<?>, Bundle> network_extras) {
        this.network_extras = network_extras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapter) {
        return network_extras.get(adapter);
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> network_extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            network_extras.put(adapter, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(network_extras);
        }
    }
}
