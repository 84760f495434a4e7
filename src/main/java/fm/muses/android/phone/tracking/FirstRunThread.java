/*
 * Background thread that posts the device info when DeviceTracker.trackFirstRun finds no stored
 * successful report.
 */
package fm.muses.android.phone.tracking;

import android.content.Context;

final class FirstRunThread extends Thread {
    final Context context;
    final boolean alreadyTracked;

    FirstRunThread(Context context, boolean alreadyTracked) {
        this.context = context;
        this.alreadyTracked = alreadyTracked;
    }

    // retries sending the device info up to 10 times
    @Override
    public void run() {
        // The loop body is empty: the condition makes one attempt per pass and stops at the first
        // success or after ten failures, with no pause between attempts.
        for(int retry = 10; retry > 0 && !DeviceTracker.sendDeviceInfo(DeviceTracker.getOrCreateGuid(context), !alreadyTracked); retry--){
        }
    }
}
