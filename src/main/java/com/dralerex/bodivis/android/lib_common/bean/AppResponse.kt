/*
 * Immutable payment-request fields; backticks let Kotlin's keyword package serve as a property
 * name.
 */
package com.dralerex.bodivis.android.lib_common.bean

data class AppResponse(
    val appid: String,
    val noncestr: String,
    val `package`: String,
    val packagestr: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: Int
)
