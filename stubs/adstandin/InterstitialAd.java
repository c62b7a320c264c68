/*
 * Stand-in for the ad network's interstitial. The ad network is an outside service that is not
 * rebuilt here: this one is loaded as soon as a load is asked for, and on show reports at once
 * that it was closed.
 */
package adstandin;

public class InterstitialAd {

    public interface Listener {
        void onAdClosed();
    }

    private final Listener listener;
    private volatile boolean loaded = false;

    public InterstitialAd(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onAdClosed();
        }
    }
}
