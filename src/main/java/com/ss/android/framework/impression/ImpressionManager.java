/*
 * Receives impression items to start or stop tracking, and containers to register or drop.
 */
package com.ss.android.framework.impression;

public interface ImpressionManager {

    void addItem(ImpressionManager2 item);

    void removeItem(ImpressionManager2 item);

    void addContainer(ImpressionContainer container);

    void removeContainer(ImpressionContainer container);

}
