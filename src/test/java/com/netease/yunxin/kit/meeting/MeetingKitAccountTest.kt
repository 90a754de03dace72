/*
 * Tests of kit initialization and of the account service: every login form, auto login, profile
 * updates, password reset, logout and kick out. They finish with language, log path, notice tips
 * and settings. Most tests start from initializedKit; each ends in tearDown, which detaches the
 * shared account listener and logs out. The listener writes kick-out and account-update events
 * into the shared events list, which the tests then check.
 */
package com.netease.yunxin.kit.meeting

import com.netease.yunxin.kit.meeting.sdk.NEAccountInfo
import com.netease.yunxin.kit.meeting.sdk.NEAccountServiceListener
import com.netease.yunxin.kit.meeting.sdk.NEAuthListener
import com.netease.yunxin.kit.meeting.sdk.NEMeetingCorpInfo
import com.netease.yunxin.kit.meeting.sdk.NEMeetingLanguage
import com.netease.yunxin.kit.meeting.sdk.notice.NEMeetingAppNoticeTips
import com.netease.yunxin.kit.roomkit.APP_KEY
import com.netease.yunxin.kit.roomkit.OtherClient
import com.netease.yunxin.kit.roomkit.Reply
import com.netease.yunxin.kit.roomkit.TestServer
import com.netease.yunxin.kit.roomkit.waitUntil
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeetingKitAccountTest {
  /**
   * Filled by the listener, which is added only in the tests that check events.
   */
  private val events = mutableListOf<String>()
  private val listener = object : NEAccountServiceListener {
    override fun onReconnected() {}
    override fun onKickOut() { events += "kickOut" }
    override fun onAuthInfoExpired() {}
    override fun onAccountInfoUpdated(info: NEAccountInfo?) { events += "updated ${info?.nickname} ${info?.avatar}" }
  }

  @After
  fun tearDown() {
    // The listener is removed only while the kit reports it is initialized.
    if (kit.isInitialized) kit.accountService.removeListener(listener)
    logoutKit()
  }

  @Test
  fun initializeGivesCorpInfoAndRefusesASecondCallMeanwhile() {
    logoutKit()
    var first: Reply<NEMeetingCorpInfo>? = null
    // The first initializeEx is still pending when the second call is made just below; its reply
    // is kept in first.
    kit.initializeEx(app, kitConfig()) { code, msg, data -> first = Reply(code, msg, data) }
    // A second initializeEx made while the first is still in progress is refused with a non-zero
    // code.
    assertNotEquals(0, kitCall<NEMeetingCorpInfo> { kit.initializeEx(app, kitConfig(), it) }.code)
    val auth = object : NEAuthListener {
      override fun onKickOut() {}
      override fun onAuthInfoExpired() {}
    }
    // Adding and removing an auth listener while initialization is in progress is exercised here
    // without any callback being checked.
    kit.addAuthListener(auth)
    kit.removeAuthListener(auth)
    waitUntil { first != null }
    // The reply message serves as the assertion text, so a failure shows why initialization
    // failed.
    assertEquals(first!!.message, 0, first!!.code)
    assertEquals("Test Corp", first!!.data!!.corpName)
    assertTrue(kit.isInitialized)
  }

  @Test
  fun eachLoginFormLogsIn() {
    val accounts = initializedKit().accountService
    // A local helper that fixes the reply type to NEAccountInfo for each login form below.
    fun login(block: (com.netease.yunxin.kit.meeting.sdk.NECallback<NEAccountInfo>) -> Unit) = kitCall(block)
    assertEquals("user1", login { accounts.loginByToken("user1", "token1", it) }.data!!.userUuid)
    assertEquals("user2", login { accounts.loginByPassword("user2", "pass2", it) }.data!!.userUuid)
    assertEquals(1004, login { accounts.loginByPassword("user2", "wrong", it) }.code)
    kitOk<Void> { accounts.requestSmsCodeForLogin("13800000003", it) }
    // Reads the code the test server issued for this phone number, so no real SMS is needed.
    val code = TestServer.server.smsCode(APP_KEY, "13800000003")
    // Prefixing "x" gives a wrong code, which is refused with 1004, the same code as a wrong
    // password.
    assertEquals(1004, login { accounts.loginBySmsCode("13800000003", "x$code", it) }.code)
    assertEquals("user3", login { accounts.loginBySmsCode("13800000003", code, it) }.data!!.userUuid)
    assertEquals("user4", login { accounts.loginByPhoneNumber("13800000004", "pass4", it) }.data!!.userUuid)
    assertEquals("1000000001", login { accounts.loginByEmail("user1@example.com", "pass1", it) }.data!!.privateMeetingNum)
    // SSO: the login page redirects to the app's URI with a code that the kit exchanges
    val page = kitOk<String> { accounts.generateSSOLoginWebURL(it) }!!
    // Redirects are not followed, so the Location header, which holds the SSO redirect URI, stays
    // readable.
    val http = OkHttpClient.Builder().followRedirects(false).build()
    val redirect = http.newCall(Request.Builder().url(page)
      .post(FormBody.Builder().add("userUuid", "user2").add("password", "pass2").build()).build())
      .execute().use { it.header("Location")!! }
    assertEquals("user2", login { accounts.loginBySSOUri(redirect, it) }.data!!.userUuid)
    // Using the same redirect URI a second time is refused with 1004.
    assertEquals(1004, login { accounts.loginBySSOUri(redirect, it) }.code)
  }

  @Test
  fun autoLoginGivesTheSavedAccount() {
    val accounts = initializedKit().accountService
    kitOk<NEAccountInfo> { accounts.loginByToken("user3", "token3", it) }
    // tryAutoLogin returns the account of the loginByToken just above.
    assertEquals("user3", kitOk<NEAccountInfo> { accounts.tryAutoLogin(it) }!!.userUuid)
  }

  @Test
  fun accountInfoUpdatesResetPasswordAndLogout() {
    val accounts = initializedKit().accountService
    accounts.addListener(listener)
    kitOk<NEAccountInfo> { accounts.loginByToken("user4", "token4", it) }
    assertEquals("1000000004", kitOk<NEAccountInfo> { accounts.getAccountInfo(it) }!!.privateMeetingNum)
    kitOk<Void> { accounts.updateNickname("Renamed", it) }
    kitOk<Void> { accounts.updateAvatar("https://example.com/new.png", it) }
    // Each update fires onAccountInfoUpdated: the first event already carries the new nickname
    // next to the old avatar, the second the new avatar.
    assertEquals(listOf("updated Renamed https://example.com/avatar/user4.png", "updated Renamed https://example.com/new.png"), events)
    assertEquals("Renamed", kitOk<NEAccountInfo> { accounts.getAccountInfo(it) }!!.nickname)
    // Puts the nickname back to "User 4".
    kitOk<Void> { accounts.updateNickname("User 4", it) }
    // The arguments run user, new password, old password; a wrong old password is refused.
    assertNotEquals(0, kitCall<Void> { accounts.resetPassword("user4", "new4", "wrong", it) }.code)
    kitOk<Void> { accounts.resetPassword("user4", "new4", "pass4", it) }
    // After the reset, the old password is refused with 1004.
    assertEquals(1004, kitCall<NEAccountInfo> { accounts.loginByPassword("user4", "pass4", it) }.code)
    kitOk<NEAccountInfo> { accounts.loginByPassword("user4", "new4", it) }
    // Sets the password back to "pass4", which eachLoginFormLogsIn uses for user4.
    kitOk<Void> { accounts.resetPassword("user4", "pass4", "new4", it) }
    kitOk<Void> { accounts.logout(it) }
    // After logout, account info is no longer available.
    assertNotEquals(0, kitCall<NEAccountInfo> { accounts.getAccountInfo(it) }.code)
  }

  @Test
  fun loginOfTheSameAccountElsewhereIsHeardAsKickOut() {
    val accounts = initializedKit().accountService
    accounts.addListener(listener)
    kitOk<NEAccountInfo> { accounts.loginByToken("user3", "token3", it) }
    // The same account logs into IM from another client, which the kit reports as onKickOut.
    OtherClient("user3", "token3").imLogin()
    waitUntil { "kickOut" in events }
    assertNotEquals(0, kitCall<NEAccountInfo> { accounts.getAccountInfo(it) }.code)
  }

  @Test
  fun languageLogPathAndNoticeTips() {
    initializedKit()
    kitOk<Void> { kit.switchLanguage(NEMeetingLanguage.ENGLISH, it) }
    assertTrue(kitOk<String> { kit.getSDKLogPath(it) }!!.isNotEmpty())
    // tips[0] is the first notice tip, whose title is checked.
    assertEquals("Welcome", kitOk<NEMeetingAppNoticeTips> { kit.getAppNoticeTips(it) }!!.tips[0].title)
  }

  @Test
  fun settingsSetAreKeptByTheDartSide() {
    val settings = initializedKit().settingsService
    settings.enableShowMyMeetingElapseTime(true)
    settings.setBeautyFaceValue(7)
    // a round trip through the Dart side: its settings.onSettingsChanged arrives before this reply
    kitOk<String> { kit.getSDKLogPath(it) }
    assertTrue(settings.isShowMyMeetingElapseTimeEnabled)
    assertEquals(7, settings.beautyFaceValue)
  }
}
