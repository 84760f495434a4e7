package fm.muses.android.phone.ui.activites;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.tracking.TrackerFacade;
import fm.muses.android.phone.util.Logger;

/**
 * Script bridge exposed as "experience". It reads and writes the experience-mode flag in
 * AppConfig.
 */
class ExperienceActivity$ExperienceJS implements JavascriptInterface {

    public boolean isChecked() {
        Logger.debug("JavascriptInterface", "isChecked:" + AppConfig.getInstance().isExperience());
        return AppConfig.getInstance().isExperience();
    }

    /**
     * The flag is saved first, then an event records which choice was made.
     */
    public void setChecked(boolean isChecked) {
        Logger.debug("JavascriptInterface", "setChecked" + isChecked);
        AppConfig.getInstance().setExperienceMode(isChecked);

        if (isChecked) {
            TrackerFacade.trackEvent("uep page", "clickedbtn", "ok_uep", 1);
        } else {
            TrackerFacade.trackEvent("uep page", "cancel_uep", "", 1);
        }
    }

    ExperienceActivity$ExperienceJS(ExperienceActivity activity) {
        this.activity = activity;
    }

    final ExperienceActivity activity;
}
