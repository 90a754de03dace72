/*
 * A blacklisted user, named by uuid, whose display name may be null.
 */
package com.netease.yunxin.kit.roomkit.api.model

data class NERoomBlacklistMember(val userUuid: String, val userName: String?)
