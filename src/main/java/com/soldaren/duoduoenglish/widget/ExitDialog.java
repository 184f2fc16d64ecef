/*
 * Exit-confirmation dialog built once in the constructor, in one of two forms depending on whether
 * AdConfig supplies a quit ad. With an ad it shows the ad image and a recommendation title;
 * without one it hides the image, asks a plain exit question and adds bottom padding. The exit
 * button closes the dialog and asks MyApplication to end the app, and the play button only closes
 * it. Tapping the ad image launches the advertised app or opens its store page. show sets the
 * window width after the dialog appears.
 */
package com.soldaren.duoduoenglish.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.duoduoenglish.model.AdConfig;
import com.melnodex.video.storage.DirectoryProvider;
import com.melnodex.video.util.DensityUtils;
import com.melnodex.video.util.image.ImageLoader;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.util.AppMarketLauncher;
import com.soldaren.duoduoenglish.util.AppUtils;

import lib.base.core.util.FileUtils;
import lib.base.core.util.PathUtils;
import com.soldaren.duoduoenglish.util.StringUtils;

public class ExitDialog implements View.OnClickListener {
    private Context mContext;
    private AlertDialog mDialog;
    /**
     * Read once. When it is null the image gets no click listener, so toMarket can only run with a
     * non-null ad.
     */
    private final AdConfig.QuitAd quitAd;

    public ExitDialog(final Context context) {
        mContext = context;
        quitAd = AdConfig.getInstance().getQuitAd();

        AlertDialog.Builder builder = new AlertDialog.Builder
                (mContext, R.style.TranslucentDialogTheme);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_exit_layout, null);
        TextView title = v.findViewById(R.id.exit_title);
        RelativeLayout layout = v.findViewById(R.id.exit_layout);
        v.findViewById(R.id.exit_dialog_exit).setOnClickListener(this);
        v.findViewById(R.id.exit_dialog_play).setOnClickListener(this);
        ImageView image = v.findViewById(R.id.exit_cover_img);

        if (quitAd != null) {
            title.setText(R.string.exit_tip_try_our_recommendation);
            image.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(image, quitAd.imageUrl,
                    ImageLoader.buildOptions(R.mipmap.cartoon_place_holder, 0));
        } else {
            image.setVisibility(View.GONE);
            title.setText(R.string.exit_tip_sure_to_exit);
            layout.setPadding(0, 0, 0, DensityUtils.dip2px(mContext, 40));
        }

        builder.setView(v);
        mDialog = builder.create();
    }

    private void exitApp() {
        cancel();
        ((MyApplication) mContext.getApplicationContext()).exitApp();
    }

    private void toMarket() {
        // An empty package name makes the tap do nothing, and the dialog stays open in every
        // branch.
        if (!StringUtils.isEmpty(quitAd.packageName)) {
            boolean installed = AppUtils.isAppInstalled(mContext, quitAd.packageName);
            if (installed) {
                AppUtils.launchApp(mContext, quitAd.packageName);
            } else {
                // When the app is not installed, its directory under the apps dir is rebuilt to
                // hold just an empty file named after this app's package before the store opens.
                // Deleting first clears anything an earlier attempt left there.
                String appDir = PathUtils.join(DirectoryProvider.getDir(DirectoryProvider.DIR_APPS),
                        quitAd.packageName);
                FileUtils.delete(appDir);
                FileUtils.mkdirs(appDir);
                FileUtils.createFile(PathUtils.join(appDir, MyApplication.PACKAGE_NAME), 0L);
                AppMarketLauncher.launchMarket(mContext, quitAd.packageName);
            }
        }
    }

    public void cancel() {
        // Does nothing when the dialog is not showing, so exitApp and the play button can call it
        // unconditionally.
        if (mDialog.isShowing()) {
            mDialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_dialog_exit:
                exitApp();
                break;
            case R.id.exit_dialog_play:
                cancel();
                break;
            case R.id.exit_cover_img:
                toMarket();
                break;
        }
    }

    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
            // Runs only when a hidden dialog is shown. The width becomes 300dp in pixels,
            // replacing the theme's width, and the height is left as it was.
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = DensityUtils.dip2px(mContext, 300);
            mDialog.getWindow().setAttributes(params);
        }
    }
}
