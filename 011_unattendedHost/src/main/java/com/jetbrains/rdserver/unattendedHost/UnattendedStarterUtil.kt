/*
 * Prepares and launches the IDE's unattended remote-development host mode. premain runs first: it
 * takes a new-UI choice from a startup argument or, failing that, from a marker file in the config
 * directory, may override the new UI for this session, and switches the manager into unattended
 * mode. start runs later. It applies initial settings through reflective static calls and persists
 * the UI choice on the EDT when premain flagged it. It then parses the listen-address and port
 * options, records restart arguments, and initializes the mode inside a telemetry span, printing
 * and logging the resulting direct link. Every string it uses comes from an encoded table that
 * decrypt decodes lazily.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.diagnostic.telemetry.helpers.use
import com.intellij.remoteDev.tracing.RDCT
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.IconManager
import com.intellij.ui.NewUiValue
import com.intellij.util.Restarter
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.MethodLookup
import com.jetbrains.rdserver.ports.FixedPortSetting
import com.jetbrains.rdserver.ports.PortSetting
import com.jetbrains.rdserver.unattendedHost.connection.UnattendedModeManagerImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import kotlin.io.path.exists

internal object UnattendedStarterUtil {
  /**
   * Cycled by character index modulo 7 in unpackStrings, and combined with the caller's mask to
   * restore each packed character.
   */
  private val TABLE_KEYS = intArrayOf(119, 110, 112, 68, 10, 46, 49)

  /**
   * Indexed by the low byte of an entry's first character; decrypt subtracts the value found from
   * both of its key bytes.
   */
  private val SUBSTITUTION = intArrayOf(
    115, 153, 76, 92, 82, 161, 58, 220, 74, 39,
    96, 218, 28, 170, 114, 180, 66, 204, 85, 88,
    18, 12, 95, 104, 67, 155, 122, 113, 120, 234,
    57, 187, 152, 156, 110, 26, 212, 40, 239, 119,
    64, 198, 134, 116, 93, 236, 148, 50, 228, 62,
    163, 34, 123, 106, 101, 31, 19, 87, 151, 193,
    181, 160, 165, 183, 203, 211, 142, 216, 2, 195,
    118, 44, 78, 254, 97, 146, 33, 11, 94, 219,
    0, 129, 32, 20, 91, 70, 224, 174, 162, 5,
    199, 60, 177, 157, 182, 6, 206, 68, 72, 246,
    237, 4, 35, 128, 171, 172, 192, 77, 169, 56,
    52, 207, 147, 208, 71, 124, 138, 213, 69, 194,
    189, 36, 197, 230, 109, 75, 186, 150, 253, 196,
    107, 102, 15, 210, 232, 143, 215, 131, 21, 133,
    43, 90, 135, 37, 45, 47, 25, 243, 184, 24,
    41, 103, 223, 247, 164, 176, 117, 158, 1, 29,
    125, 229, 173, 48, 242, 214, 105, 73, 132, 233,
    245, 46, 240, 225, 249, 226, 252, 112, 191, 137,
    16, 17, 238, 3, 190, 185, 178, 166, 111, 251,
    81, 10, 168, 188, 8, 201, 175, 59, 100, 144,
    22, 140, 7, 154, 42, 231, 221, 130, 89, 127,
    14, 23, 51, 53, 65, 136, 159, 30, 83, 79,
    244, 248, 38, 179, 80, 235, 121, 108, 227, 9,
    222, 149, 98, 54, 145, 55, 200, 241, 126, 141,
    217, 27, 84, 13, 209, 86, 61, 49, 255, 167,
    139, 250, 202, 63, 205, 99,
  )

  // String table, unpacked once when the object is initialized.
  private val encryptedStrings: Array<String?> = arrayOfNulls<String>(32).also {
    // The first call fills slots from 0 and returns the next free index, so the second call
    // appends after it.
    val next = unpackStrings("", 25, 32, it, 0)
    unpackStrings("", 4, 6, it, next)
  }

  /**
   * Parallel to encryptedStrings by index; a null slot means that entry has not been decoded yet.
   */
  private val decryptedStrings = arrayOfNulls<String>(32)

  private val logger = Logger.getInstance(UnattendedStarterUtil::class.java)

  /**
   * Written by premain and read by start, so premain must have run earlier in the same process for
   * the registry write to happen.
   */
  private var needsToStoreNewUiInStart = false

  internal fun premain() {
    val seed = 32569090214942L
    val ARG_NAME = decrypt(353233800, 353237739, seed.toInt())
    val value = invokeStatic(-8143776784325168016L, seed, MethodLookup.arguments(ARG_NAME)) as String?
    var newUi = with(UnattendedModeManagerImpl) { value.toBooleanWithNumerics() }
    // A non-null value from the argument wins; otherwise the marker file decides.
    if (newUi != null) {
      logger.info(decrypt(353233801, -353226305, seed.toInt()) + newUi + decrypt(353233802, -353212975, seed.toInt()))
    }
    else {
      val marker = PathManager.getConfigDir().resolve(decrypt(353233803, 353213520, seed.toInt()))
      // A missing marker forces the new UI on; when it exists, newUi stays null and nothing is
      // overridden.
      if (!marker.exists()) {
        logger.info(decrypt(353233805, 353236209, seed.toInt()))
        newUi = true
      }
    }
    // Overrides only when the decided value differs from the current state, so a matching value
    // leaves both the session and the registry untouched.
    if (newUi != null && newUi != ExperimentalUI.isNewUI()) {
      NewUiValue.overrideNewUiForOneRemDevSession(newUi)
      needsToStoreNewUiInStart = true
    }
    // Runs in every case, whether or not the UI was overridden.
    UnattendedModeManagerImpl.getInstance().unattendedMode = true
  }

  private fun setupInitialConfiguration() {
    val seed = 19557126935657L
    logger.info(decrypt(2140861433, -2140845922, seed.toInt()))

    // Only this first call is conditional; the other two always run, all with the same method key
    // and two string arguments each.
    if (UnattendedModeManagerImpl.shouldTrustAllProjects) {
      invokeStatic(
        -7985447188188531485L, seed,
        MethodLookup.arguments(
          decrypt(2140861432, 2140841413, seed.toInt()),
          decrypt(2140861431, -2140854294, seed.toInt())
        )
      )
    }

    invokeStatic(
      -7985447188188531485L, seed,
      MethodLookup.arguments(
        decrypt(2140861430, 2140838839, seed.toInt()),
        decrypt(2140861429, -2140859343, seed.toInt())
      )
    )
    invokeStatic(
      -7985447188188531485L, seed,
      MethodLookup.arguments(
        decrypt(2140861428, -2140852563, seed.toInt()),
        decrypt(2140861427, 2140839369, seed.toInt())
      )
    )
  }

  /**
   * Parsing stops at the first token that is not a known option, so recognized -l/-p pairs before
   * it are consumed and everything from there on is returned; for example, ["-p", "5990", "foo",
   * "-x"] yields ["foo", "-x"].
   */
  internal fun stripRemoteDevArguments(args: List<String>): Array<String> {
    val parser = DefaultParser()
    val options = buildCommonRemoteModeCliOptions()
    val parseResult = parser.parse(options, args.toTypedArray(), true)
    return parseResult.args
  }

  internal suspend fun start(
    defaultPort: PortSetting,
    args: List<String>,
    overrideOptionSet: Options? = null,
  ) {
    val seed = 87508934191535L.toInt()
    if (application.isHeadlessEnvironment) {
      IconManager.activate(null)
    }

    // Do early setup
    setupInitialConfiguration()

    CustomInstallPathHelper.checkPath()

    if (needsToStoreNewUiInStart) {
      // ModalityState.any lets the registry write run even while a modal dialog is showing.
      val context = Dispatchers.EDT + ModalityState.any().asContextElement()
      withContext(context) {
        // Stores 1 for the new UI and 0 otherwise, reading the state after premain's override.
        Registry.get("ide.ui.version.in.use").setValue(if (ExperimentalUI.isNewUI()) 1 else 0)
      }
    }

    val parser = DefaultParser()
    val options = overrideOptionSet ?: buildCommonRemoteModeCliOptions()
    // With the default option set, parsing stops at the first unrecognized token.
    val parseResult = parser.parse(options, args.toTypedArray(), overrideOptionSet == null)
    // A missing -p falls back to defaultPort, and a non-numeric value throws from toInt; "-p 5990"
    // becomes FixedPortSetting(5990).
    val port: PortSetting = parseResult.getOptionValue('p')?.let { FixedPortSetting(it.toInt()) } ?: defaultPort
    // A missing -l leaves the address null, and that null is passed on to initUnattendedMode.
    val address = parseResult.getOptionValue('l')?.let { InetAddress.getByName(it) }

    // If the app is restarted, we'll want to have the same arguments.
    val customArgs = mutableListOf<String>()
    // A fixed leading argument is always added, followed by the -l and -p pairs only when they
    // were given, keeping their original values.
    customArgs.add(decrypt(-1024487895, 1024467769, seed))
    parseResult.getOptionValue('l')?.let { customArgs.addAll(listOf(decrypt(-1024487896, -1024477150, seed), it)) }
    parseResult.getOptionValue('p')?.let { customArgs.addAll(listOf(decrypt(-1024487893, 1024487764, seed), it)) }
    Restarter.setMainAppArgs(customArgs)

    // The span covers initialization and the output of the link.
    TelemetryManager.getTracer(RDCT).spanBuilder(decrypt(-1024487894, -1024481856, seed)).use { startRemoteSpan ->
      UnattendedModeManagerImpl.getInstance().initUnattendedMode(address, port)
      // Throws if initialization produced no link.
      val directLink = UnattendedModeManagerImpl.getInstance().remoteDevDirectLink()!!

      // Written to standard output and also logged.
      println(decrypt(-1024487889, 1024471395, seed) + directLink)
      logger.info(decrypt(-1024487890, 1024469304, seed) + directLink)
    }
  }

  /**
   * Both options take exactly one argument; start reads them by the short names l and p.
   */
  internal fun buildCommonRemoteModeCliOptions(): Options = Options().apply {
    val seed = 103008723590819L.toInt()
    addOption(
      Option.builder("l").longOpt(decrypt(-1772046036, -1772037521, seed)).desc(decrypt(-1772046033, -1772052723, seed)).hasArg().argName(decrypt(-1772046034, -1772033685, seed)).build(),
    )
    addOption(
      Option.builder("p").longOpt(decrypt(-1772046039, -1772039101, seed)).desc(decrypt(-1772046040, 1772049596, seed)).hasArg().argName(decrypt(-1772046037, -1772044339, seed)).build(),
    )
  }

  // Looks up a static method by key and calls it, rethrowing what the target itself threw.
  private fun invokeStatic(methodKey: Long, seed: Long, arguments: Array<Any?>): Any? {
    val method = MethodLookup.find(methodKey, seed)
    try {
      return method.invoke(null, *arguments)
    }
    catch (e: InvocationTargetException) {
      // Unwraps the reflection wrapper, so callers see the target method's own exception.
      throw e.targetException
    }
  }

  /**
   * The caller gives the first chunk's length, and each later chunk's length is read from the
   * single character that precedes it. Each character is XORed with mask xor TABLE_KEYS[i % 7],
   * where i is its index within its chunk. The return value is the next free slot in target.
   */
  private fun unpackStrings(packed: String, firstLength: Int, mask: Int, target: Array<String?>, start: Int): Int {
    var count = start
    var position = 0
    var length = firstLength
    while (true) {
      val chars = packed.substring(position, position + length).toCharArray()
      for (i in chars.indices) {
        chars[i] = (chars[i].code xor (mask xor TABLE_KEYS[i % 7])).toChar()
      }
      target[count++] = String(chars).intern()
      position += length
      if (position >= packed.length) return count
      length = packed[position].code
      position++
    }
  }

  // Decodes a table entry on first use and caches it.
  private fun decrypt(id: Int, key: Int, seed: Int): String {
    // Only the low 16 bits are kept, and the result must land inside the 32-slot tables.
    val index = (id xor seed xor 0x6796) and 0xffff
    decryptedStrings[index]?.let { return it }
    val chars = encryptedStrings[index]!!.toCharArray()
    // The lookup uses the first character's low byte, so the same entry always yields the same
    // offset.
    val offset = SUBSTITUTION[chars[0].code and 0xff]
    val mixed = key xor seed
    // The even and odd keys are the low and second bytes of key xor seed, each minus the offset
    // and wrapped into 0..255; for example, a low byte of 10 with an offset of 20 gives -10, which
    // becomes 246.
    var evenKey = (mixed and 0xff) - offset
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((mixed and 0xffff) ushr 8) - offset
    if (oddKey < 0) {
      oddKey += 256
    }
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        // Rotates the key right by 3 within 8 bits and XORs in the just-decoded character, so each
        // even-index key depends on the previous decoded even character; odd indices follow the
        // same rule with their own key.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    val decoded = String(chars).intern()
    // Caches the result, so later calls return at the early check and skip decoding.
    decryptedStrings[index] = decoded
    return decoded
  }
}
