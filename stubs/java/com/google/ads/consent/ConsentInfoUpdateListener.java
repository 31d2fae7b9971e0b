/*
 * Stand-in for the consent SDK's ConsentInfoUpdateListener (no consent server is reachable here).
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
