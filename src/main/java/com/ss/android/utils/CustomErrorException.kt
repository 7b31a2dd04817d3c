/*
 * A runtime exception that carries an error stage, code and message and folds all three into its
 * message text.
 */
package com.ss.android.utils

/**
 * Stage and message may be null, and a null one then shows as "null" in the message text, such as
 * "error_stage: null; error_code: E1; error_msg: null".
 */
class CustomErrorException @JvmOverloads constructor(
    val errorStage: String?, val errorCode: String, val errorMessage: String?, cause:Throwable? = null
) :RuntimeException("error_stage: $errorStage; error_code: $errorCode; error_msg: $errorMessage", cause){
    /**
     * The shorter constructors leave the stage null, and the message too where none is given.
     */
    constructor(errorCode:String) : this(null, errorCode, null)
    constructor(errorCode:String, cause:Throwable?) : this(null, errorCode, null, cause)

    constructor(errorCode:String, errorMessage:String?) : this(null, errorCode, errorMessage)
}
