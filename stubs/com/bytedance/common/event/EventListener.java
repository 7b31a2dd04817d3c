// Stand-in for the common event library's EventListener (not served by any registry).
package com.bytedance.common.event;

public interface EventListener {
    Object onEvent(Object... args);
}
