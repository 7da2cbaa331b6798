/*
 * Shows short toasts from any thread by sending a message to this Handler, which is bound to the
 * looper of the thread that constructed it and displays the toast there.
 */
package com.nornevik.tv.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastHandler extends Handler
{

    private static final int SHOW_TOAST = 1;

    private Context context;

    public ToastHandler(Context context)
    {
        this.context = context;
    }

    public void showToast(int messageId)
    {
        // The resource is resolved on the calling thread; only the display is posted.
        String message = context.getResources().getString(messageId);
        showToast(message);
    }

    public void showToast(String message)
    {
        Message msg = this.obtainMessage(SHOW_TOAST);
        msg.obj = message;
        this.sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case SHOW_TOAST:
            // A null text becomes the string "null".
            String message = String.valueOf(msg.obj);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
