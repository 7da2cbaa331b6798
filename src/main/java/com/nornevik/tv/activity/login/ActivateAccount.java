/*
 * Shows an activation screen for a login name received in the launch intent, and on the activate
 * button asks NornevikController to activate the service for the current user's first device. An
 * ActivateListener is registered with the controller in onCreate and removed in onDestroy, so
 * controller results reach this screen only while it exists. Text for the user goes to handler as
 * Message objects rather than being set on views here, and the background bitmap is shared through
 * BitmapCache.
 */
package com.nornevik.tv.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.nornevik.tv.R;
import com.nornevik.tv.BubbleHandler;
import com.nornevik.tv.activity.BaseActivity;
import com.nornevik.tv.activity.Web;
import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.account.CommonUtils;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.login.auth.Account;
import com.nornevik.tv.util.ViewUtils;
import com.nornevik.tv.view.LoadingDialog;

import java.util.ArrayList;

/**
 * Screen where the signed-in user activates the service for a login name passed in by launch();
 * the result arrives through ActivateListener registered with NornevikController.
 */
public class ActivateAccount extends BaseActivity implements View.OnClickListener {
    LinearLayout mainLayout;
    Handler handler = new ActivateHandler(this);
    BubbleHandler bubbleHandler;
    private ActivateListener listener;
    LoadingDialog loadingDialog;
    private String loginName;

    /**
     * NEW_TASK lets a non-Activity context start this screen, and CLEAR_TOP clears activities
     * above an existing instance in the task; the name is stored under the loginName extra that
     * onCreate reads back.
     */
    public static void launch(Context context, String loginName) {
        Intent intent = new Intent(context, ActivateAccount.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("loginName", loginName);
        context.startActivity(intent);
    }

    /**
     * Resolves the string resource here and hands the text to handler with what set to
     * SET_ERROR_MESSAGE, so callers pass only a resource id and ActivateHandler decides how to
     * show it.
     */
    final void showMessage(int msgId) {
        Message msg = Message.obtain();
        msg.what = ActivateHandler.SET_ERROR_MESSAGE;
        msg.obj = getResources().getText(msgId);
        handler.sendMessage(msg);
    }

    /**
     * Shows the loading dialog before the request is sent; nothing in this method hides it again.
     */
    private void activate() {
        loadingDialog.setMessage(getResources().getString(R.string.kb_message_activating));
        loadingDialog.show();
        // Only the first device is used, so the user must have at least one; an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        ArrayList<Account> accounts = SessionManager.getInstance().getUser().getDevices();
        NornevikController.getInstance().activateService(accounts.get(0).getHavanaId(), loginName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            this.finish();
            break;

        case R.id.btn_activate:
            activate();
            break;

        case R.id.btn_protocol:
            Web.start(this, "http://www.vendor.example/related/agreement");
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.kb_login_activate);
        mainLayout = (LinearLayout) ViewUtils.findView(this, R.id.main);

        ViewUtils.findView(this, R.id.btn_activate).setOnClickListener(this);
        ViewUtils.findView(this, R.id.btn_protocol).setOnClickListener(this);
        ViewUtils.findView(this, R.id.btn_back).setOnClickListener(this);

        loadingDialog = LoadingDialog.create(this);

        bubbleHandler = new BubbleHandler(NornevikApplication2.getInstance().getBaseContext());

        // Looks up a cache key used only by this screen; on a miss main_bg is decoded sampled to
        // the screen height and cached, and a failed decode (null) leaves the layout's default
        // background.
        String key = "activate_main_bg";
        int maxImgHeight = NornevikApplication2.getInstance().getScreenHeight();
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(key, 0, 0);
        if (bitmap == null) {
            bitmap = CommonUtils.decodeSampledResource(getResources(), R.drawable.main_bg, maxImgHeight);
            if (bitmap != null) {
                BitmapCache.getInstance().putBitmap(key, bitmap);
            }
        }

        if (bitmap != null) {
            View mainLayout = ViewUtils.findView(this, R.id.main);
            mainLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }


        // Removal in onDestroy pairs with this registration, so the controller does not keep
        // calling into a destroyed activity.
        listener = new ActivateListener(this);
        NornevikController.getInstance().addListener(listener);

        // getStringExtra returns null when the extra is missing, and that null is then passed
        // unchanged to activateService.
        if (getIntent() != null) {
            loginName = getIntent().getStringExtra("loginName");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        NornevikController.getInstance().removeListener(listener);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cancels pending bubble toasts when the screen leaves the foreground.
        bubbleHandler.cancelToasts();
        super.onPause();
    }
}
