/*
 * Stand-in for Flutter's LocalizationPlugin: sends the configuration's locales to the Dart app on
 * "flutter/localization" (setLocale with language, country, script and variant of each).
 */
package io.flutter.plugin.localization;

import android.content.res.Configuration;
import android.os.LocaleList;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizationPlugin {
    private final MethodChannel channel;

    public LocalizationPlugin(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, "flutter/localization", JSONMethodCodec.INSTANCE);
    }

    public void sendLocalesToFlutter(Configuration config) {
        LocaleList locales = config.getLocales();
        List<String> data = new ArrayList<>();
        for (int i = 0; i < locales.size(); i++) {
            Locale locale = locales.get(i);
            data.add(locale.getLanguage());
            data.add(locale.getCountry());
            data.add(locale.getScript());
            data.add(locale.getVariant());
        }
        channel.invokeMethod("setLocale", data);
    }
}
