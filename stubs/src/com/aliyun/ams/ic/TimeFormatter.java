// Stand-in for the vendor SDK's com.aliyun.ams.ic.TimeFormatter (not available): only the
// format(long) that AliLocation.toString calls; writes the time as local date and time.
package com.aliyun.ams.ic;

import java.text.SimpleDateFormat;
import java.util.Date;

class TimeFormatter {
    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
