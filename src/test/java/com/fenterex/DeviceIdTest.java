/*
 * Checks that DeviceInfoUtils.getDeviceId takes the id from the device stored through
 * DeviceInfoCache on the first call, then keeps returning that first value even after a different
 * device is saved.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    private static void storeDevice(Context context, String dev) {
        DeviceInfo device = new DeviceInfo();
        device.setDev(dev);
        DeviceInfoCache.saveDevice(context, device);
    }

    @Test
    public void theIdComesFromTheDeviceStoreOnceThenFromPrefs() {
        Context context = RuntimeEnvironment.getApplication();
        storeDevice(context, "dev-1");
        assertEquals("dev-1", DeviceInfoUtils.getDeviceId(context));

        storeDevice(context, "dev-2");
        // dev-2 is stored but dev-1 still comes back, so the first answer was kept and is read
        // ahead of the device store.
        assertEquals("dev-1", DeviceInfoUtils.getDeviceId(context));
    }
}
