// Stand-in for the ad SDK's banner listener (the SDK is not available); nothing calls it, as no ad is ever shown.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

    void onAdShow(JSONObject info);

    void onAdReady(AdView adView);

    void onAdSwitch();

    void onAdFailed(String reason);

    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);
}
