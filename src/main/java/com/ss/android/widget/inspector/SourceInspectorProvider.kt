package com.ss.android.widget.inspector

/**
 * Where debug tools put the factory of the detail pages' source inspectors; while it is null (the
 * default) no page offers its source.
 */
object SourceInspectorProvider {
    var factory: SourceInspector.Factory? = null
}
