package com.ss.android.utils.kit.message;

/**
 * A received message's id and the time it came (ms). Two of them are equal when their ids are, so
 * a kept set of them answers whether a message with that id came before, and which time it came.
 */
public class MessageId {
    public final long id;
    public final long receiveTime;

    public MessageId(long id, long receiveTime) {
        this.id = id;
        this.receiveTime = receiveTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MessageId && ((MessageId) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
