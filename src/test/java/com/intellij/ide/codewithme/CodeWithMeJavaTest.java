/*
 * Exercises a set of codewithme classes, each through one constructor or static call with
 * placeholder arguments. Most are checked with the shared assertion that the first use stops at
 * that class's hidden strings. ReflectiveDispatcher is built with a channel lambda instead. Its
 * tests check that sending happens before the stop at a hidden member key, and that a failing
 * channel ends the call first.
 */
package com.intellij.ide.codewithme;

import com.intellij.ide.support.Element2;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static com.codeWithMe.test.HiddenStringsKt.assertStopsAtHiddenStrings;
import static org.junit.jupiter.api.Assertions.*;

/** Part 002's codewithme Java jobs: each stops at its hidden string table or hidden member key, as shipped. */
class CodeWithMeJavaTest {
  @Test
  void machineIdStopsAtItsHiddenStringTable() {
    assertStopsAtHiddenStrings(HardwareInfo.class, () -> HardwareInfo.getMachineId("project", 0L));
  }

  @Test
  void jsonWalkStopsAtItsHiddenStringTable() {
    assertStopsAtHiddenStrings(JsonWalker.class, () -> JsonWalker.invokeWithHandler("{\"a\":1}".getBytes(), new HandlerRef() {}, 0L));
  }

  @Test
  void pluginSetTrackerStopsAtItsHiddenStringTableSoNoLicenceRecheckIsScheduled() {
    assertStopsAtHiddenStrings(PluginSetTracker.class, () -> new PluginSetTracker(new FlagChecker(), 0L));
  }

  @Test
  void sharingSessionStopsAtItsHiddenStringTableBeforeAnyTokenCheck() {
    assertStopsAtHiddenStrings(SessionImpl.class, () -> new SessionImpl(new ProjectSessionTracker(), "session",
      new com.intellij.ide.collab.ClientSession() {}, new com.intellij.ide.consent2.SessionMode(),
      new com.intellij.ide.consent2.ExitPolicy(), null, 1L, "room-token"));
  }

  @Test
  void dispatchSendsOnTheChannelFirstThenStopsAtTheHiddenMemberKey() {
    // The channel records each request it is handed, so the test can see that sending happened
    // before the stop.
    List<Element2> sent = new ArrayList<>();
    Element2 request = new Element2() {};
    ReflectiveDispatcher dispatcher =
      new ReflectiveDispatcher((key, req, response) -> sent.add(req), 7L, null, null, List.of());
    // The stop comes out of dispatch as a NoSuchFieldException carrying the key in its message.
    NoSuchFieldException stop = assertThrows(NoSuchFieldException.class, () -> dispatcher.dispatch(7L, request, false));
    assertEquals("hidden member key -1764180753212001030", stop.getMessage());
    assertTrue(Stream.of(stop.getStackTrace()).anyMatch(f -> f.getClassName().equals(ReflectiveDispatcher.class.getName())
                                                           && f.getMethodName().equals("dispatch")), stop.toString());
    // Exactly one request, equal to the dispatched one, was sent before the stop.
    assertEquals(List.of(request), sent);
  }

  @Test
  void aFailingChannelStopsTheDispatchBeforeAnyReflectiveCall() {
    // The channel throws, so dispatch must end with this IllegalStateException rather than the
    // NoSuchFieldException seen above.
    ReflectiveDispatcher dispatcher = new ReflectiveDispatcher((key, req, response) -> {
      throw new IllegalStateException("channel closed");
    }, 7L, null, null, List.of());
    assertThrows(IllegalStateException.class, () -> dispatcher.dispatch(7L, new Element2() {}, true));
  }

  @Test
  void theLicensingRegistryServiceStopsAtItsHiddenStringTable() {
    com.intellij.idea.HostApplication app = new com.intellij.idea.HostApplication();
    // Both the application's service lookup and the static getInstance are checked against
    // CodeWithMeService's stop.
    assertStopsAtHiddenStrings(CodeWithMeService.class, () -> app.getService(CodeWithMeService.class));
    assertStopsAtHiddenStrings(CodeWithMeService.class, () -> CodeWithMeService.getInstance(0L));
  }

  @Test
  void theConsentAdapterStopsAtItsHiddenStringTable() {
    com.intellij.ide.consent2.ErrorDialogReporter fallback =
      new com.intellij.ide.consent2.ErrorDialogReporter(0L, new com.intellij.ide.trial.RequestConfig(0L, "code"));
    assertStopsAtHiddenStrings(ReflectiveProxy.class, () -> new ReflectiveProxy(null, fallback));
  }

  @Test
  void theSessionInfoHandlerStopsAtItsHiddenStringTableBeforeReadingAnyPeer() {
    assertStopsAtHiddenStrings(ReflectiveInvocationHandler.class, () -> new ReflectiveInvocationHandler(null));
  }

  @Test
  void thePerClientSessionStateStopsAtItsHiddenStringTableBeforeAnyEntryIsRegistered() {
    assertStopsAtHiddenStrings(RemoteProjectProxy.class, () -> new RemoteProjectProxy(new FlagChecker(),
      new com.intellij.ide.consent.ClientSession() {}, 0L, new com.intellij.ide.consent2.SessionMode(), null, "session"));
  }

  @Test
  void theAccountContextStopsAtItsHiddenStringTableBeforeReadingAnyStoredToken() {
    assertStopsAtHiddenStrings(ConsentContext.class, () -> new ConsentContext(0L, new ConsentProvider() {}));
  }
}
