/*
 * Combines progress listening, install callbacks, module info and the host context into the single
 * type that DynamicInstaller.initialize accepts and wraps in InstallerContextImpl.
 */
package com.ss.android.commons.dynamic.installer

import com.ss.android.commons.dynamic.installer.callback.InstallCallback
import com.ss.android.commons.dynamic.installer.callback.ModuleInfo
import com.ss.android.commons.dynamic.installer.callback.ProgressListener
import com.ss.android.topbuzz.tools.dynamic.base.DynamicHostContext

interface InstallerContext : ProgressListener, InstallCallback, ModuleInfo, DynamicHostContext
