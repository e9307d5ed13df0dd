package unnamed;

/**
 * Told by NetworkHelper when the network connection changes.
 */
public interface NetworkListener {
    void onNetworkChanged();
}
