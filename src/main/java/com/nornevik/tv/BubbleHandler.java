/*
 * Shows short message bubbles, in two layouts, in a SlideDialog anchored to a given view. The show
 * methods create the dialog at once but post the text as a message, so the layout is inflated and
 * shown when the handler processes it. cancelToasts drops pending messages and dismisses a bubble
 * that is showing.
 */
package com.nornevik.tv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevik.tv.util.ViewUtils;
import com.nornevik.tv.view.SlideDialog;

public class BubbleHandler extends Handler {

    private static final int TOAST = 1; // 常用气泡
    private static final int CLEAR_TOAST = 2; // 清除卡片
    
    private Context context;
    /**
     * Replaced by each show call, so a queued message fills whichever dialog was created last.
     */
    private SlideDialog toastView; // 气泡控件

    public BubbleHandler(Context ctx) {
        context = ctx;
    }

    public void cancelToasts() { // 取消气泡显示
        // Both kinds are removed so no queued bubble appears after cancelling.
        removeMessages(TOAST);
        removeMessages(CLEAR_TOAST);
        if (toastView != null && toastView.isShowing()) {
            toastView.dismiss();
        }
    }

    public void showClearToast(int msgId, View parent) { // 显示清除卡片气泡
        // msgId is resolved from resources here, before posting.
        String msg = context.getResources().getString(msgId);
        showClearToast(msg, parent);
    }

    public void showClearToast(String msg, View parent) { // 显示清除卡片气泡
        toastView = new SlideDialog(context, parent);
        Message message = obtainMessage(CLEAR_TOAST);
        message.obj = msg;
        sendMessage(message);
    }

    public void showToast(int msgId, View parent) { // 显示常用气泡
        String msg = context.getResources().getString(msgId);
        showToast(msg, parent);
    }
    
    public void showToast(String msg, View parent) {
        toastView = new SlideDialog(context, parent);
        Message message = obtainMessage(TOAST);
        message.obj = msg;
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        String message = null;
        LinearLayout contentView = null;
        switch (msg.what) {
            case TOAST:
                message = String.valueOf(msg.obj);
                // The root is null, so no parent layout params are applied when inflating.
                contentView = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.kb_toast_content, null);
                TextView msgView = (TextView) ViewUtils.findChildView(contentView, R.id.toast_msg);
                msgView.setText(message);
                toastView.setContent(contentView);
                toastView.setAutoDismiss(true); // 自动气泡
                toastView.show();
                break;
            case CLEAR_TOAST:
                // The clear bubble uses its own layout, whose text view id is toast rather than
                // toast_msg.
                message = String.valueOf(msg.obj);
                contentView = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.kb_clear_toast, null);
                msgView = (TextView) ViewUtils.findChildView(contentView, R.id.toast);
                msgView.setText(message);
                toastView.setContent(contentView);
                toastView.setAutoDismiss(true); // 自动气泡
                toastView.show();
                break;
        }
    }
}
