/*
 * Shows a QR code to be scanned, in one of three modes chosen by the type extra: "login_type",
 * "register_type", or any other value for a generic page. onCreate builds the views for the mode
 * and derives deviceId and tvKey, and each onResume checks the network, subscribes the notice
 * client in login and register modes, and either starts LoadQrImageTask or redisplays qrBitmap.
 * onPause stops the notice client and cancels the image task, and onDestroy recycles the bitmap.
 * In register mode the login button relaunches this screen in login mode, and in login mode a
 * layout opens the password LoginActivity.
 */
package com.nornevik.tv.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornevik.tv.R;
import com.nornevik.tv.activity.BaseActivity;
import com.nornevik.tv.account.CommonUtils;
import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.http2.ServerUrls;
import com.nornevik.tv.lib.launch.CommonUtil;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.network.NetworkUtils;
import com.nornevik.tv.lib.notice.NoticeClient;
import com.nornevik.tv.lib.notice.NoticeClientImpl;
import com.nornevik.tv.util.ViewUtils;
import com.nornevik.tv.view.SlideDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 扫二维码 登录界面入口
 */
public class LoginFromQRCode extends BaseActivity implements View.OnClickListener {
    /**
     * Text for the back button and the mode selector, both read from the launch intent in
     * initViews.
     */
    private String title;
    private String type;
    private Button backButton;
    private Button loginButton;
    private TextView declareText;
    private TextView tipsText;
    private ImageView declareImage;
    private ImageView pointImage;
    private LinearLayout loginLayout;
    private String qrUrl;
    /**
     * The loaded QR image; while it is non-null onResume shows it without fetching again, and
     * onDestroy recycles it.
     */
    Bitmap qrBitmap;
    ImageView qrImage;
    ProgressBar qrProgress;
    TextView qrStatusText;
    LinearLayout loadingLayout;
    /**
     * tvKey is the hash of deviceId as a decimal string; both are embedded in the QR target in
     * login and register modes.
     */
    private String tvKey;
    private String deviceId;
    /**
     * Current image download; onPause cancels it and resets it to null.
     */
    private LoadQrImageTask qrTask;
    /**
     * Subscribed in onResume and stopped in onPause, in login and register modes only.
     */
    private NoticeClient loginSession;

    SlideDialog disconnectDialog;

    /**
     * Any type other than the two known values selects the generic page; NEW_TASK lets a
     * non-Activity context start this screen, and CLEAR_TOP clears activities above an existing
     * instance in the task.
     */
    public static void launch(Context context, String title, String type) {
        Intent intent = new Intent(context, LoginFromQRCode.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void initViews() {
        backButton = (Button) ViewUtils.findView(this, R.id.btn_back);
        loginButton = (Button) ViewUtils.findView(this, R.id.btn_login);
        declareText = (TextView) ViewUtils.findView(this, R.id.tv_declare);
        tipsText = (TextView) ViewUtils.findView(this, R.id.tv_login_tips);
        declareImage = (ImageView) ViewUtils.findView(this, R.id.iv_declare);
        pointImage = (ImageView) ViewUtils.findView(this, R.id.iv_point);
        loginLayout = (LinearLayout) ViewUtils.findView(this, R.id.linear_login);

        // The dialog's OK button is routed to onClick, which dismisses the dialog only if it is
        // showing.
        disconnectDialog = new SlideDialog(this, ViewUtils.findView(this, R.id.main));
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_network_disconnect, null);
        ViewUtils.findChildView(dialogView, R.id.ok).setOnClickListener(this);
        disconnectDialog.setContent(dialogView);

        // Extras are read here, so type is set before the mode branch below; a missing type falls
        // through to the generic branch.
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");

        // Every decorative image is decoded at half the screen height and cached under a
        // mode-specific key, so a later visit can take it from the cache instead of decoding
        // again.
        int maxImgHeight = NornevikApplication2.getInstance().getScreenHeight();
        // Login mode shows the layout that opens password login and hides the button that switches
        // to login mode.
        if (!TextUtils.isEmpty(type) && type.equals("login_type")) {
            ViewUtils.setVisibilityById(this, R.id.lin_login, View.VISIBLE);
            backButton.setText(title);
            loginButton.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            declareText.setText(getResources().getString(R.string.kb_activity_qr_login_declare));
            tipsText.setText(getResources().getString(R.string.kb_activity_qr_login_tips));

            String declareKey = "kb_iv_login_declare";
            String linkKey = "kb_iv_point";
            Bitmap declare = BitmapCache.getInstance().getBitmap(declareKey, 0, 0);
            if (declare == null) {
                declare = CommonUtils.decodeSampledResource(getResources(), R.drawable.kb_qr_login_declare, maxImgHeight / 2);
                if (declare != null) {
                    BitmapCache.getInstance().putBitmap(declareKey, declare);
                }
            }

            if (declare != null) {
                declareImage.setImageBitmap(declare);
            }

            // Image sizes are converted from dp, while the margins set on linkParam are raw
            // pixels.
            RelativeLayout.LayoutParams declareParam = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(this, 514.0f), CommonUtils.dpToPx(this, 341.0f));
            declareParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_declare);
            declareParam.addRule(RelativeLayout.BELOW, R.id.tv_declare);
            declareImage.setLayoutParams(declareParam);

            Bitmap link = BitmapCache.getInstance().getBitmap(linkKey, 0, 0);
            if (link == null) {
                link = CommonUtils.decodeSampledResource(getResources(), R.drawable.kb_ic_qr_login_link, maxImgHeight / 2);
                if (link != null) {
                    BitmapCache.getInstance().putBitmap(linkKey, link);
                }
            }

            if (link != null) {
                pointImage.setImageBitmap(link);
            }

            RelativeLayout.LayoutParams linkParam = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(this, 96.0f), CommonUtils.dpToPx(this, 178.0f));
            linkParam.setMargins(14, 0, 14, 0);
            linkParam.addRule(RelativeLayout.CENTER_VERTICAL);
            linkParam.addRule(RelativeLayout.RIGHT_OF, R.id.iv_declare);

            pointImage.setLayoutParams(linkParam);

        } else if (!TextUtils.isEmpty(type) && type.equals("register_type")) {
            ViewUtils.setVisibilityById(this, R.id.lin_login, View.VISIBLE);
            backButton.setText(title);
            loginButton.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            declareText.setText(getResources().getString(R.string.kb_activity_qr_register_declare));
            tipsText.setText(getResources().getString(R.string.kb_activity_qr_register_tips));

            String declareKey = "kb_iv_register_declare";
            String linkKey = "kb_iv_register_arrows";
            Bitmap declare = BitmapCache.getInstance().getBitmap(declareKey, 0, 0);
            if (declare == null) {
                declare = CommonUtils.decodeSampledResource(getResources(), R.drawable.kb_qr_register_declare, maxImgHeight / 2);
                if (declare != null) {
                    BitmapCache.getInstance().putBitmap(declareKey, declare);
                }
            }
            if (declare != null) {
                declareImage.setImageBitmap(declare);
            }

            RelativeLayout.LayoutParams declareParam = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(this, 448.0f), CommonUtils.dpToPx(this, 321.0f));
            declareParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            declareParam.addRule(RelativeLayout.BELOW, R.id.tv_declare);
            declareImage.setLayoutParams(declareParam);

            Bitmap link = BitmapCache.getInstance().getBitmap(linkKey, 0, 0);
            if (link == null) {
                link = CommonUtils.decodeSampledResource(getResources(), R.drawable.kb_ico_register_arrows, maxImgHeight / 2);
                if (link != null) {
                    BitmapCache.getInstance().putBitmap(linkKey, link);
                }
            }

            if (link != null) {
                pointImage.setImageBitmap(link);
            }

            RelativeLayout.LayoutParams linkParam = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(this, 222.0f), CommonUtils.dpToPx(this, 146.0f));
            linkParam.setMargins(14, 0, 14, 0);
            linkParam.addRule(RelativeLayout.CENTER_VERTICAL);
            linkParam.addRule(RelativeLayout.RIGHT_OF, R.id.iv_declare);
            pointImage.setLayoutParams(linkParam);

        } else {
            ViewUtils.setVisibilityById(this, R.id.lin_login, View.GONE);
            backButton.setText(title);
            declareText.setText(getResources().getString(R.string.kb_activity_qr_upload_declare));
            tipsText.setText(getResources().getString(R.string.kb_activity_qr_register_tips));

            RelativeLayout.LayoutParams declareParam;
            String declareKey = "kb_iv_register_declare";
            String linkKey = "kb_iv_register_arrows";

            Bitmap declare = BitmapCache.getInstance().getBitmap(declareKey, 0, 0);
            if (declare == null) {
                declare = CommonUtils.decodeSampledResource(getResources(), R.drawable.kb_qr_register_declare, maxImgHeight / 2);
                if (declare != null) {
                    BitmapCache.getInstance().putBitmap(declareKey, declare);
                }
            }

            if (declare != null) {
                declareImage.setImageBitmap(declare);
            }

            declareParam = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(this, 448.0f), CommonUtils.dpToPx(this, 321.0f));
            declareParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            declareParam.addRule(RelativeLayout.BELOW, R.id.tv_declare);
            declareImage.setLayoutParams(declareParam);

            Bitmap link = BitmapCache.getInstance().getBitmap(linkKey, 0, 0);
            if (link == null) {
                link = CommonUtils.decodeSampledResource(getResources(), R.drawable.kb_ico_register_arrows, maxImgHeight / 2);
                if (link != null) {
                    BitmapCache.getInstance().putBitmap(linkKey, link);
                }
            }

            if (link != null) {
                pointImage.setImageBitmap(link);
            }

            RelativeLayout.LayoutParams linkParam = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(this, 222.0f), CommonUtils.dpToPx(this, 146.0f));
            linkParam.setMargins(14, 0, 14, 0);
            linkParam.addRule(RelativeLayout.CENTER_VERTICAL);
            linkParam.addRule(RelativeLayout.RIGHT_OF, R.id.iv_declare);
            pointImage.setLayoutParams(linkParam);

        }
        // The QR views are looked up after the mode branches and before onCreate hides qrImage.
        loadingLayout = (LinearLayout) ViewUtils.findView(this, R.id.lin_pb);
        qrImage = (ImageView) ViewUtils.findView(this, R.id.iv_qr_code);
        qrProgress = (ProgressBar) ViewUtils.findView(this, R.id.pb_qr_code);
        qrStatusText = (TextView) ViewUtils.findView(this, R.id.tv_qr_code);

        // loginLayout takes clicks as well; onClick opens LoginActivity for it.
        loginButton.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);


        // Uses a cache key separate from the other login screens' keys; a failed decode leaves the
        // default background.
        String mainBgKey = "login_main_bg";
        Bitmap mainBg = BitmapCache.getInstance().getBitmap(mainBgKey, 0, 0);
        if (mainBg == null) {
            mainBg = CommonUtils.decodeSampledResource(getResources(), R.drawable.main_bg, maxImgHeight);
            if (mainBg != null) {
                BitmapCache.getInstance().putBitmap(mainBgKey, mainBg);
            }
        }

        if (mainBg != null) {
            View mainLayout = ViewUtils.findView(this, R.id.main);
            mainLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mainBg));
        }
    }

    /**
     * Builds the image URL and starts the download. In login and register modes the encoded target
     * carries tvKey and deviceId, and other modes encode a fixed page. The target is URL-encoded
     * because it becomes the value of the qr query parameter of the image URL.
     */
    private void loadQrCode() {
        String encodedUrl = null;
        boolean isLoginUrl = "register_type".equals(type) || "login_type".equals(type);
        try {

            if (isLoginUrl) {
                encodedUrl = URLEncoder.encode(String.format("http://www.vendor.example/app/index/?TvKey=%s&DeviceId=%s", tvKey, deviceId), "UTF-8");
            } else {
                encodedUrl = URLEncoder.encode("http://www.vendor.example/app/index/", "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error("LoginFromQRCode", "UnsupportedEncodingException" + e);
        }
        String url = "http://qrcode.vendor.example/qrencode_server/qr.png?qr=";
        qrUrl = url + encodedUrl + "&size=642";
        // The QR image stays hidden and loadingLayout visible until the task's result replaces
        // them.
        qrImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // A new task is needed after each onPause, since an AsyncTask instance can execute only
        // once and running it again would throw IllegalStateException.
        if (qrTask == null) {
            qrTask = new LoadQrImageTask(this);
        }

        qrTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, qrUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            this.finish();
            break;
        case R.id.btn_login:
            // Relaunches this screen in login mode with the login title.
            launch(this, getResources().getString(R.string.kb_activity_qr_login_title), "login_type");
            break;
        case R.id.linear_login:
            LoginActivity.launch(this);
            break;
        case R.id.ok:
            if (disconnectDialog.isShowing()) {
                disconnectDialog.dismiss();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_from_qrcode);
        initViews();

        qrImage.setVisibility(View.GONE);
        // The notice client must exist before onResume subscribes it.
        loginSession = new NoticeClientImpl();

        // deviceId and tvKey are set after initViews and are first used when onResume builds the
        // QR URL.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        tvKey = String.valueOf(CommonUtil.hashString(deviceId));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the bitmap's pixel memory, and the field is nulled so nothing later uses
        // the recycled bitmap.
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }

    @Override
    protected void onPause() {
        // Stops the notice client only in the modes where onResume subscribed it, and only if it
        // is running.
        if (!TextUtils.isEmpty(type)
                && (type.equals("login_type") || type.equals("register_type"))) {
            if (loginSession.isRunning()) {
                loginSession.stop();
            }
        }
        // cancel(true) may interrupt the download thread; clearing the field makes the next
        // onResume create a new task.
        if (qrTask != null) {
            qrTask.cancel(true);
            qrTask = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network the status text replaces the progress bar and a QrRefreshTask is
        // posted to the main view's queue; the QR load below still starts either way.
        if (NetworkUtils.isNetworkAvailable(this)) {
            qrProgress.setVisibility(View.VISIBLE);
            qrStatusText.setVisibility(View.GONE);
        } else {
            qrProgress.setVisibility(View.GONE);
            qrStatusText.setVisibility(View.VISIBLE);
            ViewUtils.findView(this, R.id.main).post(new QrRefreshTask(this));
        }
        // Subscribes on every resume, matching the stop in onPause.
        if (!TextUtils.isEmpty(type)
                && (type.equals("login_type") || type.equals("register_type"))) {
            CommonUtils.subscribe(loginSession, ServerUrls.noticeUrl, deviceId);
        }

        // qrBitmap survives a pause, so returning to the screen redisplays it without a new
        // download.
        if (null == qrBitmap) {
            loadQrCode();// 加载二维码
        } else {
            qrImage.setImageDrawable(new BitmapDrawable(getResources(), qrBitmap));
            qrImage.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
        // Focus goes to whichever login entry is visible, the button being checked first.
        if (loginButton.getVisibility() == View.VISIBLE) {
            loginButton.requestFocus();
        } else if (loginLayout.getVisibility() == View.VISIBLE) {
            loginLayout.requestFocus();
        }
    }
}
