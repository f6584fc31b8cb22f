/*
 * Connects the frontend's user list, following state and follow requests to a shared reactive
 * UserModel. bindWithModel subscribes to the model's users, followers, per-user properties and
 * following signals for the service lifetime, and copies them into the state inherited from
 * UserManager. The public methods such as startFollowing, requestFollowing and jumpTo write back
 * into the same model, so bindWithModel must run before any of them. Log and error texts come from
 * an indexed table in the companion that decryptString decodes on first use and then caches.
 */
package com.intellij.cwm.frontend.users

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.UserNotifications
import com.intellij.cwm.plugin.common.users.UserRequestFollowingCookie
import com.intellij.cwm.plugin.common.users.isHost
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.platform.frontend.split.FrontendProcessInfo
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.RdUserFollowingRequest
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.UserModel
import com.jetbrains.rd.platform.RdConstants
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.thinclient.unattendedHost.ThinClientUnattendedHostControlHost

internal class ThinClientUserManager(project: Project) : UserManager(project) {

  /**
   * CWM actions are allowed only when this frontend process is the controller.
   */
  override val cwmActionsAllowed: Boolean
    get() = FrontendProcessInfo.isController

  /**
   * Set only by bindWithModel; any member that reads it earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var model: UserModel

  /**
   * Every subscription here uses serviceLifetime, so it lasts as long as the service, while each
   * per-entry lifetime ends when that entry leaves its collection.
   */
  internal fun bindWithModel(model: UserModel) {
    this.model = model

    // Each connectable user's connected flag follows the model's property for that user while the
    // user stays connectable; if the model has no properties for the user, nothing flows and the
    // flag keeps its current value.
    connectableUsers.view(serviceLifetime) { connectableUserLt, _, connectableUser ->
      model.userProperties.get(connectableUser.user.userId)?.connected?.flowInto(connectableUserLt, connectableUser.connected)
    }

    // Names are sanitized before registration, and each registration lasts only while the entry
    // stays in model.users.
    model.users.view(serviceLifetime) { lt, _, user ->
      registerUser(lt, user.sanitizeUser())
    }

    // A follower id must already be present in model.users or this throws, so users have to arrive
    // before the followers that refer to them.
    model.followers.view(serviceLifetime) { lt, _, userId ->
      val stringKey = 67817504391589L
      val user = model.users[userId] ?: throw IllegalStateException(
        decryptString(29228610 - 11445, -29228610 - -8636, stringKey.toInt()) + userId +
        decryptString(29228610 - 11440, 29228610 - 12251, stringKey.toInt()))
      logger.debug {
        decryptString(29228610 - 11439, 29228610 - 24173, stringKey.toInt()) + user.userId.clientIdValue +
        decryptString(29228610 - 11442, 29228610 - 4790, stringKey.toInt()) + user.name
      }
      // addUnique ties the entry to lt, so the user leaves followersList when the id is removed
      // from model.followers.
      followersList.addUnique(lt, user)
    }

    // follow holds the followed user's id or null; leadProperty gets the resolved user, and also
    // null if the id is missing from model.users.
    model.follow.advise(serviceLifetime) { userId ->
      val stringKey = 3416768949925L
      if (userId == null) {
        logger.debug { decryptString(2025031500 - 18619, -2025031500 - -5043, stringKey.toInt()) }
      }
      else {
        logger.debug { decryptString(2025031500 - 18614, 2025031500 - 16231, stringKey.toInt()) + userId }
      }
      leadProperty.value = if (userId == null) null else model.users[userId]
    }

    // The user who sent the request must be known, or this throws; the local user is then asked,
    // and accepting calls startFollowing.
    model.followingRequest.advise(serviceLifetime) { request ->
      val stringKey = 84277481119666L
      // Requests fired by this client itself are ignored
      if (UserRequestFollowingCookie.isLocalChange) return@advise
      val user = model.users[request.userId] ?: error(
        decryptString(-1632870060 - -11823, 1632870060 - (-29274).toChar().code, stringKey.toInt()) + request.userId +
        decryptString(-1632870060 - -11822, 1632870060 - 15284, stringKey.toInt()))
      logger.debug {
        decryptString(-1632870060 - -11833, 1632870060 - 26430, stringKey.toInt()) + user.userId.clientIdValue +
        decryptString(-1632870060 - -11832, -1632870060 - -(-29659).toChar().code, stringKey.toInt()) + user.name
      }

      UserNotifications.askForFollowOtherUser(project, user, request.force) {
        startFollowing(user)
      }
    }

    // Only the local user can be asked to stop following; a request naming anyone else throws.
    // When nothing is being followed, the request has no effect.
    model.stopFollowingRequest.advise(serviceLifetime) { userId ->
      val stringKey = 54823156026782L
      // Requests fired by this client itself are ignored
      if (UserRequestFollowingCookie.isLocalChange) return@advise
      if (me.value?.userId != userId) error(
        decryptString(2101445310 + (-25884).toChar().code, 2101445310 + (-31052).toChar().code, stringKey.toInt()))
      if (lead.value != null) {
        logger.debug {
          decryptString(2101445310 + (-25881).toChar().code, -2101445310 + -(-25486).toChar().code, stringKey.toInt())
        }

        // Following is stopped before the notification is shown, so the lead is already cleared
        // when the user sees it.
        stopFollowing()
        GuestNotifications.showFollowingStoppedNotification(project)
      }
    }

    // A retarget only shows a notification; the change of followed user itself arrives through
    // model.follow.
    model.followingRetarget.advise(serviceLifetime) { retarget ->
      UserNotifications.showFollowingRetargetNotification(project, retarget.fromUser, retarget.toUser)
    }

    // Enabling the session is put on the application queue, so it runs after this method returns
    // and all the subscriptions above are in place.
    application.invokeLater {
      sessionEnabledProperty.set(true)
    }
  }

  /**
   * Returns a copy in which every match of notAllowedNameCharactersRegex is removed from the name;
   * the id and color bucket stay the same.
   */
  private fun RdUserModel.sanitizeUser(): RdUserModel {
    return RdUserModel(userId, RdConstants.notAllowedNameCharactersRegex.replace(name, ""), colorBucket)
  }

  override fun jumpTo(user: RdUserModel) {
    val stringKey = 49950216428505L
    logger.debug { decryptString(253227240 - 25837, 253227240 - 14658, stringKey.toInt()) + user.userId }
    // Only fires the signal with the user's id; this class does not perform the jump itself.
    model.jumpTo.fire(user.userId)
  }

  fun startFollowing(user: RdUserModel) {
    // Looks up the id by equality with the model's entries; if no entry or more than one entry
    // matches, userId is null and the next line clears following instead.
    val userId = model.users.entries.singleOrNull { it.value == user }?.key
    model.follow.value = userId
    // recentLead is taken from lead after follow is written.
    recentLead = Property(lead.value)
  }

  fun stopFollowing() {
    // The lead is captured before follow is cleared, because the follow handler sets the lead to
    // null.
    val previousLead = Property(lead.value)
    model.follow.value = null
    recentLead = previousLead
  }

  fun requestFollowing(user: RdUserModel, force: Boolean) {
    // The cookie marks this fire as local, so this client's own followingRequest handler skips it.
    UserRequestFollowingCookie.using {
      model.followingRequest.fire(RdUserFollowingRequest(user.userId, force))
    }
  }

  fun requestStopFollowing(user: RdUserModel) {
    UserRequestFollowingCookie.using {
      model.stopFollowingRequest.fire(user.userId)
    }
  }

  /**
   * Returns null for an id that is not in model.users.
   */
  fun getUserById(id: RdUserId): RdUserModel? = model.users.get(id)

  override fun getUserProperties(user: RdUserModel): RdUserProperties? = model.userProperties.get(user.userId)

  // During an unattended host session, non-host users also get a kick action
  override fun createUserActions(user: RdUserModel): List<AnAction> {
    val unattendedHostSession = ThinClientUnattendedHostControlHost.instance.session.value
    // Without a remote-control session, only the base actions are offered.
    val remoteControlSession = unattendedHostSession?.model?.session?.value ?: return super.createUserActions(user)
    return if (!isHost(user)) {
      super.createUserActions(user) + listOf(Separator(), createKickAction(remoteControlSession, user))
    }
    else {
      super.createUserActions(user)
    }
  }

  companion object {

    /**
     * Used with index j % 7, so the mask pattern repeats every seven characters of a segment.
     */
    private val XOR_MASKS = intArrayOf(98, 71, 67, 32, 81, 16, 15)

    private val SUBSTITUTION = intArrayOf(
      189, 183, 200, 229, 245, 108, 37, 255, 105, 9,
      164, 221, 55, 248, 213, 97, 193, 124, 93, 152,
      59, 20, 60, 47, 53, 89, 145, 141, 168, 223,
      77, 101, 247, 86, 18, 167, 76, 12, 123, 147,
      33, 117, 153, 116, 215, 154, 184, 0, 13, 58,
      95, 69, 137, 85, 82, 125, 139, 81, 252, 39,
      111, 185, 171, 243, 237, 135, 110, 220, 227, 35,
      27, 219, 199, 177, 233, 146, 68, 131, 24, 163,
      42, 62, 113, 118, 79, 54, 11, 165, 156, 140,
      34, 174, 50, 206, 205, 175, 176, 204, 144, 251,
      91, 92, 90, 106, 44, 70, 28, 19, 190, 169,
      96, 120, 150, 249, 198, 235, 241, 83, 67, 181,
      157, 4, 187, 186, 158, 155, 84, 2, 148, 253,
      236, 14, 32, 228, 238, 75, 143, 195, 230, 203,
      225, 242, 162, 43, 197, 61, 45, 6, 179, 127,
      226, 109, 74, 94, 15, 122, 102, 217, 224, 119,
      133, 160, 73, 46, 188, 201, 26, 218, 87, 222,
      104, 232, 112, 25, 49, 66, 239, 178, 216, 240,
      234, 99, 30, 115, 209, 10, 254, 16, 63, 214,
      244, 182, 71, 196, 126, 80, 136, 100, 36, 21,
      151, 8, 1, 22, 98, 211, 129, 170, 130, 40,
      114, 29, 64, 78, 132, 7, 56, 134, 48, 194,
      246, 207, 52, 180, 172, 161, 17, 192, 5, 51,
      149, 128, 202, 65, 121, 31, 191, 23, 57, 173,
      166, 107, 3, 88, 38, 103, 212, 231, 72, 41,
      142, 210, 159, 250, 208, 138)

    // Strings are kept encrypted and decoded on first use
    private val encryptedStrings: Array<String?> = decodeStringTable()

    /**
     * Per-slot cache of decoded strings, filled by decryptString; it has the same 31 slots as the
     * encoded table.
     */
    private val decryptedStrings = arrayOfNulls<String>(31)

    private val logger: Logger = logger<ThinClientUserManager>()

    /**
     * Splits each chunk into segments and stores them in order in a 31-slot table. The first
     * segment's length comes from firstSegmentLengths; each later segment is preceded by one
     * character that holds its length. Each character is XORed with the chunk's key combined with
     * a repeating mask.
     */
    private fun decodeStringTable(): Array<String?> {
      val table = arrayOfNulls<String>(31)
      var count = 0
      val chunks = arrayOf("", "")
      val firstSegmentLengths = intArrayOf(7, 8)
      val chunkKeys = intArrayOf(58, 12)
      for (chunkIndex in chunks.indices) {
        val chunk = chunks[chunkIndex]
        var segmentLength = firstSegmentLengths[chunkIndex]
        var position = 0
        while (true) {
          val chars = chunk.substring(position, position + segmentLength).toCharArray()
          for (j in chars.indices) {
            chars[j] = (chars[j].code xor (chunkKeys[chunkIndex] xor XOR_MASKS[j % 7])).toChar()
          }
          table[count++] = String(chars).intern()
          position += segmentLength
          if (position >= chunk.length) break
          // Each following segment is prefixed by its length
          segmentLength = chunk[position].code
          position++
        }
      }
      return table
    }

    /**
     * Maps slotCode to a table slot and returns the cached string when present. Otherwise it
     * derives two one-byte masks from the seed's low and high bytes, each reduced by a
     * SUBSTITUTION entry chosen by the first character. It then decodes even and odd positions
     * with separate running masks.
     */
    private fun decryptString(slotCode: Int, seedCode: Int, key: Int): String {
      // Only the low 16 bits are kept, so the slot falls in 0..65535 and must still be below 31 to
      // index the arrays.
      val slot = (slotCode xor key xor 0xffff9027.toInt()) and 0xffff
      decryptedStrings[slot]?.let { return it }
      // Throws if the table has no string in this slot.
      val chars = encryptedStrings[slot]!!.toCharArray()
      val shift = SUBSTITUTION[chars[0].code and 0xff]
      val seed = seedCode xor key
      var evenMask = (seed and 0xff) - shift
      // Wraps the difference into the range 0..255; for example, a seed byte of 10 with a shift of
      // 30 gives 236.
      if (evenMask < 0) evenMask += 256
      var oddMask = ((seed and 0xffff) ushr 8) - shift
      if (oddMask < 0) oddMask += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenMask).toChar()
          // Rotates the 8-bit mask right by three and mixes in the just-decoded character, so each
          // even position depends on the characters before it.
          evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddMask).toChar()
          // Updates the odd-position stream in the same way, independently of the even one.
          oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[j].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      // The decoded string is cached, so later calls for the same slot return it without decoding
      // again.
      decryptedStrings[slot] = decoded
      return decoded
    }
  }
}
