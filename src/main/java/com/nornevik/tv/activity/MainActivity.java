/*
 * Runs the main screen: a left navigation bar with an albums button and a settings button, beside
 * a content area that shows either the photo-flow tabs fragment or the settings fragment. Moving
 * focus onto a nav button is what switches the fragment, and mCurFragTag records which one is
 * showing so repeated focus events do nothing. Switching detaches the other fragment and attaches
 * the chosen one by tag, adding it only on first use. The shared AppGlobals flags leftEdge and
 * backPressed change how focus on the settings button and the Back key are handled. An exit slide
 * dialog is built on Back and dismissed on pause.
 */
package com.nornevik.tv.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.google.tv.leftnavbar.LeftNavBar;
import com.nornevik.tv.AppGlobals;
import com.nornevik.tv.R;
import com.nornevik.tv.albums.PicFlowTabsFragment;
import com.nornevik.tv.albums.SettingFragment;
import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.account.CommonUtils;
import com.nornevik.tv.event.ThumbnailLoader;
import com.nornevik.tv.lib.NornevikApplication2;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.util.ViewUtils;
import com.nornevik.tv.view.SlideDialog;
import com.nornevik.tv.activity.adapter.PicFlowManager;

public class MainActivity extends LoginRequiredActivity implements
        View.OnClickListener, View.OnFocusChangeListener {
    private static final String logTag = MainActivity.class.getSimpleName();
    /**
     * NEW_TASK lets a non-activity Context start this screen, and CLEAR_TOP brings an existing
     * MainActivity to the front and finishes the activities above it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * Filled by getNavBar; onCreate reads this field directly, so getNavBar must run first.
     */
    private LeftNavBar mNavBar;
    /**
     * Either "PicMainFragment" or "SettingFragment". It is set in onCreate, before any focus
     * callback can reach the show methods, which dereference it.
     */
    private String mCurFragTag;
    private PicFlowTabsFragment mPicMainFragment;

    ImageView mNavAlbBtn;

    private ImageView mNavSettingBtn;

    /**
     * Holds the latest exit dialog so onPause can dismiss it; a new one replaces it on each Back
     * press that shows the dialog.
     */
    SlideDialog dlgExit;
    // ----- private methods -----
    private void toggleDisplayOption(int option) {
        boolean value = (mNavBar.getDisplayOptions() & option) != 0;
        mNavBar.setDisplayOptions(value ? 0 : option, option);
    }

    /**
     * Creates the bar once per activity instance and attaches a MainNoopClickListener; later calls
     * return the same bar.
     */
    private LeftNavBar getNavBar() {
        if (mNavBar == null) {
            mNavBar = com.example.google.tv.leftnavbar.LeftNavBarManager.getInstance().getLeftNavBar(this);
            mNavBar.a(new MainNoopClickListener(this));
        }
        return mNavBar;
    }
    /**
     * The button with id cancel gets the go-out-ok label and MainExitClickListener, and the button
     * with id ok gets the cancel label and MainHideClickListener; the second message line is
     * hidden, so only the title text shows.
     */
    private LinearLayout createExitDialog() {
        LinearLayout contentView = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.slide_dialog_content_view, null);

        Button btnOk = (Button) contentView.findViewById(R.id.ok);
        Button btnHide = (Button) contentView.findViewById(R.id.cancel);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.msg1);
        TextView tvSub = (TextView) contentView.findViewById(R.id.msg2);

        btnHide.setText(R.string.nornevik_go_out_ok);
        btnOk.setText(R.string.nornevik_go_out_cancal);
        btnHide.setVisibility(View.VISIBLE);
        btnOk.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.nornevik_go_out_text);
        tvTitle.setVisibility(View.VISIBLE);
        tvSub.setVisibility(View.GONE);
        tvSub.setText(R.string.slide_dlg_del_album_photo_msg2);
        btnHide.setOnClickListener(new MainExitClickListener(this));
        btnOk.setOnClickListener(new MainHideClickListener(this));

        return contentView;
    }

    /**
     * Does nothing when the albums fragment is already showing. Otherwise it moves the highlight
     * from the settings row to the albums row, then swaps fragments in one transaction.
     */
    private void showPicMainFragment() {
        if (!mCurFragTag.equals("PicMainFragment")) {
            ViewUtils.findView(this, R.id.nav_albums_rl)
                    .setBackgroundResource(
                            R.drawable.leftnav_bar_item_background_selected);
            ViewUtils.findView(this, R.id.nav_setting_rl)
                    .setBackgroundColor(0);
            mNavAlbBtn.setSelected(true);

            // Detaching rather than removing keeps SettingFragment in the manager, so it can be
            // attached again later.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            PicFlowTabsFragment picFragment = (PicFlowTabsFragment) getFragmentManager()
                    .findFragmentByTag("PicMainFragment");
            SettingFragment sf = (SettingFragment) getFragmentManager()
                    .findFragmentByTag("SettingFragment");
            if (sf != null) {
                ft.detach(sf);
            }
            // A new instance is added only when no fragment with this tag exists, which avoids
            // stacking duplicates in main_fragment.
            if (picFragment == null) {
                mPicMainFragment = new PicFlowTabsFragment();
                ft.add(R.id.main_fragment, mPicMainFragment, "PicMainFragment");
                Logger.debug(logTag, "mPicMainFragment==null==null");
            } else {
                mPicMainFragment = picFragment;
                ft.attach(mPicMainFragment);
            }

            Logger.debug(logTag, "replace(R.id.main_fragment, mPicMainFragment");
            ft.commit();

            mNavSettingBtn.setSelected(false);

            // Recording the tag makes the guard above skip later focus events while this fragment
            // is shown.
            mCurFragTag = "PicMainFragment";
        }

    }

    /**
     * Mirror of showPicMainFragment: highlights the settings row, detaches the albums fragment and
     * reuses or adds SettingFragment by tag.
     */
    private void showSettingFragment() {
        if (!mCurFragTag.equals("SettingFragment")) {
            ViewUtils.findView(this, R.id.nav_albums_rl)
                    .setBackgroundColor(0);
            ViewUtils.findView(this, R.id.nav_setting_rl)
                    .setBackgroundResource(
                            R.drawable.leftnav_bar_item_background_selected);
            mNavSettingBtn.setSelected(true);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            SettingFragment fragment = (SettingFragment) getFragmentManager()
                    .findFragmentByTag("SettingFragment");
            PicFlowTabsFragment mainFragment = (PicFlowTabsFragment) getFragmentManager()
                    .findFragmentByTag("PicMainFragment");
            if (mainFragment != null) {
                Logger.debug(logTag, "ft.hide(picMainFragment)");
                ft.detach(mainFragment);
            }

            if (fragment == null) {
                ft.add(R.id.main_fragment, new SettingFragment(),
                        "SettingFragment");
                Logger.debug(logTag, "settingfragment==null==null");
            } else {
                ft.attach(fragment);
            }
            Logger.debug(logTag, "replace(R.id.main_fragment, settingfragment");
            ft.commit();

            mNavAlbBtn.setSelected(false);
            mCurFragTag = "SettingFragment";
        }
    }

    /**
     * Every id reaches the default branch, so clicks on the nav buttons have no effect here;
     * fragment switching happens in onFocusChange.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                return;
        }
    }

    // ----- overridden methods -----
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NornevikController.getInstance().login(false);

        // Obtains the bar before the layout is set; the following lines use mNavBar directly.
        getNavBar();
        setContentView(R.layout.activity_main);
        // Each call flips the bit from its current state, so the result depends on the bar's
        // starting options.
        toggleDisplayOption(ActionBar.DISPLAY_SHOW_CUSTOM);
        toggleDisplayOption(ActionBar.DISPLAY_SHOW_TITLE);
        mNavBar.b(false);
        ViewGroup customView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.left_nav_bar, null);
        mNavAlbBtn = (ImageView) ViewUtils.findChildView(customView,
                R.id.nav_albums_btn);
        mNavSettingBtn = (ImageView) ViewUtils.findChildView(customView,
                R.id.nav_setting_btn);
        mNavAlbBtn.setOnFocusChangeListener(this);
        mNavSettingBtn.setOnFocusChangeListener(this);
        mNavAlbBtn.setOnClickListener(this);
        mNavSettingBtn.setOnClickListener(this);
        mNavAlbBtn.setSelected(true);
        mNavSettingBtn.setSelected(false);
        // After a recreation the fragment manager may already hold PicMainFragment; looking it up
        // by tag keeps a second copy from being added.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        mPicMainFragment = (PicFlowTabsFragment) getFragmentManager()
                .findFragmentByTag("PicMainFragment");
        if (mPicMainFragment == null) {
            mPicMainFragment = new PicFlowTabsFragment();
            ft.add(R.id.main_fragment, mPicMainFragment, "PicMainFragment");
            ft.commit();
        }

        mCurFragTag = "PicMainFragment";

        mNavBar.setCustomView(customView);
        // The background is decoded, sampled to the screen height, only on a cache miss under
        // "main_bg", and then cached so later creations reuse the same bitmap.
        int screenHeight = NornevikApplication2.getInstance().getScreenHeight();
        Bitmap bitmap = BitmapCache.getInstance().getBitmap("main_bg", 0, 0);
        if (bitmap == null) {
            bitmap = CommonUtils.decodeSampledResource(getResources(),
                    R.drawable.main_bg, screenHeight);
            if (bitmap != null) {
                BitmapCache.getInstance().putBitmap("main_bg", bitmap);
            }
        }
        // Relies on setCustomView above; the drawable goes on the root view of the custom view.
        if (bitmap != null && mNavBar.getCustomView() != null) {
            BitmapDrawable bg = new BitmapDrawable(getResources(), bitmap);
            mNavBar.getCustomView().getRootView().setBackgroundDrawable(bg);
        }

        getNavBar().a(false);
        // Reset so the first onResume after creation moves focus to the albums button.
        focusRequested = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Clears ThumbnailLoader and drops its listener so it stops calling into this activity,
        // clears PicFlowManager, then asks for garbage collection before the superclass teardown.
        ThumbnailLoader.getInstance().clear();
        ThumbnailLoader.getInstance().setListener(null);
        PicFlowManager.getInstance().clearAll();
        System.gc();
        super.onDestroy();
    }

    private MainFocusHandler mHandler = new MainFocusHandler(this);
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes that arrive before the activity is resumed are ignored, so restoring focus
        // cannot switch fragments.
        if (!isActivityResumed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.nav_albums_btn:
                AppGlobals ag = AppGlobals.getInstance();
                // Any focus change on the albums button, gained or lost, clears leftEdge.
                if (ag.leftEdge) {
                    ag.leftEdge = false;
                }
                // Gaining focus highlights the albums row, resets the settings icon to normal and
                // shows the albums fragment; losing focus only removes the row highlight.
                if (hasFocus) {
                    ViewUtils
                            .findView(this, R.id.nav_albums_rl)
                            .setBackgroundResource(
                                    R.drawable.leftnav_bar_item_background_selected);
                    mNavSettingBtn
                            .setImageResource(R.drawable.leftnav_setting_normal);

                    showPicMainFragment();
                } else {
                    ViewUtils.findView(this, R.id.nav_albums_rl)
                            .setBackgroundColor(0);
                }
                break;
            case R.id.nav_setting_btn:
                // While the leftEdge flag is set, focus landing on the settings button is not
                // treated as a choice. The handler is asked to move focus again later, and neither
                // the fragment nor the highlight changes.
                if (AppGlobals.getInstance().leftEdge) {
                    mHandler.requestFocusDelayed();
                } else {
                    // With leftEdge clear, gaining focus highlights the settings row, sets the
                    // selected icon and shows SettingFragment; losing focus clears the row
                    // background and sets the same selected icon.
                    if (hasFocus) {
                        ViewUtils.findView(this,
                                R.id.nav_setting_rl).setBackgroundResource(
                                R.drawable.leftnav_bar_item_background_selected);
                        mNavSettingBtn
                                .setImageResource(R.drawable.leftnav_setting_selected);
                        showSettingFragment();
                    } else {
                        ViewUtils.findView(this,
                                R.id.nav_setting_rl).setBackgroundColor(0);
                        mNavSettingBtn
                                .setImageResource(R.drawable.leftnav_setting_selected);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true, so it never finishes the activity directly;
        // leaving goes through the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // When backPressed is set, the first Back press returns focus to the tabs instead of
            // opening the exit dialog. The flag is cleared first, so the next Back press shows the
            // dialog.
            if (AppGlobals.getInstance().backPressed) {
                AppGlobals.getInstance().backPressed = false;
                // try up to three times to move focus back to the tabs
                for (int i = 0; i < 3; i++) {
                    // requestTabFocus reports success as a boolean, and the loop stops at the
                    // first true; after three false results focus stays where it was.
                    if (mPicMainFragment.requestTabFocus()) {
                        break;
                    }
                }
            } else {
                // A fresh dialog anchored on main_fragment is built on each press rather than
                // reusing dlgExit.
                dlgExit = new SlideDialog(this,
                        findViewById(R.id.main_fragment));
                dlgExit.setContent(createExitDialog());
                dlgExit.show();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        // Dismissing on pause keeps a showing dialog from outliving the visible screen.
        if (dlgExit != null && dlgExit.isShowing()) {
            dlgExit.dismiss();
        }
        super.onPause();
    }
    private boolean focusRequested = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume after onCreate requests focus; later resumes keep whatever focus
        // the user had.
        if (!focusRequested) {
            mNavAlbBtn.requestFocus();
            focusRequested = true;
        }

    }
    /**
     * onStart and onStop only call through to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
