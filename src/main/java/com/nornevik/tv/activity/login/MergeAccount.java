/*
 * Shows the kp and tb accounts linked to the session user and lets the user merge them. onCreate
 * builds the views from the user's account list and registers a MergeListener with the controller.
 * Pressing merge shows the loading dialog and sends the two havana ids together with the login
 * name. The listener's result reaches MergeHandler, which uses the tb email, phone and nickname
 * kept here to open the success screen. The listener is removed in onDestroy, and pending toasts
 * are cancelled in onPause.
 */
package com.nornevik.tv.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevik.tv.BubbleHandler;
import com.nornevik.tv.R;
import com.nornevik.tv.account.CommonUtils;
import com.nornevik.tv.activity.BaseActivity;
import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.login.auth.Account;
import com.nornevik.tv.util.ViewUtils;
import com.nornevik.tv.view.LoadingDialog;

import java.util.ArrayList;

public class MergeAccount extends BaseActivity implements View.OnClickListener {

	private TextView kpPhoneName;
	private TextView kpEmailName;
	private TextView tbPhoneName;
	private TextView tbEmailName;
	private TextView tbVipName;
	LinearLayout mainLayout;
	LoadingDialog loadingDialog;
	/**
	 * These three fields are filled by initViews from the last non-kp account. MergeHandler passes
	 * them to MergeAccountSucceed, so they stay null when no such account exists.
	 */
	String tbEmailAddress;
	String tbPhoneNumber;
	String tbNickName;

	private ArrayList accountList;
	BubbleHandler bubbleHandler;
	/**
	 * Created in the field initializer, so this Handler binds to the looper of the thread that
	 * constructs the activity.
	 */
	Handler handler = new MergeHandler(this);
	private MergeListener eventListener;
	private String loginName;

	/**
	 * NEW_TASK lets a non-activity context start this screen. CLEAR_TOP closes any screens above
	 * an existing MergeAccount in the task.
	 */
	public static void start(Context context, String name) {
		Intent intent = new Intent(context, MergeAccount.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("loginName", name);
		context.startActivity(intent);
	}

	/**
	 * Sends the resource text through the handler rather than showing it directly; MergeHandler's
	 * SET_ERROR_MESSAGE case then shows it as a toast.
	 */
	final void showMessage(int textId) {
		Message msg = Message.obtain();
		msg.what = MergeHandler.SET_ERROR_MESSAGE;
		msg.obj = getResources().getText(textId);
		handler.sendMessage(msg);
	}

	private void initViews() {
		mainLayout = (LinearLayout) ViewUtils.findView(this, R.id.main);
		ViewUtils.findView(this, R.id.btn_merge).setOnClickListener(this);
		ViewUtils.findView(this, R.id.btn_back).setOnClickListener(this);
		kpPhoneName = (TextView) ViewUtils.findView(this, R.id.tv_kp_phone_name);
		kpEmailName = (TextView) ViewUtils.findView(this, R.id.tv_kp_email_name);
		tbPhoneName = (TextView) ViewUtils.findView(this, R.id.tv_tb_phone_name);
		tbEmailName = (TextView) ViewUtils.findView(this, R.id.tv_tb_email_name);
		tbVipName = (TextView) ViewUtils.findView(this, R.id.tv_tb_vip_name);
		int height = NornevikApplication2.getInstance().getScreenHeight();
		// The scaled background is cached under its own key, so reopening the screen skips
		// decoding. A failed decode leaves the layout's default background.
		Bitmap background = BitmapCache.getInstance().getBitmap("merge_main_bg", 0, 0);
		if (background == null) {
			background = CommonUtils.decodeSampledResource(getResources(), R.drawable.main_bg, height);
			if (background != null) {
				BitmapCache.getInstance().putBitmap("merge_main_bg", background);
			}
		}
		if(background!=null){
			ViewUtils.findView(this, R.id.main).setBackgroundDrawable(new BitmapDrawable(getResources(), background));
		}
		// The raw list holds Account objects. Access type "2" fills the kp rows and every other
		// type fills the tb rows, so when there are several accounts of one kind, the last one's
		// values remain.
		accountList = SessionManager.getInstance().getUser().getDevices();
		if (accountList != null && accountList.size() > 0) {
			for (int i = 0; i < accountList.size(); i++) {
				Account account = (Account) accountList.get(i);
				if (account.getAccessType().equals("2")) {
					// An empty field hides both the value and its label row; the text is still set
					// afterwards.
					if (TextUtils.isEmpty(account.getEmail())) {
						ViewUtils.setVisibility(kpEmailName, View.GONE);
						ViewUtils.setVisibilityById(this, R.id.kp_email_name, View.GONE);
					}
					if (TextUtils.isEmpty(account.getPhone())) {
						ViewUtils.setVisibility(kpPhoneName, View.GONE);
						ViewUtils.setVisibilityById(this, R.id.kp_phone_name, View.GONE);
					}
					kpEmailName.setText(account.getEmail());
					kpPhoneName.setText(account.getPhone());
				} else {
					tbEmailAddress = account.getEmail();
					tbPhoneNumber = account.getPhone();
					tbNickName = account.getNickName();
					if (TextUtils.isEmpty(tbEmailAddress)) {
						ViewUtils.setVisibility(tbEmailName, View.GONE);
						ViewUtils.setVisibilityById(this, R.id.tb_email_name, View.GONE);
					}
					if (TextUtils.isEmpty(tbPhoneNumber)) {
						ViewUtils.setVisibility(tbPhoneName, View.GONE);
						ViewUtils.setVisibilityById(this, R.id.tb_phone_name, View.GONE);
					}
					if (TextUtils.isEmpty(tbNickName)) {
						ViewUtils.setVisibility(tbVipName, View.GONE);
						ViewUtils.setVisibilityById(this, R.id.tb_vip_name, View.GONE);
					}
					tbEmailName.setText(account.getEmail());
					tbPhoneName.setText(account.getPhone());
					tbVipName.setText(account.getNickName());
				}
			}
		}
	}

	/**
	 * Takes the last kp and last tb id from the list; an id stays "" when no account of that kind
	 * is present, or when the user has no account list.
	 */
	private void submitMerge() {
		loadingDialog.setMessage(getResources().getString(R.string.kb_message_merging));
		loadingDialog.show();
		String kpHavanaId = "";
		String tbHavanaId = "";
		int count = accountList == null ? 0 : accountList.size();
		for (int i = 0; i < count; i++) {
			// access type "2" is the kp account, any other type the tb account
			if ("2".equals(((Account) accountList.get(i)).getAccessType())) {
				kpHavanaId = ((Account) accountList.get(i)).getHavanaId();
			} else {
				tbHavanaId = ((Account) accountList.get(i)).getHavanaId();
			}

		}
		// The result arrives later through MergeListener.onMergeAccount. Only MergeHandler
		// dismisses the dialog shown above.
		NornevikController.getInstance().mergeAccount(tbHavanaId, kpHavanaId, loginName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_merge:
			submitMerge();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and views are built before super.onCreate runs. initViews reads
		// SessionManager's user, which must be non-null at this point.
		setContentView(R.layout.kb_login_merge_account);
		initViews();
		loadingDialog = LoadingDialog.create(this);
		bubbleHandler = new BubbleHandler(NornevikApplication2.getInstance().getBaseContext());
		eventListener = new MergeListener(this);
		// Registered after the dialog and bubbleHandler exist, because callbacks post to the
		// handler and MergeHandler uses both of them.
		NornevikController.getInstance().addListener(eventListener);
		if (getIntent() != null) {
			// loginName stays null when there is no intent, and it is then sent to mergeAccount as
			// null.
			loginName = getIntent().getStringExtra("loginName");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Pairs with addListener in onCreate, so the controller stops calling into a destroyed
		// screen.
		NornevikController.getInstance().removeListener(eventListener);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Toasts still pending are dropped once the screen leaves the foreground.
		bubbleHandler.cancelToasts();
		super.onPause();
	}
}
