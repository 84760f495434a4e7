/*
 * A background thread that AppConfig starts once, on first launch. It adds the launcher shortcut,
 * then sends tracking events: two activation events with the version code and channel, device
 * details (telephony id, model, stored guid), and the OS version and language.
 */
package fm.muses.android.phone.app;

import fm.muses.android.phone.tracking.TrackerFacade;

class InitReportThread extends Thread {

    final AppConfig config;

    InitReportThread(final AppConfig config) {
        this.config = config;
    }

    @Override
    public void run() {
        config.addLauncherShortcut();
        TrackerFacade.trackEvent("activate", String.valueOf(SystemUtils.getVersionCode(config.context)), Settings.getChannel(), 1);
        TrackerFacade.trackEvent("activateaftwiz", String.valueOf(SystemUtils.getVersionCode(config.context)), Settings.getChannel(), 1);
        // getDeviceId returns null when the telephony id is refused, and that null is passed on as
        // it is.
        TrackerFacade.trackEvent("device info", "eachrequest", SystemUtils.getDeviceId(config.context), 1);
        TrackerFacade.trackEvent("device info", "eachrequest", SystemUtils.getDeviceModel(), 1);
        TrackerFacade.trackEvent("device info", "eachrequest", config.getGuid(), 1);
        TrackerFacade.trackEvent("os related", "eachrequest", SystemUtils.getOsVersion(), 1);
        TrackerFacade.trackEvent("os related", "eachrequest", SystemUtils.getLanguage(), 1);
    }
}
