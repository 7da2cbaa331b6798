/*
 * Runs a four-digit PIN screen that checks, sets, changes or turns off a PIN lock, driven by an
 * integer mode taken from the launching intent's "op" extra. Keypad clicks fill four digit fields
 * in order through digitIndex. Once the fourth field is filled, verifyPin either compares the MD5
 * hash of the entry with the hash stored in SessionManager's login state, or moves on to the next
 * step of a two-entry set-and-confirm flow. applyMode keeps the title and prompt in step with each
 * mode change. A static pendingIntent carries an activity to open after a successful unlock, and a
 * slide dialog offers logout when the PIN is forgotten.
 */
package com.nornevik.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevik.tv.ActivityRecorder;
import com.nornevik.tv.BubbleHandler;
import com.nornevik.tv.R;
import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.util.ViewUtils;
import com.nornevik.tv.account.CommonUtils;
import com.nornevik.tv.view.LoadingDialog;

public class LockScreenActivity extends LoginRequiredActivity implements View.OnClickListener {
	/**
	 * Static because the static launcher sets it before any instance exists. onCreate drops it
	 * unless the launch carried "startkanbox", and a successful mode-2 unlock starts it once and
	 * then nulls it.
	 */
	private static Intent pendingIntent;
	/**
	 * Launches in mode 2. NEW_TASK allows a non-activity context, and CLEAR_TOP removes activities
	 * above an existing lock screen in the task.
	 */
	public static void startUnlock(Context context) {
		Intent intent = new Intent(context,LockScreenActivity.class);
		intent.putExtra("op", 2);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	/**
	 * Works like startUnlock, but stores intent as the target to open after a correct PIN. The
	 * "startkanbox" extra marks this launch so that onCreate keeps pendingIntent. The caller
	 * chooses the flags.
	 */
	public static void startUnlockWithIntent(Context context, Intent intent, int flags){
		Intent tmpIntent = new Intent(context,LockScreenActivity.class);
		tmpIntent.putExtra("op", 2);
		tmpIntent.putExtra("startkanbox", 1);
		tmpIntent.setFlags(flags);
		pendingIntent = intent;
		context.startActivity(tmpIntent);
	}
	/**
	 * Returned unstarted so the caller can start it for a result. Mode 6 moves to 7 for the
	 * confirmation, and success puts a message under "open_lock".
	 */
	public static Intent createOpenLockIntent(Context context) {
		Intent intent = new Intent(context,LockScreenActivity.class);
		intent.putExtra("op", 6);
		return intent;
	}
	/**
	 * Mode -1 checks the current PIN and, on success, returns a message under "close_lock".
	 */
	public static Intent createCloseLockIntent(Context context) {
		Intent intent = new Intent(context,LockScreenActivity.class);
		intent.putExtra("op", -1);
		return intent;
	}
	/**
	 * Mode 3 checks the old PIN, then runs modes 4 and 5 for the new one, and returns a message
	 * under "modity_lock".
	 */
	public static Intent createModifyLockIntent(Context context) {
		Intent intent = new Intent(context,LockScreenActivity.class);
		intent.putExtra("op", 3);
		return intent;
	}

	/**
	 * showMessage posts what 14 with the text in obj, and requestFinishLogout posts what 15; both
	 * go through this LockScreenHandler, which is given this activity.
	 */
	private Handler messageHandler = new LockScreenHandler(this);
	/**
	 * 锁屏的模式
	 * op 0 空模式 -1 关闭密码锁 2验证密码锁开启kanbox 3 锁屏密码管理模式 4 输入新密码 5 再次输入新密码 6 第1次设置密码 7 第2次设置密码 10 载入kanbox之前的验证
	 */
	private int mode = 0;
	
	// The logout button is actually on a dialog
    private LinearLayout settingDialogView;

	/**
	 * Index of the next field to fill, from 0 to 3. Reaching 4 in onClick triggers verification,
	 * and the delete key moves it back.
	 */
	private int digitIndex = 0;
	private EditText digit1;
	private EditText digit2;
	private EditText digit3;
	private EditText digit4;

	private ImageButton pin0Button;
	private ImageButton pin1Button;
	private ImageButton pin2Button;
	private ImageButton pin3Button;
	private ImageButton pin4Button;
	private ImageButton pin5Button;
	private ImageButton pin6Button;
	private ImageButton pin7Button;
	private ImageButton pin8Button;
	private ImageButton pin9Button;
	private ImageButton pinDeleteButton;
	LoadingDialog loadingDialog;

	private Button backButton;
	/**
	 * Holds the first entry in the set and change flows (modes 4 and 6), which is compared with
	 * confirmPin on the second entry; the verify modes also store the entry here.
	 */
	String firstPin;
	String confirmPin;
	LinearLayout rootLayout;
	
	private TextView promptText; 
	private TextView forgetPasswordButton;

	/**
	 * Set after a correct PIN or a completed set or change. onKeyDown reads it so that back
	 * pressed while still locked is recorded.
	 */
	private boolean unlocked;
	/**
	 * Hosts settingDialogView; the logout and cancel clicks inside it reach onClick.
	 */
	private com.nornevik.tv.view.SlideDialog settingDialog;

	BubbleHandler bubbleHandler; 
	/**
	 * Marks fields before idx as completed, idx as focused and later ones as normal. Any idx
	 * outside 1..3, including 0 and 4, shows the first field focused. Example: idx 2 gives
	 * completed, completed, focused, normal.
	 */
	private void highlightDigit(int idx) {
		switch (idx) {
		case 1:
			digit1.setBackgroundResource(R.drawable.kb_lock_edit_compled);
			digit2.setBackgroundResource(R.drawable.kb_lock_edit_focused);
			digit3.setBackgroundResource(R.drawable.kb_lock_edit_normal);
			digit4.setBackgroundResource(R.drawable.kb_lock_edit_normal);
			break;
		case 2:
			digit1.setBackgroundResource(R.drawable.kb_lock_edit_compled);
			digit2.setBackgroundResource(R.drawable.kb_lock_edit_compled);
			digit3.setBackgroundResource(R.drawable.kb_lock_edit_focused);
			digit4.setBackgroundResource(R.drawable.kb_lock_edit_normal);
			break;
		case 3:
			digit1.setBackgroundResource(R.drawable.kb_lock_edit_compled);
			digit2.setBackgroundResource(R.drawable.kb_lock_edit_compled);
			digit3.setBackgroundResource(R.drawable.kb_lock_edit_compled);
			digit4.setBackgroundResource(R.drawable.kb_lock_edit_focused);
			break;
		default:
			digit1.setBackgroundResource(R.drawable.kb_lock_edit_focused);
			digit2.setBackgroundResource(R.drawable.kb_lock_edit_normal);
			digit3.setBackgroundResource(R.drawable.kb_lock_edit_normal);
			digit4.setBackgroundResource(R.drawable.kb_lock_edit_normal);
			break;
		}
	}
	
	/**
	 * Must run after setContentView, because every later method uses these fields. All keypad and
	 * back clicks are routed to onClick. The forget-password link starts hidden, and the closing
	 * applyMode(0) may show it depending on the intent's mode.
	 */
	private void initViews() {
		rootLayout = (LinearLayout) ViewUtils.findView(this, R.id.main);
		backButton = (Button) ViewUtils.findView(this, R.id.btn_back);
		backButton.setOnClickListener(this);
		promptText = (TextView) findViewById(R.id.lock_code_prompt);
		forgetPasswordButton = (TextView) findViewById(R.id.btn_lock_forget_password);
		forgetPasswordButton.setText(getResources().getString(R.string.pin_forget_password_text));
		forgetPasswordButton.setOnClickListener(this);
		forgetPasswordButton.setVisibility(View.INVISIBLE);

		digit1 = (EditText) findViewById(R.id.lock_digit_1);
		digit2 = (EditText) findViewById(R.id.lock_digit_2);
		digit3 = (EditText) findViewById(R.id.lock_digit_3);
		digit4 = (EditText) findViewById(R.id.lock_digit_4);
		pin0Button = (ImageButton) findViewById(R.id.pin0);
		pin1Button = (ImageButton) findViewById(R.id.pin1);
		pin2Button = (ImageButton) findViewById(R.id.pin2);
		pin3Button = (ImageButton) findViewById(R.id.pin3);
		pin4Button = (ImageButton) findViewById(R.id.pin4);
		pin5Button = (ImageButton) findViewById(R.id.pin5);
		pin6Button = (ImageButton) findViewById(R.id.pin6);
		pin7Button = (ImageButton) findViewById(R.id.pin7);
		pin8Button = (ImageButton) findViewById(R.id.pin8);
		pin9Button = (ImageButton) findViewById(R.id.pin9);
		pinDeleteButton = (ImageButton) findViewById(R.id.pin_del);

		pin0Button.setOnClickListener(this);
		pin1Button.setOnClickListener(this);
		pin2Button.setOnClickListener(this);
		pin3Button.setOnClickListener(this);
		pin4Button.setOnClickListener(this);
		pin5Button.setOnClickListener(this);
		pin6Button.setOnClickListener(this);
		pin7Button.setOnClickListener(this);
		pin8Button.setOnClickListener(this);
		pin9Button.setOnClickListener(this);
		pinDeleteButton.setOnClickListener(this);

		highlightDigit(digitIndex);
		focusFirstPin();
		applyMode(0);
	}
	/**
	 * Empties the given field and points digitIndex at it, so that onClick's following
	 * digitIndex++ makes the next field current. A view that is not one of the four fields changes
	 * nothing.
	 */
	private void clearDigit(View v) {
		if (v == digit1) {
			digit1.setText("");
			digitIndex = 0;
		} else if (v == digit2) {
			digit2.setText("");
			digitIndex = 1;
		} else if (v == digit3) {
			digit3.setText("");
			digitIndex = 2;
		} else if (v == digit4) {
			digit4.setText("");
			digitIndex = 3;
		}
	}
	private void showResourceMessage(int resourceId) {
		showMessage((String) getResources().getText(resourceId));
	}
	/**
	 * Posts to messageHandler instead of showing the text directly; Message.obtain reuses a pooled
	 * message.
	 */
	private void showMessage(String message) {
		Message msg = Message.obtain();
		msg.what = 14;
		msg.obj = message;
		messageHandler.sendMessage(msg);
	}
	/**
	 * Maps digitIndex to its field. Any value outside 1..3, including 4, falls back to the first
	 * field.
	 */
	private EditText getCurrentDigitEdit() {
		switch (digitIndex) {
		case 1:
			return digit2;
		case 2:
			return digit3;
		case 3:
			return digit4;
		default:
			return digit1;
		}
	}
	private void focusFirstPin() {
		pin1Button.requestFocus();
	}
	/**
	 * Clears all four fields and restarts entry at the first. It is called after each failed check
	 * and between the first and second entries.
	 */
	private void resetDigits() {
		digit1.setText("");
		digit2.setText("");
		digit3.setText("");
		digit4.setText("");
		focusFirstPin();
		digitIndex = 0;
	}
	/**
	 * Returns false at the first field that is empty or holds only whitespace.
	 */
	private boolean allDigitsFilled() {
		String text = this.digit1.getText().toString().trim();
		if (text == null || text.equals(""))
			return false;
		text = this.digit2.getText().toString().trim();
		if (text == null || text.equals(""))
			return false;
		text = this.digit3.getText().toString().trim();
		if (text == null || text.equals(""))
			return false;
		text = this.digit4.getText().toString().trim();
		if (text == null || text.equals(""))
			return false;
		return true;
	}

	/**
	 * Acts on the mode once four digits are in. Modes -1, 2 and 10 compare the entry's MD5 hash
	 * with the stored hash, and mode 3 checks the old PIN before moving to 4. Modes 4 and 6 keep a
	 * first entry and ask again, while 5 and 7 compare both entries and save the new hash. A wrong
	 * or mismatched entry shows a message and clears the fields; modes 5 and 7 also step back to 4
	 * or 6.
	 */
	private void verifyPin() {
		// Read once per check. A null value means no PIN is saved, and then every checking mode
		// rejects the entry.
		final String lockedHash = SessionManager.getInstance().getLoginState().getPinHash();
		switch (this.mode) {
		case -1:
		case 2:
		case 10:
			firstPin = readEnteredPin();
			if (lockedHash != null
					&& lockedHash.equals(CommonUtil.hashBytes("MD5", firstPin.getBytes()))) {
				// Turning the lock off clears the enabled flag in the session, in ActivityRecorder
				// and in the "PinLock" preference, so all three agree.
				if (this.mode == -1) {
					SessionManager.getInstance().getLoginState().setPinEnabled(false);
					SessionManager.getInstance().saveLoginState();
					ActivityRecorder.getInstance().setEnabled(false);
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("PinLock", false).commit();
					finishWithResult();
				}
				unlocked = true;
				// Only a launch through startUnlockWithIntent, which adds "startkanbox", opens the
				// saved target. The target is then nulled so a later unlock does not reopen it.
				if (this.mode == 2 && getIntent().hasExtra("startkanbox") && pendingIntent != null) {
					startActivity(pendingIntent);
					pendingIntent = null;
				}
				finish();
			} else {
				showResourceMessage(R.string.pin_err_password);
				resetDigits();
			}
			break;
		case 3: {
			String oldPinEntered = readEnteredPin();
			if (lockedHash != null
					&& lockedHash.equals(CommonUtil.hashBytes("MD5", oldPinEntered.getBytes()))) {
				// Show the PIN Setting UI
				resetDigits();
				// Example: old PIN 1234 matches, the fields clear, mode becomes 4 and the prompt
				// asks for the new PIN.
				this.mode = 4;
				applyMode(mode);
			} else {
				showResourceMessage(R.string.pin_err_password);
				resetDigits();
			}

		}
			break;
		case 4:
			// The mode changes before the entry is read; applyMode only updates labels, so the
			// digits are still in place for readEnteredPin.
			this.mode = 5;
			applyMode(mode);
			firstPin = readEnteredPin();
			resetDigits();
			break;
		case 5:
			confirmPin = readEnteredPin();
			// Example: a first entry of 1234 and a second of 1243 do not match, so the flow
			// returns to mode 4 and both entries are asked for again.
			if (firstPin.equals(confirmPin)) {
				// A change only replaces the hash and leaves the enabled flag as it is.
				SessionManager.getInstance().getLoginState().setPinHash(CommonUtil.hashBytes("MD5", firstPin.getBytes()));
				SessionManager.getInstance().saveLoginState();
				unlocked = true;
				finishWithResult();
			} else {
				showResourceMessage(R.string.pin_not_match);
				this.mode = 4;
				applyMode(mode);
				resetDigits();
			}
			break;
		case 6:
			this.mode = 7;
			applyMode(mode);
			firstPin = readEnteredPin();
			resetDigits();
			break;
		case 7:
			confirmPin = readEnteredPin();
			if (firstPin.equals(confirmPin)) {
				// Enabling writes the flag to the session, ActivityRecorder and the "PinLock"
				// preference, which are the same three places mode -1 clears.
				SessionManager.getInstance().getLoginState().setPinEnabled(true);
				SessionManager.getInstance().getLoginState().setPinHash(CommonUtil.hashBytes("MD5", firstPin.getBytes()));
				SessionManager.getInstance().saveLoginState();
				ActivityRecorder.getInstance().setEnabled(true);
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("PinLock", true).commit();
				unlocked = true;
				finishWithResult();
			} else {
				showResourceMessage(R.string.pin_not_match);
				this.mode = 6;
				applyMode(mode);
				resetDigits();
			}
			break;
		}
	}
	/**
	 * Joins the four field texts in order, so fields 1, 2, 3 and 4 give "1234"; this string is
	 * what gets hashed.
	 */
	private String readEnteredPin() {
		return digit1.getText().toString() + digit2.getText().toString()
				+ digit3.getText().toString() + digit4.getText().toString();
	}
	
	/**
	 * Shows the loading dialog with the logging-out text, then starts the logout task with a
	 * LockScreenCallback bound to this activity.
	 */
	private void startLogout() {
        loadingDialog.setMessage(getResources().getString(R.string.kb_message_logouting));
        loadingDialog.show();
        CommonUtils.startTask(new LockScreenCallback(this));
        return;
    }

    /**
     * Opens the welcome screen before notifying the activity stack, then confirms the logout with
     * a toast.
     */
    final void finishLogout() {
        Welcome.start(this);
        ActivityStack.getInstance().notifyFinish();
        
        NornevikApplication2.getInstance().getToastHandler().showToast(R.string.kb_logout_ok);
        return;
    }
    // Updates the title and prompt for the given mode; 0 reads the mode from the intent
    private void applyMode(int theMode) {
    	// A nonzero mode only updates labels. The forget-password link keeps the visibility set by
    	// the initial call.
    	if (theMode != 0) {
			mode = theMode;
			switch (this.mode) {
			case 4:
				promptText.setText(R.string.pin_input_new_password);
				break;
			case 5:
				promptText.setText(R.string.pin_input_new_password_again);
				break;
			case 6:
				backButton.setText(getResources().getString(R.string.pin_lock_open_title));
				promptText.setText(R.string.pin_set_password);
				break;
			case 7:
				promptText.setText(R.string.pin_set_password_again);
				break;
			case 3:
				backButton.setText(getResources().getString(R.string.pin_lock_modity_title));
				promptText.setText(R.string.pin_input_old_password);
				break;
			case 10:
			case 2:
				// The unlock modes hide the back button, leaving the PIN or the forget-password
				// link as the only ways forward.
				backButton.setVisibility(View.INVISIBLE);
				promptText.setText(R.string.pin_input_old_password);
				break;
			case -1:
				backButton.setText(getResources().getString(R.string.pin_lock_close_title));
				promptText.setText(R.string.pin_input_old_password);
				break;
			}
		} else {
			// Without an "op" extra the mode stays 0, which no case handles, so the labels stay as
			// they are in the layout.
			Intent intent = getIntent();
			if (intent != null) {
				mode = intent.getIntExtra("op", 0);
			}

			switch (mode) {
			case 2:
			case 10:
				backButton.setVisibility(View.INVISIBLE);
				forgetPasswordButton.setVisibility(View.VISIBLE);
				promptText.setText(R.string.pin_input_password);
				break;
			case 6:
				backButton.setText(getResources().getString(R.string.pin_lock_open_title));
				forgetPasswordButton.setVisibility(View.INVISIBLE);
				promptText.setText(R.string.pin_set_password);
				break;
			case 3:
				// Modify PIN
				backButton.setText(getResources().getString(R.string.pin_lock_modity_title));
				forgetPasswordButton.setVisibility(View.VISIBLE);
				promptText.setText(R.string.pin_input_old_password);
				break;
			case -1:
				backButton.setText(getResources().getString(R.string.pin_lock_close_title));
				forgetPasswordButton.setVisibility(View.VISIBLE);
				promptText.setText(R.string.pin_input_password);
				break;
			}

		}
    }
	/**
	 * Posts message 15 to messageHandler instead of acting in the caller's context.
	 */
	public void requestFinishLogout() {
		messageHandler.sendEmptyMessage(15);
	}
	
	/**
	 * Returns RESULT_OK with the launch intent and adds a success text keyed by the mode that just
	 * completed: 7 gives "open_lock", 5 gives "modity_lock" and -1 gives "close_lock". Other modes
	 * add no extra.
	 */
	private void finishWithResult() {
		Intent mainIntent = getIntent();
		if (this.mode == 7) {
			mainIntent.putExtra("open_lock", getResources().getString(R.string.pin_setting_success));
		} else if (this.mode == 5) {
			mainIntent.putExtra("modity_lock", getResources().getString(R.string.pin_change_password_success));
		} else if (this.mode == -1) {
			mainIntent.putExtra("close_lock", getResources().getString(R.string.pin_setting_close_success));
		}
		setResult(RESULT_OK, mainIntent);
		finish();
	}
	
    @Override
    public void onClick(View v) {
    	 // The current field is taken before the click is handled; a digit key writes into it and
    	 // advances digitIndex. Example: with 1 and 2 entered, digitIndex is 2, so pressing 7
    	 // fills the third field and highlights the fourth.
    	 EditText targetView = getCurrentDigitEdit();
         focusFirstPin();
         if (v == pin0Button) {
             clearDigit(targetView);
             targetView.setText("0");
             digitIndex++;
             highlightDigit(digitIndex);
         }
         else
             if (v == pin1Button) {
                 clearDigit(targetView);
                 targetView.setText("1");
                 digitIndex++;
                 highlightDigit(digitIndex);
             }
             else
                 if (v == pin2Button) {
                     clearDigit(targetView);
                     targetView.setText("2");
                     digitIndex++;
                     highlightDigit(digitIndex);
                 }
                 else
                     if (v == pin3Button) {
                         clearDigit(targetView);
                         targetView.setText("3");
                         digitIndex++;
                         highlightDigit(digitIndex);
                     }
                     else
                         if (v == pin4Button) {
                             clearDigit(targetView);
                             targetView.setText("4");
                             digitIndex++;
                             highlightDigit(digitIndex);
                         }
                         else
                             if (v == pin5Button) {
                                 clearDigit(targetView);
                                 targetView.setText("5");
                                 digitIndex++;
                                 highlightDigit(digitIndex);
                             }
                             else
                                 if (v == pin6Button) {
                                     clearDigit(targetView);
                                     targetView.setText("6");
                                     digitIndex++;
                                     highlightDigit(digitIndex);
                                 }
                                 else
                                     if (v == pin7Button) {
                                         clearDigit(targetView);
                                         targetView.setText("7");
                                         digitIndex++;
                                         highlightDigit(digitIndex);
                                     }
                                     else
                                         if (v == pin8Button) {
                                             clearDigit(targetView);
                                             targetView.setText("8");
                                             digitIndex++;
                                             highlightDigit(digitIndex);
                                         }
                                         else
                                             if (v == pin9Button) {
                                                 clearDigit(targetView);
                                                 targetView.setText("9");
                                                 digitIndex++;
                                                 highlightDigit(digitIndex);
                                             }
                                             else
                                                 if (v == pinDeleteButton) {
                                                     // At the first field there is nothing to delete.
                                                     if (digitIndex == 0) {
                                                         return;
                                                     }
                                                     // Steps back, clears the previous field and
                                                     // highlights it as focused again.
                                                     digitIndex--;
                                                     targetView = getCurrentDigitEdit();
                                                     targetView.setText("");
                                                     clearDigit(targetView);
                                                     highlightDigit(digitIndex);
                                                 }
                                                 else if(v.getId() == R.id.btn_lock_forget_password){
                                                	 // The forget-password link opens a slide dialog that
                                                	 // cannot be cancelled and offers logout or cancel.
                                                	 settingDialog.setContent(settingDialogView);
                                                	 settingDialog.setCancelable(false);
                                                	 settingDialog.show();
                                                 }
                                                 else if(v.getId() == R.id.logout){
                                					startLogout();
                                				}else if(v.getId() == R.id.cancel){
                                					if(settingDialog.isShowing())
                                						settingDialog.dismiss();
                                				}else if(v.getId() == R.id.btn_back){
                                					finish();
                                				}
         // After the fourth digit, the entry is verified only if every field has text; otherwise
         // entry restarts at the first field without clearing it.
         if(digitIndex == 4){
        	 if(allDigitsFilled()){
        		 verifyPin();
        	 }else{
        		 focusFirstPin();
        		 digitIndex = 0;
        	 }
        	    	 
         }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.kb_pin_lock);
    	 LinearLayout mRootLayout = (LinearLayout) ViewUtils.findView(this, R.id.main);
         

         // Set the background image
         int screenHeight = NornevikApplication2.getInstance().getScreenHeight();
         Bitmap bmp = BitmapCache.getInstance().getBitmap("main_bg", 0, 0);
         if (bmp == null) {
             // On a cache miss the background is decoded sampled to the screen height, and it is
             // cached under "main_bg" only if decoding succeeded.
             bmp = CommonUtils.decodeSampledResource(this.getResources(), R.drawable.main_bg, screenHeight);
             if (bmp != null) {
                 BitmapCache.getInstance().putBitmap("main_bg", bmp);
             }
         }

         if (bmp != null) {
             Drawable bgDrawable = new BitmapDrawable(this.getResources(), bmp);
             mRootLayout.setBackgroundDrawable(bgDrawable);
         }
    	initViews();
    	loadingDialog = LoadingDialog.create(this);

    	settingDialog = new com.nornevik.tv.view.SlideDialog(this, rootLayout);
        settingDialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.setting_dialog_content_view, null);
        ViewUtils.findChildView(settingDialogView, R.id.logout).setOnClickListener(this);
        ViewUtils.findChildView(settingDialogView, R.id.cancel).setOnClickListener(this);

    	bubbleHandler = new BubbleHandler( NornevikApplication2.getInstance().getBaseContext());
    	// Ordinary launches drop any pendingIntent left from an earlier startUnlockWithIntent, so
    	// a plain unlock never opens it.
    	if(!getIntent().hasExtra("startkanbox")){
    		pendingIntent = null;
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = super.onKeyDown(keyCode, event);
    	// The default back handling runs first. A back press while still locked in mode 2 or 10 is
    	// then recorded as user input on ActivityRecorder.
    	if(keyCode == KeyEvent.KEYCODE_BACK && unlocked == false){
    		 if(mode == 10 || mode == 2){
    			 ActivityRecorder.getInstance().markUserInput();
    		 }
    	}
    	return ret;
    }
    @Override
    protected void onNewIntent(Intent newIntent) {
    	super.onNewIntent(newIntent);
    	if (newIntent != null) {
			// Only the mode changes. The labels are not redrawn, and getIntent keeps returning the
			// launch intent.
			mode = newIntent.getIntExtra("op", 0);
		}
    }
    @Override
	protected void onPause() {
    	// Cancels this screen's pending bubble toasts before pausing.
    	bubbleHandler.cancelToasts();
    	super.onPause();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	if(mode != 3){
    	}
    }
    
}
