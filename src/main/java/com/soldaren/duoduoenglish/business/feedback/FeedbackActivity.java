/*
 * Collects feedback text, rejects empty input with a toast, and posts the text with act=feedback
 * to the base URL. The request callback only forwards the outcome to onSent, which switches to the
 * main thread, shows a toast and closes the screen on success. On failure the screen stays open so
 * the text can be sent again.
 */
package com.soldaren.duoduoenglish.business.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.base.BaseActivity;
import com.soldaren.duoduoenglish.net.DefaultRequestFactory;
import com.soldaren.duoduoenglish.net.ResponseCallback;
import com.soldaren.duoduoenglish.net.config.ApiUrls;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * A text field and a send button; the text is posted to the server with act=feedback.
 */
public class FeedbackActivity extends BaseActivity {
    private EditText mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mContent = findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimmed first, so input of only spaces counts as empty and gets the empty toast.
        String text = mContent.getText().toString().trim();
        if (text.isEmpty()) {
            showToast(getString(R.string.feedback_empty));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiUrls.ACT, "feedback");
        try {
            // JsonPostRequest sends values as they are, so the text is encoded here.
            params.put("content", URLEncoder.encode(text, "utf-8"));
        } catch (Exception e) {
            // On an encoding failure send ends here, without a request.
            return;
        }
        // The request runs asynchronously and send returns at once; the outcome comes back only
        // through the callback below.
        new DefaultRequestFactory().createJsonPostRequest().setUrl(ApiUrls.BASE_URL).setParams(params)
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String content) {
                        // The response body is not read; any success counts as sent.
                        onSent(true);
                    }

                    @Override
                    public void onError(String content) {
                        onSent(false);
                    }
                });
    }

    // The request answers on a network thread; the toast and finish run on the main thread.
    private void onSent(final boolean sent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sent) {
                    showToast(getString(R.string.feedback_sent));
                    finish();
                } else {
                    showToast(getString(R.string.tip_net_error));
                }
            }
        });
    }
}
