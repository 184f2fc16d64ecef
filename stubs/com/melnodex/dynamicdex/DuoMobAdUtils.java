// Stand-in for the dynamically loaded ad module (not available): it has no ad to give, so
// getAdViewIns returns null and the caller hides its ad container. No ad is ever shown.
package com.melnodex.dynamicdex;

import android.content.Context;

import com.melnodex.mobads.baidu.IAdView;
import com.melnodex.mobads.baidu.IAdViewListener;

public class DuoMobAdUtils {

    public enum Ins {
        BaiduIns;

        public IAdView getAdViewIns(Context context, String appId, String placeId, IAdViewListener listener) {
            return null;
        }
    }
}
