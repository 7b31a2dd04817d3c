package com.ss.android.application.app.event;

/**
 * Has no fields, so an instance carries nothing but its type.
 */
public class MarkerEvent {}
