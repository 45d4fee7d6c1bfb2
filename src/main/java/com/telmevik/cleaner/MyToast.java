/*
 * Builds a Toast whose view is the inflated toast layout, with msg in its message text, centred
 * vertically. The caller must still call show() on the returned Toast.
 */
package com.telmevik.cleaner;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import mega.cache.cleaner.battery.booster.R;

public class MyToast {
    public static Toast makeText(Context c, String msg, int length){
        View layout = LayoutInflater.from(c).inflate(R.layout.toast, null);
        TextView text = (TextView) layout.findViewById(R.id.custom_toast_message);
        text.setText(msg);
        Toast toast = new Toast(c);
        toast.setDuration(length);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(layout);
        return toast;
    }
}
