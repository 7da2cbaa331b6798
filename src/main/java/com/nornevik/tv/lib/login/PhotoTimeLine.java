/*
 * Response that arranges photos as a list of YearInfo entries, with an error code, an exif flag, a
 * total count and a last-update time. sortYears reorders that list in place with a YearComparator,
 * while the months inside each year are sorted separately through YearInfo.sortMonths. clone
 * relies on Object.clone, which copies fields one level deep, so a copy shares the same year list
 * and its YearInfo objects.
 */
package com.nornevik.tv.lib.login;

import com.nornevik.tv.lib.log.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class PhotoTimeLine implements ResponseBase, Cloneable {
    /**
     * Stays -1 until setErrorCode stores a code.
     */
    private int errorCode = -1;

    private long lastUpdateTime;

    private boolean exif;
    private int totalCount;

    /**
     * Starts empty, but setYearList can replace it with null, which is why sortYears checks it
     * first.
     */
    private ArrayList yearList = new ArrayList();

    public int getErrorCode(){
        return this.errorCode;
    }

    public void setErrorCode(int pCode) {
        this.errorCode = pCode;
    }

    public void setYearList(ArrayList pList) {
        this.yearList = pList;
    }

    public void setExif(boolean flag) {
        this.exif = flag;
    }

    public void setTotalCount(int pCount) {
        this.totalCount = pCount;
    }

    public void setLastUpdateTime(long pTime) {
        this.lastUpdateTime = pTime;
    }

    /**
     * order true sorts years ascending. sortYears leaves the
     * months inside each year in their existing order.
     */
    public void sortYears(boolean order) {
        if (this.yearList != null) {
            // The sort is stable, so years that compare equal keep their order; a non-numeric year
            // string throws out of this call.
            Collections.sort(this.yearList, new YearComparator(this, order));
        }
    }

    public boolean isExif() {
        return this.exif;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public ArrayList getYearList() {
        return this.yearList;
    }

    @Override
    public Object clone(){
        Object timeLine = null;
        try {
            // Because the class implements Cloneable, Object.clone does not throw here; if it did,
            // the catch would leave null as the result.
            timeLine = super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.error("PhotoTimeLineTV","clone error : ",e);
        }
        return timeLine;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    /**
     * The year list prints through its own toString, which shows each YearInfo and, through it,
     * its months.
     */
    public String toString() {
        return "PhotoTimeLineTV [mErrorCode=" + this.errorCode + ", mExif=" + this.exif + ", mLastUpdateTime=" + this.lastUpdateTime + ", mTotalCount=" + this.totalCount + ", mYearList="
              + this.yearList + "]";
    }
}
