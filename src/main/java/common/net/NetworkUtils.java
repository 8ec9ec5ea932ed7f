package common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Network check of the shops, the same test as StickerDetailFragment.isNetworkAvailable: an
 * active network over cellular, Wi-Fi or VPN. With no context or no connectivity service it says
 * true.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Network network = manager.getActiveNetwork();
                    NetworkCapabilities nc = manager.getNetworkCapabilities(network);
                    return network != null && (nc == null || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
                }
                NetworkInfo ni = manager.getActiveNetworkInfo();
                return ni != null && ni.isAvailable();
            }
        }
        return true;
    }
}
