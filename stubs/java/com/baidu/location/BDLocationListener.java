// Stand-in for the location SDK's listener: gets the device's last known location from
// LocationClient (see there).
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
