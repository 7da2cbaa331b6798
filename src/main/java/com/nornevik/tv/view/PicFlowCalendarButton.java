/*
 * RelativeLayout button that consumes BACK key-down and asks the FocusRequestListener to take
 * focus when one is set. Every other key, BACK key-up, and all keys when no listener is set go
 * through normal dispatch. The listener field is protected so the subclass can redirect a
 * different key through the same listener.
 */
package com.nornevik.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class PicFlowCalendarButton extends RelativeLayout {

    protected FocusRequestListener leftFocusListener;

    public PicFlowCalendarButton(Context context) {
        super(context);
    }

    public PicFlowCalendarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicFlowCalendarButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = false;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Only ACTION_DOWN is consumed, so the matching ACTION_UP still reaches super.
        if (KeyEvent.KEYCODE_BACK == keyCode &&
                action == KeyEvent.ACTION_DOWN &&
                null != leftFocusListener) {
            leftFocusListener.requestFocus();
            res = true;
        } else {
            res = super.dispatchKeyEvent(event);
        }

        return res;
    }

    /**
     * Passing null turns the redirect off.
     */
    public void setOnLeftRequestFocusListener(FocusRequestListener focusListener) {
    	leftFocusListener = focusListener;
    }
}
