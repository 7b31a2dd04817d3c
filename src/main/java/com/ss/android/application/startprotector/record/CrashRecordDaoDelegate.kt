/*
 * Forwards every DAO call to the shared database's DAO by default.
 */
package com.ss.android.application.startprotector.record

class CrashRecordDaoDelegate(
    private val delegate: CrashRecordDao = CrashRecordDatabase.getInstance().crashRecordDao(),
) : CrashRecordDao by delegate
