/*
 * Empty marker type implementing com.b.a.d. NrMigrationStarter posts one instance, and it carries
 * no data.
 */
package com.ss.android.framework.migration.nr;

public class NrMigrationEvent implements com.b.a.d {

}
