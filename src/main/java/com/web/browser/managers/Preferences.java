/*
 * Ad-blocking settings: an on/off flag, an error counter and two data signatures, each with a
 * setter. It also has read-only update-on-Wi-Fi, update-notification and from-bottom settings, on
 * top of BasePreferences.
 */
package com.web.browser.managers;

@SuppressWarnings("unused")
public interface Preferences extends BasePreferences{
    boolean isAdblockEnabled();

    int getAdblockErrorCounter();

    String getBlackDataSignature();

    String getDataSignature();

    boolean isUpdateOnWifiOnly();

    boolean isNotifyOnUpdate();

    String getAdblockFromBottom();

    void setAdblockEnabled(boolean adblockEnabled);

    void setBlackDataSignature(String blackDataSignature);

    void setDataSignature(String dataSignature);

    void setAdblockErrorCounter(int adblockErrorCounter);
}
