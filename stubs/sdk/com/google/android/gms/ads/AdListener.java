// Stand-in for Google Mobile Ads' listener, which no registry here serves. No ad is ever shown, so
// the stand-ins never call it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
