package com.ss.android.utils

/**
 * apiHost is required. Only apiHost, timeout and version can be read outside this class.
 */
class ApiConfig(
    val apiHost:String,  //必填
    val timeout:Int,
    private val backupHosts:List<String>?,
    private val region:String?,
    val version:String?,
    private val token:String?,
)
