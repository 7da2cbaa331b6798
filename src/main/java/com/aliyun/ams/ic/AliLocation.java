package com.aliyun.ams.ic;

import android.location.Location;

/**
 * AliLocation，是 {@link Location}的扩展，主要是包含了定位的错误码，错误信息和优先级以及排序属性<br/>
 * Aliyun Location，It is an extension of {@link Location}, which mainly contains error codes, error information, priority, and sorting attributes for positioning.
 * 
 *
 */
public class AliLocation extends Location implements Comparable{

    private int priority;

    private String errorMsg;

    private int errorCode;    //错误码  0 为定位成功

    int getPriority() {
        return priority;
    }

    /**
     * @param location
     * @return 当前优先级更高，或优先级相同但时间更晚时返回 -1，反之返回 1，都相同时返回 0
     */
    public int compareLocation(AliLocation location) {
        // Higher priority sorts first. A result of -1 means this location comes before the other.
        int c = (priority > location.getPriority()) ? -1 : ((priority < location.getPriority()) ? 1 : 0);
        if (c==0){
            // Ties are broken by time, newest first: times 2000 versus 1000 give -1.
            c = (super.getTime() > location.getTime()) ? -1 : ((super.getTime() < location.getTime()) ? 1 : 0);
        }
        return c;
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException if o is not an AliLocation.
        return this.compareLocation((AliLocation) o);
    }

    @Override
    public String toString() {
        // Error code 0 means success, so only then are position fields printed.
        if(errorCode == 0){
            return String.format("time:%s\nprovider:%s\nlat&lon:%f, %f\nrange:%f m", TimeFormatter.format(super.getTime()),
                    super.getProvider(), super.getLatitude(), super.getLongitude(), super.getAccuracy());
        }else{
            return String.format("error code:%d\nerror msg:%s", errorCode, errorMsg);
        }
    }

    protected AliLocation() {
        // The cast selects Location(String) over the copy constructor, since a bare null would be
        // ambiguous.
        super((String) null);
    }
}
