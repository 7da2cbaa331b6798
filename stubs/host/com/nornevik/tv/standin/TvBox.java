// Test-scope helper, not part of the app: makes the Robolectric device a TV box with its system
// account signed in. It sets Build.MODEL / Build.VERSION.RELEASE so CommonUtil.isMagicBox() is true
// and registers TyidServiceStandIn as the application's "TyidService". Call it after the
// Application exists and before the first NornevikController.getInstance() (the launcher's box
// option and the tests do).
package com.nornevik.tv.standin;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;

public final class TvBox {
    // One instance for the process: TYIDManager keeps the first binder it gets.
    public static final TyidServiceStandIn SERVICE = new TyidServiceStandIn();

    private TvBox() {
    }

    public static void install(String appToken, String loginId) {
        ShadowBuild.setModel("MagicBox");
        ShadowBuild.setVersionRelease("1.2.1-standin");
        SERVICE.setAccount(appToken, loginId);
        // The app looks the service up on the Application, whose base ContextImpl answers it.
        ShadowContextImpl context = Shadow.extract(RuntimeEnvironment.getApplication().getBaseContext());
        context.setSystemService("TyidService", SERVICE);
    }

    // The box signed in with the stand-in server's system account.
    public static void install(StandInServer server) {
        String[] account = server.systemAccount();
        install(account[0], account[1]);
    }
}
