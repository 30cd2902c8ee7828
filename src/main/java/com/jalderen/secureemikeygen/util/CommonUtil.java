package com.jalderen.secureemikeygen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.Window;
import android.view.WindowManager;

public class CommonUtil {

    /**
     * Keeps the screen out of screenshots and the recent-apps preview.
     */
    public void FLAG_SECURE(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean validateEmail(String email) {
        return !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The value each request sends in its Authorization header: the current time in milliseconds.
     */
    public long getToken() {
        return System.currentTimeMillis();
    }
}
