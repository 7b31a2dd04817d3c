/*
 * Empty marker interface declaring no members, so implementing it adds no behavior.
 */
package com.ss.android.helolayer.model.listener

interface Marker
