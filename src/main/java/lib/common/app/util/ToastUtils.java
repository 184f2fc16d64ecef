package lib.common.app.util;

import android.widget.Toast;

import com.soldaren.duoduoenglish.MyApplication;

/**
 * Short toasts on the application context.
 */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(MyApplication.AppContext, text, Toast.LENGTH_SHORT).show();
    }
}
