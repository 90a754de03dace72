/*
 * Languages for switchLanguage, each paired with its Locale.
 */
package com.netease.yunxin.kit.roomkit.api

import java.util.Locale

enum class NERoomLanguage(val locale: Locale) {
  /**
   * Reads the default locale once, when the enum is initialized.
   */
  AUTOMATIC(Locale.getDefault()),
  CHINESE(Locale.CHINESE),
  ENGLISH(Locale.ENGLISH),
  JAPANESE(Locale.JAPANESE),
}
