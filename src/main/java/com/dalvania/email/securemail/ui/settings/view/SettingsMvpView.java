/*
 * Actions the settings presenter can ask its view to perform, one per settings entry, such as
 * signature, notifications, sharing and rating.
 */
package com.dalvania.email.securemail.ui.settings.view;

import com.dalvania.email.securemail.ui.base.BaseMvpView;

public interface SettingsMvpView extends BaseMvpView {
    void addSecuPassword();

    void addYourSignature();

    void loadBannerAdds();

    void promotionAds();

    void enableNotification();

    void moreApp();

    void shareApp();

    void rateApp();
}
