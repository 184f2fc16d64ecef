// Stand-in for the dynamic ad module's listener (the module is not available); nothing calls it, as no ad is ever shown.
package com.melnodex.mobads.baidu;

import org.json.JSONObject;

public interface IAdViewListener {

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);

    void onAdFailed(String reason);

    void onAdReady(IAdView adView);

    void onAdSwitch();
}
