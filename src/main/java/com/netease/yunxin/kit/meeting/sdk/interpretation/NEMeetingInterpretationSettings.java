/*
 * Collects interpreter assignments keyed by user id, so each user holds at most one language pair
 * and a later entry for the same user replaces the earlier one. Entries come in singly or as a
 * list, and getInterpreterList hands back a fresh copy.
 */
package com.netease.yunxin.kit.meeting.sdk.interpretation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议同传配置项
 * <p>
 * 提供此类来辅助构造同传配置信息
 */
public class NEMeetingInterpretationSettings {
    private final Map<String, NEMeetingInterpreter> interpreters = new HashMap<>();

    /**
     * 构造函数
     */
    public NEMeetingInterpretationSettings() {

    }

    /**
     * A null or partly invalid list leaves the settings empty, because the result of
     * addInterpreters is dropped.
     */
    public NEMeetingInterpretationSettings(List<NEMeetingInterpreter> interpreters) {
        if (interpreters != null) {
            addInterpreters(interpreters);
        }
    }


    public boolean addInterpreter(String userId, String firstLang, String secondLang) {
        NEMeetingInterpreter interpreter = new NEMeetingInterpreter(userId, firstLang, secondLang);
        if (interpreter.isValid()) {
            interpreters.put(userId, interpreter);
            return true;
        }
        return false;
    }

    /**
     * All or nothing: every entry is checked before any is stored, so a single invalid interpreter
     * means none are added and false is returned.
     */
    public boolean addInterpreters(List<NEMeetingInterpreter> interpreters) {
        if (interpreters == null) {
            return false;
        }
        //the input interpreters must be valid.
        for (NEMeetingInterpreter interpreter : interpreters) {
            if (!interpreter.isValid()) {
                return false;
            }
        }

        //new interpreter will overwrite the old user-interpreter.
        for (NEMeetingInterpreter interpreter : interpreters) {
            this.interpreters.put(interpreter.userId, interpreter);
        }
        return true;
    }

    public boolean removeInterpreter(String userId) {
        return interpreters.remove(userId) != null;
    }

    /**
     * Changing the copy does not touch these settings; its order follows the HashMap, not the
     * order in which entries were added.
     */
    public List<NEMeetingInterpreter> getInterpreterList() {
        return new ArrayList<>(interpreters.values());
    }

    public void clearInterpreterList() {
        interpreters.clear();
    }

    public boolean isEmpty() {
        return interpreters.isEmpty();
    }
}
