package com.quavafen.hub;

/**
 * Which hub's messages to open, and the marks the messages screen starts from: the state mark
 * (stateSince) and the read mark (readSeq). Set in QWHAMessageActivity.pendingLaunch before that
 * screen starts.
 */
public class LaunchInfo {
    public long hubMac;
    public long stateSince;
    public long readSeq;

    public LaunchInfo(long hubMac, long stateSince, long readSeq) {
        this.hubMac = hubMac;
        this.stateSince = stateSince;
        this.readSeq = readSeq;
    }
}
