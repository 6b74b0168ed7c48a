/*
 * Pairs an AppResponse with a notify URL, as immutable data-class values.
 */
package com.dralerex.bodivis.android.lib_common.bean

data class WxPayResultBean(
    val app_response: AppResponse,
    val notify_url: String
)
