/*
 * Single-method contract for an object started by a no-argument call that returns nothing.
 */
package com.bytedance.i18n.business.framework.init.service;

public interface Installable {
    void start();
}
