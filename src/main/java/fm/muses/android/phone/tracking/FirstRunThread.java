package fm.muses.android.phone.tracking;

import android.content.Context;

final class FirstRunThread extends Thread {
    final Context context;
    final boolean inAppFlag;

    FirstRunThread(Context context, boolean flag) {
        this.context = context;
        inAppFlag = flag;
    }

    // retries sending the device info up to 10 times
    @Override
    public void run() {
        // Stops at the first success, with no pause between attempts. The same guid is reused on
        // every attempt.
        for(int retry = 10; retry > 0 && !DeviceTracker.sendDeviceInfo(DeviceTracker.getOrCreateGuid(context), !inAppFlag); retry--){
        }
    }
}
