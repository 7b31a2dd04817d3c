package com.ss.android.application.communitystatus;

/**
 * Declares no members, so it carries no state and no behaviour.
 */
public final class UgcStageSwitchMap {
}
