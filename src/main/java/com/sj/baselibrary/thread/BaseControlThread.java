/*
 * Holds the command values that control-sending subclasses read on each pass of their loops, along
 * with the flag that keeps those loops running. Setters are called from other threads to change
 * what the next frame carries. cancel stops the loop. A subclass run() should check isRun on every
 * pass so that cancel takes effect.
 */
package com.sj.baselibrary.thread;

public class BaseControlThread extends Thread {
    protected int stopValue = 0;
    protected int toFlyValue = 0;
    protected int toLandValue = 0;
    protected int goHome = 0;
    /**
     * Starts at 64 rather than 0 because senders put rotate * 2 on the wire, so the default goes
     * out as 128.
     */
    protected int rotate = 64;
    protected int surroundRadius = 0;
    protected int surroundValue = 0;
    protected int unLockValue = 0;
    protected int lockValue = 0;
    protected int controlValue;

    protected int followValue = 0;

    protected boolean isRun = true;

    /**
     * Clears the flag before interrupting. A subclass asleep between frames then wakes, its catch
     * swallows the exception, and the while check sees false and exits instead of waiting out the
     * sleep.
     */
    public void cancel(){
        isRun = false;
        interrupt();
    }

    public boolean getRun(){
        return isRun;
    }

    public void setStopValue(int stopValue) {
        this.stopValue = stopValue;
    }

    public void setToFlyValue(int toFlyValue) {
        this.toFlyValue = toFlyValue;
    }

    public void setToLandValue(int toLandValue) {
        this.toLandValue = toLandValue;
    }

    public void setGoHome(int goHome) {
        this.goHome = goHome;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setSurroundRadius(int surroundRadius) {
        this.surroundRadius = surroundRadius;
    }

    public void setSurroundValue(int surroundValue) {
        this.surroundValue = surroundValue;
    }

    public void setUnLockValue(int unLockValue) {
        this.unLockValue = unLockValue;
    }

    public void setFollowValue(int followValue) {
        this.followValue = followValue;
    }

    public void setLockValue(int lockValue) {
        this.lockValue = lockValue;
    }

    public int getSurroundValue() {
        return surroundValue;
    }
}
