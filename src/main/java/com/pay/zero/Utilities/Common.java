/*
 * Static helpers for form checks, connectivity and the no-internet dialog; they keep no state, so
 * any screen can call them directly.
 */
package com.pay.zero.Utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common {

    /**
     * Returns true only for a non-null string of length zero; null and whitespace such as " " both
     * give false.
     */
    public static boolean inputEmptyValidation(String input) {
        return input != null && input.isEmpty();
    }

    /**
     * True means the number fails: null or any length other than 10, so "98765" gives true. Only
     * the length is checked, not the digits.
     */
    public static boolean mobileNumberValidation(String mobile) {
        return mobile == null || mobile.length() != 10;
    }

    /**
     * pass must be non-null; a null cpass gives false.
     */
    public static boolean comparision(String pass, String cpass) {
        return pass.equals(cpass);
    }

    public static boolean validateEmail(final String email) {
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isInternetConnected(Context ctx)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (connectivityManager != null)
        {
            // getActiveNetwork exists only from API 23, so older devices use the NetworkInfo path.
            if (Build.VERSION.SDK_INT < 23)
            {
                NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

                if (ni != null)
                {
                    connected = ni.isConnected() && (ni.getType() == ConnectivityManager.TYPE_WIFI || ni.getType() == ConnectivityManager.TYPE_MOBILE);
                }
            }
            else
            {
                Network network = connectivityManager.getActiveNetwork();
                if (network != null)
                {
                    NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
                    // Only Wi-Fi or cellular transport counts; an active network on Ethernet alone
                    // returns false on either path.
                    connected = nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
                }
            }
        }
        return connected;
    }

    public static void NoInternetDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so only the OK button closes the dialog.
        builder.setMessage("Check Your Internet Connection")
                .setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
