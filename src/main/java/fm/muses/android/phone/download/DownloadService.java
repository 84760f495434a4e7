package fm.muses.android.phone.download;

import android.app.Service;
import android.content.Intent;

import fm.muses.android.phone.app.ChildAbstractService;
import fm.muses.android.phone.app.ServiceHost;

/**
 * The downloads' part of OverallService: each start lets the engine take up the pending downloads.
 */
public class DownloadService extends ChildAbstractService {

    public DownloadService(ServiceHost service) {
        super(service);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadManager.getInstance().handleIntent(intent);
        return Service.START_STICKY;
    }
}
