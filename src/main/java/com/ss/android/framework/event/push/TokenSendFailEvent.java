package com.ss.android.framework.event.push;

/** The push token could not be sent to the server. */
public class TokenSendFailEvent {
}
