/*
 * Sets up the app's process-wide services once. A singleton built from the application context
 * runs init, which configures file logging under the cache path and then creates the DeviceInfo
 * and the SessionManager singleton. Logging is set up first so that the services built afterwards
 * can already log. getDeviceInfo returns null until init has run.
 */
package com.nornevik.tv.lib;

import android.content.Context;

import com.nornevik.tv.lib.log.CompositeLogAppender;
import com.nornevik.tv.lib.log.FileLogAppender;
import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.launch.CommonUtil;

import java.io.File;

public class AppInitializer
{
    private static AppInitializer instance;
    
    private Context context;
    private DeviceInfo deviceInfo;
    
    private AppInitializer(Context context)
    {
        this.context = context;
    }
    
    public static synchronized AppInitializer getInstance()
    {
        if (instance == null)
        {
            // The application context is taken from NornevikApplication2, so the first call must
            // come after its onCreate has set the instance.
            instance = new  AppInitializer(NornevikApplication2.getInstance().getApplicationContext());
        }
        return instance;
    }

    private void initServices(Context context)
    {// init device info and session manager
        deviceInfo = new DeviceInfo(context);
        SessionManager.getInstance();
    }
    
    private void initLogging(Context context)
    {
        CompositeLogAppender logAppender = new CompositeLogAppender();
        // The folder is the cache path plus log/, with a trailing separator so the file name can
        // be appended directly, as the second debug line does.
        String logFolder = CommonUtil.getCachePath() + File.separator + "log" + File.separator;
        FileLogAppender logFileWriter = new FileLogAppender(logFolder, "kanboxlog.txt");
        logFileWriter.setAppend(false);
        logAppender.addAppender(logFileWriter);
        Logger.init(logAppender, 3);
        Logger.setLevel(2);
        if(Logger.isLoggable(1)){
            Logger.debug("AppInitializer", "Memory card present: " + CommonUtil.isExternalStorageMounted());
        }
        if(Logger.isLoggable(1)){
            Logger.debug("AppInitializer", "Log file created into: " + logFolder + "kanboxlog.txt");
        }
    }


    /**
     * Synchronized like getInstance; each call rebuilds the log appenders and replaces deviceInfo
     * with a new object.
     */
    public synchronized void init()
    {
        initLogging(context);
        initServices(context);
    }

    public DeviceInfo getDeviceInfo()
    {
        return deviceInfo;
    }
}
