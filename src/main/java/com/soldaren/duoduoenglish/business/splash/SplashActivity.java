/*
 * Shows a full-screen splash that plays a welcome sound from the assets and then opens
 * MainActivity. onCreate takes one of two routes. It either posts a two-second timer that moves
 * on, or shows the privacy dialog and leaves the move to the user's agreement. The sound starts on
 * both routes. goToMain starts MainActivity and finishes the splash, so each route that reaches it
 * takes the splash off the back stack.
 */
package com.soldaren.duoduoenglish.business.splash;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.home.MainActivity;
import com.soldaren.duoduoenglish.model.AdConfig;
import com.soldaren.duoduoenglish.privacy.PrivacyManager;
import com.soldaren.duoduoenglish.widget.PrivacyDialog;

import lib.common.app.util.PrefUtils;
import lib.common.app.util.ToastUtils;

import java.io.IOException;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Window window = getWindow();
        // The flags are set before super.onCreate and setContentView so the window is full-screen
        // and kept awake from its first frame.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        // When the activity is not the root of its task, the splash closes at once instead of
        // starting a second main screen. An example is a launcher tap while the app is already
        // running.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);

        // The timer is only posted when no dialog was shown. Otherwise goToMain runs only from
        // onUserAgree.
        if (!showPrivacyDialogIfNeeded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToMain();
                }
            }, 2000);
        }

        playWelcomeSound();
    }

    // 启动页屏蔽所有按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, back included, so the user cannot leave the splash
        // before it moves on.
        return true;
    }

    /**
     * Returns true only when it has shown the dialog. It shows nothing if the "key_pricavy"
     * preference is already true, or if the remote config has set IS_PRIVATE_SHOW to false. The
     * preference is not written here.
     */
    private boolean showPrivacyDialogIfNeeded() {
        if (PrefUtils.getBoolean("key_pricavy", false)) {
            return false;
        }

        if (!AdConfig.IS_PRIVATE_SHOW) {
            return false;
        }

        PrivacyDialog.showDialog(this, new PrivacyDialog.OnUserPrivacyListener() {
            @Override
            public void onUserAgree() {
                PrivacyManager.onAgree();
                goToMain();
            }

            @Override
            public void onUserDisagree() {
                // Disagreeing only shows a toast and does not move on, because no timer was posted
                // on this route.
                ToastUtils.show( getResources().getString(R.string.privacy_disagree));
            }
        });

        return true;
    }

    /**
     * A failure to open or prepare the asset is only logged, and the splash goes on without sound.
     * The player is released once the sound has played or has failed.
     */
    private void playWelcomeSound() {
        // 播放欢迎音效:
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        AssetFileDescriptor fd = null;
        try {
            fd = getAssets().openFd("duoduoenglish.mp3");
            player.reset();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released from the completion callback because it has to live
                    // until the sound ends, well after this method returns.
                    mp.release();
                }
            });
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
        } finally {
            // The asset descriptor is closed on every route, including when openFd succeeded but
            // preparing then failed.
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void goToMain() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }
}
