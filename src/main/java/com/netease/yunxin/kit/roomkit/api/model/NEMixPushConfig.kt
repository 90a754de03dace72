/*
 * Carries the optional app IDs, keys, secrets and certificate names for several vendor push
 * channels, plus one flag for choosing the push type automatically. The object can be filled field
 * by field, or built with fromJson from a map whose keys are the Kotlin property names. toJson
 * writes the same values to a JSONObject under fixed uppercase KEY_ names instead. toString lists
 * every field in the same order that toJson writes them.
 */
package com.netease.yunxin.kit.roomkit.api.model

import org.json.JSONException
import org.json.JSONObject

/** 厂商推送设置 */
data class NEMixPushConfig(
    /**
     * 小米推送的appId
     */
    var xmAppId: String? = null,
    /**
     * 小米推送的appKey
     */
    var xmAppKey: String? = null,
    /**
     * 小米推送证书
     */
    var xmCertificateName: String? = null,
    /**
     * 华为推送的appId
     */
    var hwAppId: String? = null,
    /**
     * 华为推送证书
     */
    var hwCertificateName: String? = null,
    /**
     * 魅族推送的appId
     */
    var mzAppId: String? = null,
    /**
     * 魅族推送的某个应用appKey
     */
    var mzAppKey: String? = null,
    /**
     * 魅族推送证书
     */
    var mzCertificateName: String? = null,
    /**
     * FCM推送证书
     */
    var fcmCertificateName: String? = null,
    /**
     * vivo推送证书
     */
    var vivoCertificateName: String? = null,
    /**
     * oppo推送的appId
     */
    var oppoAppId: String? = null,
    /**
     * oppo推送的appKey
     */
    var oppoAppKey: String? = null,
    /**
     * oppo推送的appSecret
     */
    var oppoAppSecret: String? = null,
    /**
     * oppo推送证书
     */
    var oppoCertificateName: String? = null,
    /**
     * 荣耀推送证书
     */
    var honorCertificateName: String? = null,
    /**
     * 是否自动选择推送类型
     */
    var autoSelectPushType: Boolean = false
) {

  /**
   * Builds a fresh object on each call, so changing the returned JSON never touches this config.
   */
  fun toJson(): JSONObject {
    val json = JSONObject()
    try {
      // putOpt skips a pair whose value is null, so unset string fields leave no key at all rather
      // than a JSON null.
      json.putOpt("KEY_XM_APP_ID", xmAppId)
      json.putOpt("KEY_XM_APP_KEY", xmAppKey)
      json.putOpt("KEY_XM_CERTIFICATE_NAME", xmCertificateName)
      json.putOpt("KEY_HW_APP_ID", hwAppId)
      json.putOpt("KEY_HW_CERTIFICATE_NAME", hwCertificateName)
      json.putOpt("KEY_MZ_APP_ID", mzAppId)
      json.putOpt("KEY_MZ_APP_KEY", mzAppKey)
      json.putOpt("KEY_MZ_CERTIFICATE_NAME", mzCertificateName)
      json.putOpt("KEY_FCM_CERTIFICATE_NAME", fcmCertificateName)
      json.putOpt("KEY_VIVO_CERTIFICATE_NAME", vivoCertificateName)
      json.putOpt("KEY_OPPO_APP_ID", oppoAppId)
      json.putOpt("KEY_OPPO_APP_KEY", oppoAppKey)
      json.putOpt("KEY_OPPO_APP_SERCET", oppoAppSecret)
      json.putOpt("KEY_OPPO_CERTIFICATE_NAME", oppoCertificateName)
      // autoSelectPushType is a non-null Boolean, so this key is always present, for example false
      // on a default instance.
      json.putOpt("KEY_AUTO_SELECT_PUSH_TYPE", autoSelectPushType)
      json.putOpt("KEY_HONOR_CERTIFICATE_NAME", honorCertificateName)
    } catch (e: JSONException) {
      // If an exception does occur, the keys written before it stay in place and that partly
      // filled object is still returned.
      e.printStackTrace()
    }
    return json
  }

  /**
   * Null fields print as the text null inside the quotes, for example xmAppId='null'.
   */
  override fun toString(): String {
    return "NEMixPushConfig{" +
        "xmAppId='" +
        xmAppId +
        '\'' +
        ", xmAppKey='" +
        xmAppKey +
        '\'' +
        ", xmCertificateName='" +
        xmCertificateName +
        '\'' +
        ", hwAppId='" +
        hwAppId +
        '\'' +
        ", hwCertificateName='" +
        hwCertificateName +
        '\'' +
        ", mzAppId='" +
        mzAppId +
        '\'' +
        ", mzAppKey='" +
        mzAppKey +
        '\'' +
        ", mzCertificateName='" +
        mzCertificateName +
        '\'' +
        ", fcmCertificateName='" +
        fcmCertificateName +
        '\'' +
        ", vivoCertificateName='" +
        vivoCertificateName +
        '\'' +
        ", oppoAppId='" +
        oppoAppId +
        '\'' +
        ", oppoAppKey='" +
        oppoAppKey +
        '\'' +
        ", oppoAppSecret='" +
        oppoAppSecret +
        '\'' +
        ", oppoCertificateName='" +
        oppoCertificateName +
        '\'' +
        ", autoSelectPushType=" +
        autoSelectPushType +
        ", honorCertificateName='" +
        honorCertificateName +
        '\'' +
        '}'
  }

  companion object {
    /**
     * Every key is optional: a missing key or a null value leaves the field null. A value of
     * another type fails the as String? cast with a ClassCastException.
     */
    fun fromJson(map: Map<String, Any?>): NEMixPushConfig =
        NEMixPushConfig().apply {
          // The key comes from the property reference, so it is the literal property name, xmAppId
          // here. Renaming a property changes the map key this method expects.
          xmAppId = map[NEMixPushConfig::xmAppId.name] as String?
          xmAppKey = map[NEMixPushConfig::xmAppKey.name] as String?
          xmCertificateName = map[NEMixPushConfig::xmCertificateName.name] as String?
          hwAppId = map[NEMixPushConfig::hwAppId.name] as String?
          hwCertificateName = map[NEMixPushConfig::hwCertificateName.name] as String?
          mzAppId = map[NEMixPushConfig::mzAppId.name] as String?
          mzAppKey = map[NEMixPushConfig::mzAppKey.name] as String?
          mzCertificateName = map[NEMixPushConfig::mzCertificateName.name] as String?
          fcmCertificateName = map[NEMixPushConfig::fcmCertificateName.name] as String?
          vivoCertificateName = map[NEMixPushConfig::vivoCertificateName.name] as String?
          oppoAppId = map[NEMixPushConfig::oppoAppId.name] as String?
          oppoAppKey = map[NEMixPushConfig::oppoAppKey.name] as String?
          oppoAppSecret = map[NEMixPushConfig::oppoAppSecret.name] as String?
          oppoCertificateName = map[NEMixPushConfig::oppoCertificateName.name] as String?
          autoSelectPushType =
              map[NEMixPushConfig::autoSelectPushType.name] as Boolean? ?: false
          // Reaching the end without an exception yields a fully assigned instance;
          // autoSelectPushType above falls back to false when its key is absent or null.
          honorCertificateName = map[NEMixPushConfig::honorCertificateName.name] as String?
        }
  }
}
