/*
 * Stand-in for the consent SDK's ConsentStatus (no consent server is reachable here).
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
