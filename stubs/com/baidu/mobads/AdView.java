// Stand-in for the ad SDK's banner view (the SDK is not available): a plain empty view; no ad is ever shown.
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public AdView(Context context) {
        super(context);
    }
}
