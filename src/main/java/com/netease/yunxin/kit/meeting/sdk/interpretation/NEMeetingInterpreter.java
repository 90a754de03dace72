/*
 * Pairs a meeting user with the two languages they interpret between, and checks that all three
 * values are filled in.
 */
package com.netease.yunxin.kit.meeting.sdk.interpretation;

import android.text.TextUtils;

import java.util.Objects;

/**
 * 会议同传译员信息
 * <p>
 * 表明uid为userId的用户需要负责将语言翻译一和语言翻译二
 */
public class NEMeetingInterpreter {
    /**
     * 会议用户uid
     */
    public final String userId;
    /**
     * 语言翻译一
     */
    public final String firstLang;
    /**
     * 语言翻译二
     */
    public final String secondLang;

    public NEMeetingInterpreter(String userId,
                                String firstLang, String secondLang) {
        this.userId = userId;
        this.firstLang = firstLang;
        this.secondLang = secondLang;
    }

    /**
     * TextUtils.isEmpty treats null and "" as empty, so a value made only of spaces still passes.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(userId) &&
                !TextUtils.isEmpty(firstLang) &&
                !TextUtils.isEmpty(secondLang);
    }

    /**
     * Compares all three fields, whereas NEMeetingInterpretationSettings keys its map by userId
     * alone, so two unequal interpreters for one user still replace each other there.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        NEMeetingInterpreter that = (NEMeetingInterpreter) object;
        return Objects.equals(userId, that.userId) && Objects.equals(firstLang, that.firstLang) && Objects.equals(secondLang, that.secondLang);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, firstLang, secondLang);
    }
}
