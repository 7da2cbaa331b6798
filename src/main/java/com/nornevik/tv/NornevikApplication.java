/*
 * At startup registers one receiver for a logout action and two account actions, and turns on
 * screen-lock tracking when the login state has a PIN enabled.
 */
package com.nornevik.tv;

import android.content.IntentFilter;

import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.login.LoginState;
import com.nornevik.tv.receiver.NornevikBroadcastReceiver;

public class NornevikApplication extends NornevikApplication2 {
    
    private NornevikBroadcastReceiver accountReceiver = null;

    private void registerAccountReceiver() {
        // The guard stops the receiver from being registered twice.
        if (accountReceiver == null) {
            accountReceiver = new NornevikBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.nornevik.broadcast.logout");
            filter.addAction("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT");
            filter.addAction("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST");
            registerReceiver(accountReceiver, filter);
        }
    }
    
    @Override
    public void onCreate() {
        // Runs first, since the recorder's constructor reads NornevikApplication2.getInstance()
        // for its context.
        super.onCreate();
        registerAccountReceiver();        
        
        // Creates the recorder early; lock tracking is switched on only when the login state has
        // screen lock enabled.
        ActivityRecorder.getInstance();
        LoginState state = SessionManager.getInstance().getLoginState();
        // Without a PIN the recorder stays disabled and registers no screen-off receiver.
        if (state.getPinEnabled()) {
            ActivityRecorder.getInstance().setEnabled(true);
        }
    }
}
