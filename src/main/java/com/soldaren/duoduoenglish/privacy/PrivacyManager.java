package com.soldaren.duoduoenglish.privacy;

import lib.common.app.util.PrefUtils;

/**
 * Keeps the user's answer to the privacy dialog.
 */
public class PrivacyManager {
    // SplashActivity reads the flag under this same key.
    public static final String KEY_PRIVACY = "key_pricavy";

    public static void onAgree() {
        PrefUtils.putBoolean(KEY_PRIVACY, true);
    }
}
