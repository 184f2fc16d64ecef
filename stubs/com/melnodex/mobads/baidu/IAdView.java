// Stand-in for the dynamic ad module's view interface (the module is not available); no ad is ever shown.
package com.melnodex.mobads.baidu;

import android.view.View;

public interface IAdView {

    View getAdView();
}
