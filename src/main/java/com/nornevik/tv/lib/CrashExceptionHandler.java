/*
 * Reports crashes for the whole process. register installs the eagerly created singleton as the
 * default uncaught-exception handler and keeps whatever handler was installed before. On a crash
 * it writes a device report plus the stack trace through Logger, flushes the log, waits three
 * seconds and kills the process. The report draws on AppInitializer's DeviceInfo and the
 * NornevikApplication2 context, so it is fullest once both have been initialized.
 */
package com.nornevik.tv.lib;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.launch.CommonUtil;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler
{

    private static CrashExceptionHandler instance = new CrashExceptionHandler();

    private Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashExceptionHandler()
    {
    }

    public static CrashExceptionHandler getInstance()
    {
        return instance;
    }

    /*
     * log crash report to log file
     */
    private boolean logCrash(Throwable crash)
    {
        if (crash != null)
        {
            // Marks the logger as in a crash only for this error call, then flushes before
            // returning, since uncaughtException kills the process right after.
            Logger.setInCrash(true);
            Logger.error("CrashExceptionHandler", buildCrashReport(), crash);
            Logger.setInCrash(false);
            Logger.flush();
        }
        return true;
    }

    /*
     * register as default uncaught exception handler
     */
    public void register(Context context)
    {
        this.context = context;
        // Reads the current default before replacing it, so the earlier handler is kept in
        // defaultHandler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /*
     * get crash details
     */
    public String buildCrashReport()
    {
        StringBuilder errorReport = new StringBuilder();
        // Reads the DeviceInfo that AppInitializer.init creates; before init has run it is null,
        // so only the version is reported.
        DeviceInfo deviceInfo = AppInitializer.getInstance().getDeviceInfo();

        errorReport.append("VERSION=").append(CommonUtil.getAppVersionName(NornevikApplication2.getInstance().getApplicationContext())).append('\n');
        String imei = deviceInfo != null ? deviceInfo.getDeviceId() : null;
        if (imei != null) {
            errorReport.append("IMEI=").append(imei).append('\n');
        }

        // Any exception here, such as a null deviceInfo, stops the remaining lines; the lines
        // already appended stay in the report and the exception text is logged at info level.
        try {
            errorReport.append("SDK=").append(deviceInfo.getSdkVersion()).append('\n');
            errorReport.append("MODEL=").append(deviceInfo.getModel()).append('\n');
            errorReport.append("RELEASE=").append(Build.VERSION.RELEASE).append('\n');
            errorReport.append("DISPLAY=").append(Build.DISPLAY).append('\n');
            errorReport.append("FINGERPRINT=").append(Build.FINGERPRINT).append('\n');
            errorReport.append("MANUFACTURER=").append(Build.MANUFACTURER).append('\n');
            errorReport.append("TYPE=").append(Build.TYPE).append('\n');
        } catch (Exception e) {
            Logger.info("CrashExceptionHandler", e.toString());
        }

        return errorReport.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        if (logCrash(ex) || defaultHandler == null)
        {
            try {
                // Waits three seconds, logging an interrupt rather than stopping early, then kills
                // its own process and calls System.exit with status 10.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Logger.error("CrashExceptionHandler", e.toString());
            }
            Process.killProcess(Process.myPid());
            System.exit(10);
        } else
        {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
