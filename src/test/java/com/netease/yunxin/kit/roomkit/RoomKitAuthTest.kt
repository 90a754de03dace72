/*
 * Tests the auth service: login and logout, a login refused for a wrong token, and a kick-out when
 * the same user logs in on another client. Each test calls initializeAndLogin itself, and tearDown
 * calls logoutIfLoggedIn, so tests that already ended logged out still run the same cleanup.
 */
package com.netease.yunxin.kit.roomkit

import com.netease.yunxin.kit.roomkit.api.service.NEAuthEvent
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomKitAuthTest {
  @After
  fun tearDown() = logoutIfLoggedIn()

  @Test
  fun initializeLoginAndLogout() {
    initializeAndLogin()
    assertTrue(roomKit.isInitialized)
    assertTrue(roomKit.getAuthService().isLoggedIn)
    callOk<Unit> { roomKit.getAuthService().logout(it) }
    assertFalse(roomKit.getAuthService().isLoggedIn)
  }

  @Test
  fun wrongTokenIsRefused() {
    initializeAndLogin()
    logoutIfLoggedIn()
    // The test logs out before retrying with a bad token; any nonzero code counts as a refusal.
    val reply = call<Unit> { roomKit.getAuthService().login("user2", "wrong", it) }
    assertNotEquals(0, reply.code)
    assertFalse(roomKit.getAuthService().isLoggedIn)
  }

  @Test
  fun loginOnAnotherDeviceKicksOut() {
    initializeAndLogin()
    val events = mutableListOf<NEAuthEvent>()
    roomKit.getAuthService().addAuthListener { events += it }
    // A second client logging in as user1 must raise KICK_OUT on the listener and leave this SDK
    // logged out.
    OtherClient("user1", "token1").imLogin()
    waitUntil { NEAuthEvent.KICK_OUT in events }
    assertFalse(roomKit.getAuthService().isLoggedIn)
  }
}
