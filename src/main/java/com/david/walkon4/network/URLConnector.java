/*
 * Reports whether the device currently has an active network that is available and connected,
 * using the system connectivity service.
 */
package com.david.walkon4.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class URLConnector
{

    /**
     * Check if network is available or not
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        // Short-circuit order matters: the null check on the first lookup stops the dereference
        // when there is no active network. The later checks query the active network again.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()
                && connMgr.getActiveNetworkInfo().isAvailable()
                && connMgr.getActiveNetworkInfo().isConnected();
    }
}
