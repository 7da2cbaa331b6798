/*
 * Collects an account name, password and verification code, checks them locally, and sends them to
 * NornevikController to obtain a token; LoginListener, registered in onCreate and removed in
 * onDestroy, receives the controller's results. Feedback text reaches LoginHandler as Message
 * objects through showError and showMessage. The verification image is reloaded by LoadImageTask,
 * which receives verificationTag through the ImageView's tag. The account field is prefilled with
 * the session user's nickname, and the background bitmap is shared through BitmapCache.
 */
package com.nornevik.tv.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornevik.tv.R;
import com.nornevik.tv.BubbleHandler;
import com.nornevik.tv.activity.BaseActivity;
import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.account.CommonUtils;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.login.auth.TokenInfo;
import com.nornevik.tv.util.ViewUtils;
import com.nornevik.tv.view.LoadingDialog;

/**
 * Password login screen; credentials are checked locally, then sent through NornevikController, and
 * results come back through LoginListener.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = LoginActivity.class.getSimpleName();

    LinearLayout rootLayout;
    EditText accountInput;
    private EditText passwordInput;
    private EditText verificationInput;
    ImageView verificationImage;
    ProgressBar verificationProgress;
    LinearLayout verificationLayout;
    TextView verificationError;

    /**
     * State for the current verification image: verificationToken is sent with each login request,
     * and verificationTag is passed to LoadImageTask through the ImageView tag; both stay null
     * until assigned.
     */
    String verificationToken;
    String verificationTag;

    LoadingDialog loadingDialog;
    Handler handler = new LoginHandler(this);

    private LoginListener listener;
    BubbleHandler bubbleHandler;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Sends a ready-made string with SET_TIP_MESSAGE, whereas showMessage resolves a resource id
     * and uses SET_ERROR_MESSAGE; the two differ only in message code and where the text comes
     * from.
     */
    void showError(String msg) {
        Message message = Message.obtain();
        message.what = LoginHandler.SET_TIP_MESSAGE;
        message.obj = msg;
        handler.sendMessage(message);
    }

    final void showMessage(int msgId) {
        Message msg = Message.obtain();
        msg.what = LoginHandler.SET_ERROR_MESSAGE;
        msg.obj = getResources().getText(msgId);
        handler.sendMessage(msg);
    }

    /**
     * Returns without any request when validateInput fails, because that method has already queued
     * its own message. Account and password are trimmed, but the verification code is sent exactly
     * as typed, together with verificationToken.
     */
    private void login() {
        if (!validateInput())
            return;
        loadingDialog.setMessage(getResources().getString(R.string.kb_message_logining));
        loadingDialog.show();
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        NornevikController.getInstance().loginToGetToken(account, password, verificationInput.getText().toString(), verificationToken);
    }

    /**
     * Logs in with the access token held by TokenInfo instead of a password, using the trimmed
     * account text currently in the field.
     */
    final void loginWithDeviceKey() {
        String account = accountInput.getText().toString().trim();
        String accessToken = TokenInfo.getInstance().getAccessToken();
        NornevikController.getInstance().loginWithToken(account, accessToken);
    }

    /**
     * The tag must be set before the task starts so LoadImageTask can read it from the view. When
     * this runs on the main thread, as from onClick, the view changes below take effect before the
     * task's result can reach the UI, so the old image and error stay hidden and the progress bar
     * shows while loading.
     */
    final void refreshVerificationCode() {
        verificationImage.setTag(verificationTag);
        new LoadImageTask(LoginActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, verificationImage);
        verificationInput.setText("");
        verificationImage.setVisibility(View.GONE);
        verificationProgress.setVisibility(View.VISIBLE);
        verificationError.setVisibility(View.GONE);
    }

    /**
     * Checks in this order and reports only the first failure: empty account, empty password,
     * password shorter than 6, password longer than 34, then account longer than 55. Lengths are
     * taken after trim, so a password of seven spaces counts as empty. Example: account "bob" with
     * password "abc12" has 5 characters and yields error_password_less_six_bigits, while "abc123"
     * has 6 and passes.
     */
    public boolean validateInput() {
        boolean ret = false;
        final String account = accountInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();

        if (account == null || account.length() == 0) {
            showMessage(R.string.account_none_err);
        } else if (password == null || password.length() == 0) {
            showMessage(R.string.error_password_none);
        } else {
            if (password.length() < 6) {
                showMessage(R.string.error_password_less_six_bigits);
            } else if (password.length() > 34) {
                showMessage(R.string.error_password_more_34_bigits);
            } else {
                if (account.length() > 55) {
                    showMessage(R.string.account_err);
                } else {
                    ret = true;
                }
            }
        }

        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            this.finish();
            break;

        case R.id.btn_refresh:
            refreshVerificationCode();
            break;

        case R.id.btn_login:
            login();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        rootLayout = (LinearLayout) ViewUtils.findView(this, R.id.main);
        accountInput = (EditText) ViewUtils.findView(this, R.id.et_account);
        passwordInput = (EditText) ViewUtils.findView(this, R.id.et_pwd);

        // The nickname is selected in full, so typing replaces it instead of appending to it.
        String loginName = SessionManager.getInstance().getUser().getNickName();
        if (!TextUtils.isEmpty(loginName)) {
            accountInput.setText(loginName);
            accountInput.setSelection(0, loginName.length());
        }
        /**
         * 注册监听器
         */
        ViewUtils.findView(this, R.id.btn_login).setOnClickListener(this);
        ViewUtils.findView(this, R.id.btn_back).setOnClickListener(this);
        listener = new LoginListener(this);
        NornevikController.getInstance().addListener(listener);
        loadingDialog = LoadingDialog.create(this);
        // Built on the application's base context rather than on this activity.
        bubbleHandler = new BubbleHandler(NornevikApplication2.getInstance().getBaseContext());

        //验证码
        ViewUtils.findView(this, R.id.btn_refresh).setOnClickListener(this);
        verificationImage = (ImageView) ViewUtils.findView(this, R.id.iv_verification_code);
        verificationProgress = (ProgressBar) ViewUtils.findView(this, R.id.verification_code_pgogressbar);
        verificationError = (TextView) ViewUtils.findView(this, R.id.verification_code_error_text);
        verificationInput = (EditText) ViewUtils.findView(this, R.id.et_verification_code);
        verificationLayout = (LinearLayout) ViewUtils.findView(this, R.id.lin_ver_code);

        // Uses a cache key separate from the activation screen's even though both decode main_bg;
        // on a miss the drawable is decoded sampled to the screen height and cached, and a null
        // result leaves the default background.
        String key = "login_activity_main_bg";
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

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in onCreate so the controller stops delivering results to
        // this activity.
        NornevikController.getInstance().removeListener(listener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        bubbleHandler.cancelToasts();
        super.onPause();
    }
}
