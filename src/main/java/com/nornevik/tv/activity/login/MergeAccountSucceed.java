/*
 * Confirms a finished merge by showing the tb account's email, phone and nickname, which arrive as
 * intent extras. An empty extra hides both its value and its label. The merge button opens the
 * main screen and tells the activity stack to finish, while back closes only this screen. The
 * background is decoded once at screen height and kept in BitmapCache under its own key.
 */
package com.nornevik.tv.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nornevik.tv.R;
import com.nornevik.tv.account.CommonUtils;
import com.nornevik.tv.activity.BaseActivity;
import com.nornevik.tv.activity.MainActivity;
import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.util.ViewUtils;

public class MergeAccountSucceed extends BaseActivity implements View.OnClickListener {
	private TextView phoneView;
	private TextView emailView;
	private TextView vipView;
	/**
	 * Any of the three values may be null or empty; onCreate hides the matching rows.
	 */
	public static void start(Context context,String email,String phone,String nickName) {
		Intent intent = new Intent(context, MergeAccountSucceed.class);
		intent.putExtra("email", email);
		intent.putExtra("phone", phone);
		intent.putExtra("nickName", nickName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_merge_susseed:
			MainActivity.start(this);
			// The stack is told to finish only after the main screen has been requested, the same
			// order the login handlers use.
			getActivityStack().notifyFinish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.kb_login_merge_succeed);
		ViewUtils.findView(this, R.id.btn_merge_susseed).setOnClickListener(this);
		ViewUtils.findView(this, R.id.btn_back).setOnClickListener(this);
		int height = NornevikApplication2.getInstance().getScreenHeight();
		// This key differs from MergeAccount's, so each screen decodes and caches its own copy of
		// main_bg.
		Bitmap background = BitmapCache.getInstance().getBitmap("merge_successed_main_bg", 0, 0);
		if (background == null) {
			background = CommonUtils.decodeSampledResource(getResources(), R.drawable.main_bg, height);
			if (background != null) {
				BitmapCache.getInstance().putBitmap("merge_successed_main_bg", background);
			}
		}
		if(background!=null){
			ViewUtils.findView(this, R.id.main).setBackgroundDrawable(new BitmapDrawable(getResources(), background));
		}
		phoneView = (TextView) ViewUtils.findView(this, R.id.tv_tb_phone_name);
		emailView = (TextView) ViewUtils.findView(this, R.id.tv_tb_email_name);
		vipView = (TextView) ViewUtils.findView(this, R.id.tv_tb_vip_name);
		Intent data = getIntent();
		if (data != null) {
			String email =data.getStringExtra("email");
			String phone =data.getStringExtra("phone");
			String vipName =data.getStringExtra("nickName");
			// TextUtils.isEmpty treats null and "" alike, so a missing extra also hides its row.
			if(TextUtils.isEmpty(email)){
				ViewUtils.setVisibility(emailView, View.GONE);
				ViewUtils.setVisibilityById(this, R.id.tb_email_name, View.GONE);
			}
			if(TextUtils.isEmpty(phone)){
				ViewUtils.setVisibility(phoneView, View.GONE);
				ViewUtils.setVisibilityById(this, R.id.tb_phone_name, View.GONE);
			}
			if(TextUtils.isEmpty(vipName)){
				ViewUtils.setVisibility(vipView, View.GONE);
				ViewUtils.setVisibilityById(this, R.id.tb_vip_name, View.GONE);
			}
			// Text is set even on hidden rows. A null extra leaves the TextView empty, since
			// setText treats null as empty text.
			emailView.setText(data.getStringExtra("email"));
			phoneView.setText(data.getStringExtra("phone"));
			vipView.setText(data.getStringExtra("nickName"));
		}
		// super.onCreate runs last, after the views are filled, the same order MergeAccount uses.
		super.onCreate(savedInstanceState);
	}
}
