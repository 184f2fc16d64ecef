/*
 * Listens for events from a Baidu banner AdView. Only onAdShow acts: it makes the close button of
 * the VideoPlayActivity it was built with visible, and every other callback does nothing.
 */
package com.melnodex.video.ui.activity;

import android.view.View;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

class AdShowListener implements AdViewListener {
    final VideoPlayActivity activity;

    AdShowListener(VideoPlayActivity videoPlayActivity) {
        activity = videoPlayActivity;
    }

    @Override
    public void onAdShow(JSONObject jsonObject) {
        // Reaches the package-private adCloseButton field, which is null until the activity's
        // addAdView has created it.
        activity.adCloseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdReady(AdView adView) {

    }

    @Override
    public void onAdSwitch() {

    }

    @Override
    public void onAdFailed(String s) {

    }

    @Override
    public void onAdClick(JSONObject jsonObject) {

    }

    @Override
    public void onAdClose(JSONObject jsonObject) {

    }
}
