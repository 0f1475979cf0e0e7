// Stand-in for the device SDK's event handler type (the SDK is not served).
package com.galaxywind.wukit.kits;

public interface WukitEventHandler {
    void callback(int event, int obj_handle, int err_no);
}
