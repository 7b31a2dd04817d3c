/*
 * Holds a parameter's name, its numeric type and whether it is required.
 */
package com.ss.android.detailaction

class ParaInfo @JvmOverloads constructor(@JvmField val paraName: String, @JvmField val paraType: Int, @JvmField val required: Boolean = false)
