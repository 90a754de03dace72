/*
 * Carries the optional sipCid property; null when absent.
 */
package com.netease.yunxin.kit.roomkit.impl.model

data class SipCidProperty(val sipCid: String? = null)
