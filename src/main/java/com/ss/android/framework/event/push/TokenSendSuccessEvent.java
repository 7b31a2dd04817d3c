package com.ss.android.framework.event.push;

/** The push token reached the server. */
public class TokenSendSuccessEvent {
}
