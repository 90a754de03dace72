/*
 * Lists the language codes that interpretation can use, with one static field per language plus an
 * all list that collects them in a fixed order.
 */
package com.netease.yunxin.kit.meeting.sdk.interpretation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NEInterpretationLanguages {

    /**
     * These fields are not final; reassigning one later does not change all, which copied the
     * values when the class was initialized.
     */
    public static String chinese = "zh";
    public static String english = "en";
    public static String japanese = "jp";
    public static String korean = "kr";
    public static String french = "fr";
    public static String german = "de";
    public static String spanish = "es";
    public static String russian = "ru";
    public static String portuguese = "pt";
    public static String italian = "it";
    public static String turkish = "tr";
    public static String vietnamese = "vi";
    public static String thai = "th";
    public static String indonesian = "id";
    public static String malay = "ms";
    public static String arabic = "ar";
    public static String hindi = "hi";

    // Declared after the language fields so they are already initialized here.
    public static List<String> all =
            Collections.unmodifiableList(
                    new ArrayList<String>() {
                        {
                            // An anonymous ArrayList subclass whose initializer adds the seventeen
                            // codes; the unmodifiable wrapper makes add or remove on all throw
                            // UnsupportedOperationException.
                            add(chinese);
                            add(english);
                            add(japanese);
                            add(korean);
                            add(french);
                            add(german);
                            add(spanish);
                            add(russian);

                            // The blank lines only group the entries; list order follows the add
                            // calls, with chinese first and hindi last.
                            add(portuguese);
                            add(italian);

                            add(turkish);
                            add(vietnamese);
                            add(thai);
                            add(indonesian);
                            add(malay);

                            add(arabic);
                            add(hindi);
                        }
                    });
}
