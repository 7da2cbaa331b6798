/*
 * Routes to the next screen and then finishes itself. A user who is not ready goes to Welcome, and
 * a ready user goes to MainActivity, first passing through the lock screen when ActivityRecorder
 * is enabled.
 */
package com.nornevik.tv.activity;

import android.content.Intent;
import android.os.Bundle;

import com.nornevik.tv.ActivityRecorder;
import com.nornevik.tv.R;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.network.NetworkUtils;

public class Main extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kb_main);
		
		getActivityStack().notifyFinish();
		
		// Statistics are opened only when a network is available.
		if (NetworkUtils.isNetworkAvailable(this)) {
		    NornevikController.getInstance().openStatistics();
		}
		
        if ( SessionManager.getInstance().isUserReady() ) {
            if ( ActivityRecorder.getInstance().isEnabled() ) {
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // MainActivity becomes the pending target that opens once the PIN is accepted.
                LockScreenActivity.startUnlockWithIntent(this,i,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                MainActivity.start(this);
            }
        } else {
            Welcome.start(this);
        }
        
        finish();
	}

}
