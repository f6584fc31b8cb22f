package com.intellij.ide.codewithme;

import com.intellij.ide.support.Element2;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/** Part 002's codewithme Java jobs: each stops at its hidden string table or hidden member key, as shipped. */
class CodeWithMeJavaTest {
  private static boolean stoppedAtHiddenStrings(Throwable error) {
    return Stream.iterate(error, e -> e != null, Throwable::getCause)
      .anyMatch(e -> e instanceof StringIndexOutOfBoundsException || e instanceof NoClassDefFoundError);
  }

  @Test
  void machineIdStopsAtItsHiddenStringTable() {
    Throwable error = assertThrows(Throwable.class, () -> HardwareInfo.getMachineId("project", 0L));
    assertTrue(stoppedAtHiddenStrings(error), error.toString());
  }

  @Test
  void jsonWalkStopsAtItsHiddenStringTable() {
    Throwable error = assertThrows(Throwable.class,
                                   () -> JsonWalker.invokeWithHandler("{\"a\":1}".getBytes(), new HandlerRef() {}, 0L));
    assertTrue(stoppedAtHiddenStrings(error), error.toString());
  }

  @Test
  void pluginSetTrackerStopsAtItsHiddenStringTableSoNoLicenceRecheckIsScheduled() {
    Throwable error = assertThrows(Throwable.class, () -> new PluginSetTracker(new FlagChecker(), 0L));
    assertTrue(stoppedAtHiddenStrings(error), error.toString());
  }

  @Test
  void sharingSessionStopsAtItsHiddenStringTableBeforeAnyTokenCheck() {
    Throwable error = assertThrows(Throwable.class, () -> new SessionImpl(new ProjectSessionTracker(), "session",
      new com.intellij.ide.collab.ClientSession() {}, new com.intellij.ide.consent2.SessionMode(),
      new com.intellij.ide.consent2.ExitPolicy(), null, 1L, "room-token"));
    assertTrue(stoppedAtHiddenStrings(error), error.toString());
  }

  @Test
  void dispatchSendsOnTheChannelFirstThenStopsAtTheHiddenMemberKey() {
    List<Element2> sent = new ArrayList<>();
    Element2 request = new Element2() {};
    ReflectiveDispatcher dispatcher =
      new ReflectiveDispatcher((key, req, response) -> sent.add(req), 7L, null, null, List.of());
    assertThrows(NoSuchFieldException.class, () -> dispatcher.dispatch(7L, request, false));
    assertEquals(List.of(request), sent);
  }

  @Test
  void aFailingChannelStopsTheDispatchBeforeAnyReflectiveCall() {
    ReflectiveDispatcher dispatcher = new ReflectiveDispatcher((key, req, response) -> {
      throw new IllegalStateException("channel closed");
    }, 7L, null, null, List.of());
    assertThrows(IllegalStateException.class, () -> dispatcher.dispatch(7L, new Element2() {}, true));
  }

  @Test
  void theLicensingRegistryServiceStopsAtItsHiddenStringTable() {
    com.intellij.idea.HostApplication app = new com.intellij.idea.HostApplication();
    Throwable error = assertThrows(Throwable.class, () -> app.getService(CodeWithMeService.class));
    assertTrue(stoppedAtHiddenStrings(error), error.toString());
    Throwable direct = assertThrows(Throwable.class, () -> CodeWithMeService.getInstance(0L));
    assertTrue(stoppedAtHiddenStrings(direct), direct.toString());
  }

  @Test
  void theConsentAdapterStopsAtItsHiddenStringTable() {
    com.intellij.ide.consent2.ErrorDialogReporter fallback =
      new com.intellij.ide.consent2.ErrorDialogReporter(0L, new com.intellij.ide.trial.RequestConfig(0L, "code"));
    Throwable error = assertThrows(Throwable.class, () -> new ReflectiveProxy(null, fallback));
    assertTrue(stoppedAtHiddenStrings(error), error.toString());
  }

  @Test
  void theSessionInfoHandlerStopsAtItsHiddenStringTableBeforeReadingAnyPeer() {
    Throwable error = assertThrows(Throwable.class, () -> new ReflectiveInvocationHandler(null));
    assertTrue(stoppedAtHiddenStrings(error), error.toString());
  }

  @Test
  void thePerClientSessionStateStopsAtItsHiddenStringTableBeforeAnyEntryIsRegistered() {
    Throwable error = assertThrows(Throwable.class, () -> new RemoteProjectProxy(new FlagChecker(),
      new com.intellij.ide.consent.ClientSession() {}, 0L, new com.intellij.ide.consent2.SessionMode(), null, "session"));
    assertTrue(stoppedAtHiddenStrings(error), error.toString());
  }

  @Test
  void theAccountContextStopsAtItsHiddenStringTableBeforeReadingAnyStoredToken() {
    Throwable error = assertThrows(Throwable.class, () -> new ConsentContext(0L, new ConsentProvider() {}));
    assertTrue(stoppedAtHiddenStrings(error), error.toString());
  }
}
