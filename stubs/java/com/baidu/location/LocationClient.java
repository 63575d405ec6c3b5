// Stand-in for the location SDK's client: reports the last known fix of Android's
// LocationManager (GPS, then network) with its address from Geocoder; nothing known, nothing
// reported.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private Context mContext;
    private List<BDLocationListener> listeners = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    // 取最近一次定位（先 GPS 后网络）及其地址，在主线程通知监听者
    public void start() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // With no last known fix the listeners are never called, whereas the Baidu SDK still calls
        // back, with a location whose type code reports the failure.
        if (fix == null) {
            return;
        }
        String addrStr = "";
        String city = "";
        try {
            List<Address> addresses = new Geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                if (address.getAddressLine(0) != null) {
                    addrStr = address.getAddressLine(0);
                }
                if (address.getLocality() != null) {
                    city = address.getLocality();
                }
            }
        } catch (IOException e) {
            // 地址取不到就留空
        }
        final BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), addrStr, city);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    // 停止：尚未送出的结果不再送出
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
