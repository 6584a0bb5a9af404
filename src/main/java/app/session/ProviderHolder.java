/*
 * Holds one Provider, built with a fixed name, for callers to read.
 */
package app.session;

import element.Provider;

public class ProviderHolder {

    private Provider provider = new Provider(brz.d_2.a(5727));

    public Provider getProvider() {
        return provider;
    }
}
