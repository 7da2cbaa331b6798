/*
 * Button variant that consumes DPAD_LEFT key-down and sends focus through the inherited listener.
 * Every other key goes to the parent class's dispatch, so BACK key-down is still redirected there
 * as well.
 */
package com.nornevik.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class PicFlowCalendarLeftButton extends PicFlowCalendarButton {

    public PicFlowCalendarLeftButton(Context context) {
        super(context);
    }

    public PicFlowCalendarLeftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicFlowCalendarLeftButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = false;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Left key-up and left presses without a listener fall through to the parent's
        // dispatchKeyEvent.
        if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode &&
                action == KeyEvent.ACTION_DOWN &&
                null != leftFocusListener) {
            leftFocusListener.requestFocus();
            res = true;
        } else {
            res = super.dispatchKeyEvent(event);
        }

        return res;
    }
}
