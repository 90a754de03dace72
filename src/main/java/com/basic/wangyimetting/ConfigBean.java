/*
 * Holds the settings for one meeting in a mutable bean: six string fields, two ints and a set of
 * boolean switches. No method reads any other field or checks a value. Each getter returns its
 * field and each setter stores its argument. The string fields are the one exception: null becomes
 * an empty string both when it is stored and when it is read, so callers never get null back.
 */
package com.basic.wangyimetting;

public class ConfigBean {
    /**
     * Starts at 0 and is stored exactly as passed to setAttendeeOff, with no range check.
     */
    private int attendeeOff;

    /**
     * Like the other five string fields, this starts as null until its setter runs, and its getter
     * still returns an empty string in that state.
     */
    private String avatar;

    private String displayName;

    private boolean enableAudioShare;

    private boolean enableFrontCameraMirror;

    private boolean enableGuestJoin;

    private boolean enableSpeakerSpotlight;

    private boolean enableWaitingRoom;

    private String meetingNum;

    private boolean noChat;

    private boolean noGallery;

    private boolean noInvite;

    private boolean noLive;

    private boolean noMuteAllAudio;

    private boolean noRename;

    private boolean noSip;

    private boolean noSwitchAudioMode;

    private boolean noSwitchCamera;

    private boolean noWhiteBoard;

    private String password;

    private boolean showCloudRecordMenuItem;

    private boolean showCloudRecordingUI;

    private boolean showFloatingMicrophone;

    private boolean showMeetingRemainingTip;

    private boolean showMeetingTime;

    private boolean showScreenShareUserVideo;

    private boolean showWhiteboardShareUserVideo;

    private String subject;

    private String tag;

    /**
     * The other switches start false, but this one and the three below start true. So isNoVideo,
     * isNoAudio, isNoMinimize and isNoCloudRecord all return true on a new bean until a setter
     * sets them to false.
     */
    private boolean noVideo = true;

    private boolean noAudio = true;

    private boolean noMinimize = true;

    private boolean noCloudRecord = true;

    /**
     * Starts at 1 rather than 0, and setDefaultWindowMode replaces it with any int, unchecked.
     */
    private int defaultWindowMode = 1;

    public int getAttendeeOff() {
        return this.attendeeOff;
    }

    /**
     * The null check covers the field's initial state, because setAvatar already stores an empty
     * string for null; for example, a bean whose setAvatar was never called returns "" here.
     */
    public String getAvatar() {
        return (this.avatar == null) ? "" : this.avatar;
    }

    public int getDefaultWindowMode() {
        return this.defaultWindowMode;
    }

    public String getDisplayName() {
        return (this.displayName == null) ? "" : this.displayName;
    }

    public String getMeetingNum() {
        return (this.meetingNum == null) ? "" : this.meetingNum;
    }

    public String getPassword() {
        return (this.password == null) ? "" : this.password;
    }

    public String getSubject() {
        return (this.subject == null) ? "" : this.subject;
    }

    public String getTag() {
        return (this.tag == null) ? "" : this.tag;
    }

    /**
     * Boolean getters use the is prefix and return the field directly; all of them start false
     * except the four noted at noVideo.
     */
    public boolean isEnableAudioShare() {
        return this.enableAudioShare;
    }

    public boolean isEnableFrontCameraMirror() {
        return this.enableFrontCameraMirror;
    }

    public boolean isEnableGuestJoin() {
        return this.enableGuestJoin;
    }

    public boolean isEnableSpeakerSpotlight() {
        return this.enableSpeakerSpotlight;
    }

    public boolean isEnableWaitingRoom() {
        return this.enableWaitingRoom;
    }

    public boolean isNoAudio() {
        return this.noAudio;
    }

    public boolean isNoChat() {
        return this.noChat;
    }

    public boolean isNoCloudRecord() {
        return this.noCloudRecord;
    }

    public boolean isNoGallery() {
        return this.noGallery;
    }

    public boolean isNoInvite() {
        return this.noInvite;
    }

    public boolean isNoLive() {
        return this.noLive;
    }

    public boolean isNoMinimize() {
        return this.noMinimize;
    }

    public boolean isNoMuteAllAudio() {
        return this.noMuteAllAudio;
    }

    public boolean isNoRename() {
        return this.noRename;
    }

    public boolean isNoSip() {
        return this.noSip;
    }

    public boolean isNoSwitchAudioMode() {
        return this.noSwitchAudioMode;
    }

    public boolean isNoSwitchCamera() {
        return this.noSwitchCamera;
    }

    public boolean isNoVideo() {
        return this.noVideo;
    }

    public boolean isNoWhiteBoard() {
        return this.noWhiteBoard;
    }

    public boolean isShowCloudRecordMenuItem() {
        return this.showCloudRecordMenuItem;
    }

    public boolean isShowCloudRecordingUI() {
        return this.showCloudRecordingUI;
    }

    public boolean isShowFloatingMicrophone() {
        return this.showFloatingMicrophone;
    }

    public boolean isShowMeetingRemainingTip() {
        return this.showMeetingRemainingTip;
    }

    public boolean isShowMeetingTime() {
        return this.showMeetingTime;
    }

    public boolean isShowScreenShareUserVideo() {
        return this.showScreenShareUserVideo;
    }

    public boolean isShowWhiteboardShareUserVideo() {
        return this.showWhiteboardShareUserVideo;
    }

    public void setAttendeeOff(int attendeeOff) {
        this.attendeeOff = attendeeOff;
    }

    /**
     * Turns null into an empty string before storing it, so once this setter has run the field is
     * never null. An empty string passed in is stored unchanged.
     */
    public void setAvatar(String avatar) {
        if (avatar == null)
            avatar = "";
        this.avatar = avatar;
    }

    public void setDefaultWindowMode(int defaultWindowMode) {
        this.defaultWindowMode = defaultWindowMode;
    }

    public void setDisplayName(String displayName) {
        if (displayName == null)
            displayName = "";
        this.displayName = displayName;
    }

    public void setEnableAudioShare(boolean enableAudioShare) {
        this.enableAudioShare = enableAudioShare;
    }

    public void setEnableFrontCameraMirror(boolean enableFrontCameraMirror) {
        this.enableFrontCameraMirror = enableFrontCameraMirror;
    }

    public void setEnableGuestJoin(boolean enableGuestJoin) {
        this.enableGuestJoin = enableGuestJoin;
    }

    public void setEnableSpeakerSpotlight(boolean enableSpeakerSpotlight) {
        this.enableSpeakerSpotlight = enableSpeakerSpotlight;
    }

    public void setEnableWaitingRoom(boolean enableWaitingRoom) {
        this.enableWaitingRoom = enableWaitingRoom;
    }

    /**
     * Follows the same null-to-empty rule as the other string setters; the number is not trimmed
     * or checked for format.
     */
    public void setMeetingNum(String meetingNum) {
        if (meetingNum == null)
            meetingNum = "";
        this.meetingNum = meetingNum;
    }

    /**
     * Passing false here is the only way to clear noAudio's default of true.
     */
    public void setNoAudio(boolean noAudio) {
        this.noAudio = noAudio;
    }

    public void setNoChat(boolean noChat) {
        this.noChat = noChat;
    }

    public void setNoCloudRecord(boolean noCloudRecord) {
        this.noCloudRecord = noCloudRecord;
    }

    public void setNoGallery(boolean noGallery) {
        this.noGallery = noGallery;
    }

    public void setNoInvite(boolean noInvite) {
        this.noInvite = noInvite;
    }

    public void setNoLive(boolean noLive) {
        this.noLive = noLive;
    }

    public void setNoMinimize(boolean noMinimize) {
        this.noMinimize = noMinimize;
    }

    public void setNoMuteAllAudio(boolean noMuteAllAudio) {
        this.noMuteAllAudio = noMuteAllAudio;
    }

    public void setNoRename(boolean noRename) {
        this.noRename = noRename;
    }

    public void setNoSip(boolean noSip) {
        this.noSip = noSip;
    }

    public void setNoSwitchAudioMode(boolean noSwitchAudioMode) {
        this.noSwitchAudioMode = noSwitchAudioMode;
    }

    public void setNoSwitchCamera(boolean noSwitchCamera) {
        this.noSwitchCamera = noSwitchCamera;
    }

    /**
     * Like setNoAudio, this clears a default of true, so a bean that is never touched reports no
     * video.
     */
    public void setNoVideo(boolean noVideo) {
        this.noVideo = noVideo;
    }

    public void setNoWhiteBoard(boolean noWhiteBoard) {
        this.noWhiteBoard = noWhiteBoard;
    }

    public void setPassword(String password) {
        if (password == null)
            password = "";
        this.password = password;
    }

    public void setShowCloudRecordMenuItem(boolean showCloudRecordMenuItem) {
        this.showCloudRecordMenuItem = showCloudRecordMenuItem;
    }

    public void setShowCloudRecordingUI(boolean showCloudRecordingUI) {
        this.showCloudRecordingUI = showCloudRecordingUI;
    }

    public void setShowFloatingMicrophone(boolean showFloatingMicrophone) {
        this.showFloatingMicrophone = showFloatingMicrophone;
    }

    public void setShowMeetingRemainingTip(boolean showMeetingRemainingTip) {
        this.showMeetingRemainingTip = showMeetingRemainingTip;
    }

    public void setShowMeetingTime(boolean showMeetingTime) {
        this.showMeetingTime = showMeetingTime;
    }

    public void setShowScreenShareUserVideo(boolean showScreenShareUserVideo) {
        this.showScreenShareUserVideo = showScreenShareUserVideo;
    }

    public void setShowWhiteboardShareUserVideo(boolean showWhiteboardShareUserVideo) {
        this.showWhiteboardShareUserVideo = showWhiteboardShareUserVideo;
    }

    public void setSubject(String subject) {
        if (subject == null)
            subject = "";
        this.subject = subject;
    }

    /**
     * The last of the six string setters that follow the null rule; any other value, including one
     * with spaces, is stored as given.
     */
    public void setTag(String tag) {
        if (tag == null)
            tag = "";
        this.tag = tag;
    }
}
