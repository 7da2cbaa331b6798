package com.nornevik.tv.lib.login;

/**
 * Cloud space of the signed-in user (getAcInfo). One shared object: the parser fills the one that
 * SessionManager hands to the settings screen.
 */
public class SpaceInfo implements Entity {
    private static SpaceInfo instance = null;

    private int status;
    private long modiTime;
    private int errno;
    private long total;
    private long used;

    private SpaceInfo() {
    }

    /**
     * Made on first use. Every later call, and create(), gives the same object, so a parse
     * overwrites the values the screen reads.
     */
    public static SpaceInfo getInstance() {
        if (instance == null) {
            instance = new SpaceInfo();
        }
        return instance;
    }

    /**
     * Returns the shared instance, so a parse updates what SessionManager.getSpaceInfo() holds.
     */
    public static SpaceInfo create() {
        return getInstance();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setModiTime(long modiTime) {
        this.modiTime = modiTime;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setUsed(long used) {
        this.used = used;
    }

    public long getTotalSpace() {
        return total;
    }

    public long getUsedSpace() {
        return used;
    }

    /**
     * No floor at zero: total 100 and used 40 give 60, while used above total gives a negative
     * value.
     */
    public long getFreeSpace() {
        return total - used;
    }
}
