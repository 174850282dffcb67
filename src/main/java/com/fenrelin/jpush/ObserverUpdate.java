/*
 * Is an immutable event carrying a type code and the time it was created.
 */
package com.fenrelin.jpush;

/** An update posted on EventBus for the main screen; type 5 is a new message. */
public class ObserverUpdate {
    private final int type;
    /**
     * The receiver sets this to the current time in milliseconds when it posts the event.
     */
    private final long timeStamp;

    public ObserverUpdate(int type, long timeStamp) {
        this.type = type;
        this.timeStamp = timeStamp;
    }

    public int getType() { return type; }
    public long getTimeStamp() { return timeStamp; }
}
