/*
 * Runs a set of asynchronous session operations, each returning a CompletableFuture, on top of a
 * ConfigStore, a SessionState and a ClientSession supplied at construction. The constructor asks
 * the handler for a component collection and keeps the first QueryProvider, PrefsBackedFileCache,
 * TicketClient and Launcher found; these four optional fields are the shared state that most
 * public methods test before doing any work. When a needed component is missing and
 * NotificationHelper.getStates() returns an array, the method logs an error and returns a future
 * failed with ServiceUnavailableException. Otherwise it wraps the real steps in a
 * ThrowableComputable and passes it to a method invoked on this instance, which returns the
 * future. Every collaborator call goes through ReflectionLookup, with method and field handles
 * chosen by a constant and a long key, and failures leave through sneakyThrow. Messages come from
 * a string table that the static initializer unpacks and decrypt decodes on demand.
 */
package com.intellij.ide.consent2;

import com.intellij.ide.BrowserUtil;
import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.consent.ComponentHandle;
import com.intellij.ide.consent.ComputeException;
import com.intellij.ide.consent.ConfigException;
import com.intellij.ide.consent.EntryNotFoundException;
import com.intellij.ide.consent.ItemException;
import com.intellij.ide.consent.NotificationState;
import com.intellij.ide.consent.SessionComponent;
import com.intellij.ide.consent.CardKey;
import com.intellij.ide.consent.ConfigStore;
import com.intellij.ide.consent.model.Launcher;
import com.intellij.ide.codewithme.LicenseApi;
import com.intellij.ide.codewithme.LicenseCheck3;
import com.intellij.ide.consent.model.LicenseEventWrapper;
import com.intellij.ide.codewithme.LicensedAsset;
import com.intellij.ide.consent.model.NavigationOutcome;
import com.intellij.ide.consent.model.NavigationRequest;
import com.intellij.ide.consent.model.NavigationResult;
import com.intellij.ide.codewithme.PrefsBackedFileCache;
import com.intellij.ide.consent.model.ProductKind;
import com.intellij.ide.consent.model.QueryProvider;
import com.intellij.ide.codewithme.TicketClient;
import com.intellij.consent.model.ConsentToken;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @noinspection unchecked
 */
public class RemoteSessionService {
  /**
   * Class logger, created once when the class loads. The missing-component branches below log
   * through a static Logger field that they read reflectively.
   */
  private static final Logger LOG = Logger.getInstance(RemoteSessionService.class);

  /**
   * Application-wide pool taken in the constructor. It is the only ExecutorService field declared
   * here, and runComputable hands its task to an object read reflectively from a field of this
   * instance.
   */
  private final @NotNull ExecutorService executor;

  /**
   * Required collaborators. The constructor rejects a null for each of these three by calling fail
   * with 0, 1 and 2, before any field is assigned.
   */
  private final @NotNull ConfigStore session;
  private final @NotNull SessionState handler;
  private final @NotNull ClientSession context;

  /**
   * Optional components, each set in the constructor to the first element of its type in the
   * collection the handler returns, or to null when no element matches. Because of that null case
   * the public methods test the relevant field before queuing work.
   */
  private final @Nullable PrefsBackedFileCache presenter;
  private final @Nullable QueryProvider queryProvider;
  private final @Nullable TicketClient navigator;
  private final @Nullable Launcher launcher;

  /**
   * Encoded table of 18 entries, filled once by the static initializer and then only read, by
   * decrypt.
   */
  private static final String[] ENCRYPTED;
  /**
   * Cache of the same size as ENCRYPTED. decrypt fills each slot on first use and returns the
   * cached string on later calls.
   */
  private static final String[] DECRYPTED;

  // Unpacks the two encoded string blocks into the table read by decrypt(int, int, int).
  static {
    // Eighteen slots, one per decoded chunk. count advances once per chunk across both blocks, so
    // together the blocks may hold at most eighteen chunks without overflowing the array.
    String[] strings = new String[18];
    int count = 0;
    String packed = "";
    int packedLength = ""
      .length();
    // Chunk lengths are stored as character codes. Each chunk's length is the numeric value of the
    // char just before it in the packed text, and this first value comes from the literal here.
    char chunkLength = '0';
    // Starts at -1 because the loop increments position before reading each chunk, which steps
    // over the length char that precedes it.
    int position = -1;
    int seed = 101;
    boolean lastBlock = false;
    while (true) {
      position++;
      // Copies the current chunk so it can be XORed in place without touching the packed string.
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      // The body runs before the test, so every chunk must hold at least one char or chars[0]
      // would be out of range.
      do {
        int mask;
        // The mask repeats every seven characters of a chunk. For example, index 9 gives 9 % 7 = 2
        // and mask 84, and with seed 101 that character is XORed with 101 ^ 84 = 49.
        switch (index % 7) {
          case 0:
            mask = 26;
            break;
          case 1:
            mask = 102;
            break;
          case 2:
            mask = 84;
            break;
          case 3:
            mask = 40;
            break;
          case 4:
            mask = 21;
            break;
          case 5:
            mask = 15;
            break;
          default:
            mask = 121;
            break;
        }
        // XOR with seed ^ mask is its own inverse, so the same expression both encodes and decodes
        // a char.
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      }
      while (index < chars.length);
      // intern() makes equal decoded strings share one instance, and count records how many slots
      // are filled.
      strings[count++] = new String(chars).intern();
      // Moves past the chunk just decoded, so position now points at the next length char, if
      // there is one.
      position += chunkLength;
      // More text remains in this block. The char at position gives the next chunk's length, and
      // the next pass's position++ skips over it.
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      // The second block is exhausted, so the table is complete.
      if (lastBlock) {
        break;
      }
      // Switches to the second block with a first-chunk length of 16 and seed 114. Setting
      // lastBlock makes the end of this block stop the loop instead of switching again.
      packed = "";
      packedLength = ""
        .length();
      chunkLength = '\u0010';
      position = -1;
      seed = 114;
      lastBlock = true;
    }
    // The decoded chunks become the encoded input of decrypt. The second stage of decoding happens
    // lazily, per entry, with a caller-supplied seed and salt.
    ENCRYPTED = strings;
    DECRYPTED = new String[18];
  }

  /**
   * Stores the collaborators, then invokes a handler method chosen by key with arguments built
   * from context, and picks the four optional components out of the collection it returns. Null
   * required arguments end construction in fail with an IllegalArgumentException. Any other
   * failure, checked or not, leaves through sneakyThrow unchanged.
   */
  public RemoteSessionService(@NotNull ConfigStore session, @NotNull long key, @NotNull SessionState handler, @NotNull ClientSession context) {
    try {
      // argsKey travels with context into the argument array, while key itself selects the method.
      // Both stem from the single key parameter.
      long argsKey = key ^ 0x605de9d97ee7L;
      // Each check runs before its field is written, and fail never returns normally, so a partly
      // built instance is never visible.
      if (session == null) fail(0);
      if (handler == null) fail(1);
      if (context == null) fail(2);
      this.executor = AppExecutorUtil.getAppExecutorService();
      this.session = session;
      this.handler = handler;
      this.context = context;

      // The component lookup takes context as its argument and runs on handler, so whatever the
      // handler exposes for this client decides which optional fields end up non-null.
      Object[] lookupArgs = ReflectionLookup.args(context, argsKey);
      Method componentsMethod = ReflectionLookup.method(-5815305846640707944L, key);
      // The collection is used raw. Its iteration order decides which element is kept when several
      // share a type.
      Collection components = (Collection) call(componentsMethod, handler, lookupArgs);
      // ContainerUtil.find returns the first element that matches the predicate, or null, so each
      // of these four fields may legitimately be null from here on.
      queryProvider = (QueryProvider)ContainerUtil.find(components, given -> given instanceof QueryProvider);
      presenter = (PrefsBackedFileCache)ContainerUtil.find(components, given -> given instanceof PrefsBackedFileCache);
      navigator = (TicketClient)ContainerUtil.find(components, given -> given instanceof TicketClient);
      launcher = (Launcher)ContainerUtil.find(components, given -> given instanceof Launcher);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Checks acceptance and a card key, then queues work that pushes a wrapped event and creates a
   * ConsentToken. The three key parts are packed back into one long, and the sub-keys for each
   * step are XORed out of that long. Every refusal comes back as an already failed future instead
   * of an exception.
   */
  public CompletableFuture service(char keyHigh, List arguments, int keyMiddle, short keyLow) {
    try {
      // Rebuilds a 64-bit key from a 16-bit high part, a 32-bit middle and a 16-bit low part. For
      // example, keyHigh 1, keyMiddle 2 and keyLow 3 give 0x0001_00000002_0003. The shifts drop
      // sign extension, so a negative keyLow still contributes only its 16 bits.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long messageKey = key ^ 0x54697ca57cf0L;
      long cardKey = key ^ 0x2b0ddc391abaL;
      // Splits cardKey the opposite way: the top 16 bits, bits 16 to 47, and the bottom 16 bits.
      // The cardMethod call below receives these as char, int and short.
      int cardHigh = (int) (cardKey >>> 48);
      int cardMiddle = (int) (cardKey << 16 >>> 32);
      int cardLow = (int) (cardKey << 48 >>> 48);
      long eventKey = key ^ 0x3d264969cb37L;
      long wrapperKey = key ^ 0x24cb9923dbd7L;
      long runKey = key ^ 0x86a6cfe22f7L;
      // A null states array skips every branch and goes straight to the
      // ServiceUnavailableException future at the end of the method.
      NotificationState[] states = NotificationHelper.getStates();
      if (states != null) {
        // The field read here is cast to PrefsBackedFileCache. Its value doubles as the acceptance
        // value when keyLow is not positive.
        Object accepted = (PrefsBackedFileCache) ReflectionLookup.field(6518665065385369849L, key).get(this);
        // With a positive keyLow and no such component, the error is logged and control falls
        // through to the ServiceUnavailableException future below.
        if (keyLow > 0 && accepted == null) {
          ((Logger) ReflectionLookup.field(6517031054528228386L, key).get(null))
            .error(new IllegalStateException(decrypt(-1296675510 - -22432, -1296675510 - -(char) -21801, (int) key)));
        }
        else {
          if (keyLow > 0) {
            // With a positive keyLow, the acceptance value is replaced by the answer of a method
            // invoked on the arguments list itself.
            Object[] checkArgs = ReflectionLookup.args(decrypt(-1296675510 - -22433, 1296675510 - 13376, (int) key));
            Method checkMethod = ReflectionLookup.method(6543693180655841288L, key);
            accepted = call(checkMethod, arguments, checkArgs);
          }
          // A false acceptance yields a future failed with IllegalStateException. Its message is
          // formatted through a static method using messageKey and a decoded table entry.
          if (!(Boolean) accepted) {
            Object[] messageArgs = ReflectionLookup.args(messageKey, decrypt(-1296675510 - -22430, 1296675510 - 14120, (int) key), new Object[0]);
            Method formatMethod = ReflectionLookup.method(6458558845518203982L, key);
            String message = (String) call(formatMethod, null, messageArgs);
            Object[] failArgs = ReflectionLookup.args(new IllegalStateException(message));
            Method failMethod = ReflectionLookup.method(6509393834915153054L, key);
            return (CompletableFuture) call(failMethod, null, failArgs);
          }

          // The object read here supplies the card key, and the same field is read again below to
          // obtain the event.
          Object keySource = ReflectionLookup.field(6518770284564090553L, key).get(this);
          Object[] cardArgs = ReflectionLookup.args((char) cardHigh, cardMiddle, (short) cardLow);
          Method cardMethod = ReflectionLookup.method(6524241363414777136L, key);
          CardKey actual = (CardKey) call(cardMethod, keySource, cardArgs);
          // The comparison is by identity against a static CardKey field, so only that exact
          // instance passes. Any other result, including null, gives a failed future with its own
          // formatted message.
          if (actual != (CardKey) ReflectionLookup.field(6521270901381445053L, key).get(null)) {
            Object[] messageArgs = ReflectionLookup.args(messageKey, decrypt(-1296675510 - -22431, -1296675510 - -(char) -24135, (int) key), new Object[0]);
            Method formatMethod = ReflectionLookup.method(6458558845518203982L, key);
            String message = (String) call(formatMethod, null, messageArgs);
            Object[] failArgs = ReflectionLookup.args(new IllegalStateException(message));
            Method failMethod = ReflectionLookup.method(6509393834915153054L, key);
            return (CompletableFuture) call(failMethod, null, failArgs);
          }

          Object eventSource = ReflectionLookup.field(6518770284564090553L, key).get(this);
          Object[] eventArgs = ReflectionLookup.args(eventKey);
          Method eventMethod = ReflectionLookup.method(6551270314099176246L, key);
          // The event comes from the same object that produced the card key, and wrapperKey is
          // kept for the wrapper below.
          ClientEvent event = (ClientEvent) call(eventMethod, eventSource, eventArgs);
          // The wrapper bundles the event, a static ProductKind value and the caller's arguments,
          // and the computable below forwards it.
          LicenseEventWrapper wrapper = new LicenseEventWrapper(wrapperKey, event,
            (ProductKind) ReflectionLookup.field(6524053432935264958L, key).get(null), arguments);
          // Runs later, off the calling thread. It passes the wrapper to a method on a field, then
          // creates the ConsentToken that completes the future. Its keys come from the fixed base
          // inside the lambda rather than from key, so they are the same on every call, and this
          // refers to the service instance.
          Object[] runArgs = ReflectionLookup.args((ThrowableComputable) () -> {
            long base = 135506788598562L;
            long pumpKey = base ^ 0x4bf448d87d01L;
            int pumpHigh = (int) (pumpKey >>> 48);
            int pumpMiddle = (int) (pumpKey << 16 >>> 32);
            int pumpLow = (int) (pumpKey << 48 >>> 48);
            long createKey = base ^ 0x5f047f9605d3L;
            int createHigh = (int) (createKey >>> 48);
            int createMiddle = (int) (createKey << 16 >>> 32);
            int createLow = (int) (createKey << 48 >>> 48);
            Object pumpTarget = ReflectionLookup.field(-4498646745764480226L, base).get(this);
            Object[] pumpArgs = ReflectionLookup.args((char) pumpHigh, pumpMiddle, (short) pumpLow, wrapper);
            Method pumpMethod = ReflectionLookup.method(-4417180678687962212L, base);
            call(pumpMethod, pumpTarget, pumpArgs);
            Object[] createArgs = ReflectionLookup.args(ReflectionLookup.field(-4498646745764480226L, base).get(this),
                                                        (char) createHigh, createMiddle, (short) createLow);
            Method createMethod = ReflectionLookup.method(-4498758233926205499L, base);
            // The create method is invoked on this and receives the same field together with the
            // split createKey. Its ConsentToken is the value the future completes with.
            return (ConsentToken) call(createMethod, this, createArgs);
          }, runKey);
          Method runMethod = ReflectionLookup.method(6518894438664842668L, key);
          // The computable and runKey go to a method invoked on this instance, and the
          // CompletableFuture it returns is handed back as is.
          return (CompletableFuture) call(runMethod, this, runArgs);
        }
      }
      // Reached when states is null, or after the missing-component error above. The failed future
      // comes from a static method, since the target passed to call is null.
      Object[] failArgs = ReflectionLookup.args(new ServiceUnavailableException());
      Method failMethod = ReflectionLookup.method(6509393834915153054L, key);
      return (CompletableFuture) call(failMethod, null, failArgs);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Queues a query, applies its result, creates a ConsentToken and runs a finishing step, all on
   * one component field. When states is present and the QueryProvider field is null, it logs and
   * returns a ServiceUnavailableException future instead.
   */
  public CompletableFuture getCurrentSession(long key) {
    try {
      long computeKey = key ^ 0x4fc08f151e41L;
      NotificationState[] states = NotificationHelper.getStates();
      // With states null, the component test is skipped and the work is queued even if the
      // component is missing.
      if (states != null && (QueryProvider) ReflectionLookup.field(7404008257706371279L, key).get(this) == null) {
        ((Logger) ReflectionLookup.field(7405996541916418196L, key).get(null))
          .error(new IllegalStateException(decrypt(1365094050 - 5706, 1365094050 - 470, (int) key)));
        Object[] failArgs = ReflectionLookup.args(new ServiceUnavailableException());
        Method failMethod = ReflectionLookup.method(7413000434242517032L, key);
        return (CompletableFuture) call(failMethod, null, failArgs);
      }
      Object[] runArgs = ReflectionLookup.args((ThrowableComputable) () -> {
        // Fixed base for the keys of the four steps. Only applyKey and createKey are split into
        // char, int and short, matching the argument shapes of those two calls.
        long base = 30189642940231L;
        long queryKey = base ^ 0x1c14f557ee2L;
        long applyKey = base ^ 0x59bc05b0ae7cL;
        int applyHigh = (int) (applyKey >>> 48);
        int applyMiddle = (int) (applyKey << 16 >>> 32);
        int applyLow = (int) (applyKey << 48 >>> 48);
        long createKey = base ^ 0x3f4f4c98b9b6L;
        int createHigh = (int) (createKey >>> 48);
        int createMiddle = (int) (createKey << 16 >>> 32);
        int createLow = (int) (createKey << 48 >>> 48);
        long finishKey = base ^ 0xbc65595bd8L;
        // applyTarget and querySource come from the same field, so the queried value is fed back
        // into the object that produced it.
        Object applyTarget = ReflectionLookup.field(9075912555296633851L, base).get(this);
        Object querySource = ReflectionLookup.field(9075912555296633851L, base).get(this);
        Object[] queryArgs = ReflectionLookup.args(queryKey);
        Method queryMethod = ReflectionLookup.method(9136627146297122399L, base);
        Object queried = call(queryMethod, querySource, queryArgs);
        Object[] applyArgs = ReflectionLookup.args(queried, (char) applyHigh, applyMiddle, (short) applyLow);
        Method applyMethod = ReflectionLookup.method(9136132644846181803L, base);
        call(applyMethod, applyTarget, applyArgs);
        Object[] createArgs = ReflectionLookup.args(ReflectionLookup.field(9075912555296633851L, base).get(this),
                                                    (char) createHigh, createMiddle, (short) createLow);
        Method createMethod = ReflectionLookup.method(9075970906529481632L, base);
        ConsentToken token = (ConsentToken) call(createMethod, this, createArgs);
        // Finishing runs after the token is created, so the token is returned only if the
        // finishing call also succeeds. An exception from it fails the future instead.
        Object[] finishArgs = ReflectionLookup.args(ReflectionLookup.field(9075912555296633851L, base).get(this), finishKey);
        Method finishMethod = ReflectionLookup.method(9075873881714215270L, base);
        call(finishMethod, this, finishArgs);
        return token;
      }, computeKey);
      Method runMethod = ReflectionLookup.method(7404344805712990490L, key);
      return (CompletableFuture) call(runMethod, this, runArgs);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds a pipeline from provider through four reflected calls: a static call that yields a
   * source, then calls that receive, in order, a Function, a Predicate and a Consumer. Each lambda
   * catches everything and rethrows through sneakyThrow, because the functional interfaces cannot
   * declare checked exceptions.
   */
  private void browseResult(QueryProvider provider, long key) {
    try {
      Object[] streamArgs = ReflectionLookup.args(provider);
      Method streamMethod = ReflectionLookup.method(2794559907488496948L, key);
      Object source = call(streamMethod, null, streamArgs);
      // Maps each element to a ConsentToken through a no-argument method on the element itself,
      // using a key fixed inside the lambda.
      Object[] mapArgs = ReflectionLookup.args((Function<QueryProvider, ConsentToken>) item -> {
        try {
          long base = 46329255160119L;
          Object[] tokenArgs = ReflectionLookup.noArgs();
          Method tokenMethod = ReflectionLookup.method(-1676598682097690512L, base);
          return (ConsentToken) call(tokenMethod, item, tokenArgs);
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method mapMethod = ReflectionLookup.method(2794659185349936481L, key);
      Object mapped = call(mapMethod, source, mapArgs);
      // Keeps a token only when its usage object accepts a fresh LicenseCheck3 with the split
      // checkKey.
      Object[] filterArgs = ReflectionLookup.args((Predicate<ConsentToken>) token -> {
        try {
          long base = 64537183594207L;
          long usageKey = base ^ 0x247f893ed646L;
          long checkKey = base ^ 0x42735fd2afe8L;
          int checkHigh = (int) (checkKey >>> 48);
          int checkMiddle = (int) (checkKey << 16 >>> 32);
          int checkLow = (int) (checkKey << 48 >>> 48);
          NotificationState[] currentStates = NotificationHelper.getStates();
          // With states present, anything that is not a LicenseApi is dropped here, before the
          // cast on the next line.
          if (currentStates != null && !(token instanceof LicenseApi)) {
            return false;
          }
          LicenseApi license = (LicenseApi) token;
          Object[] usageArgs = ReflectionLookup.args(usageKey);
          Method usageMethod = ReflectionLookup.method(2856823275279395498L, base);
          Object usage = call(usageMethod, license, usageArgs);
          Object[] checkArgs = ReflectionLookup.args(new LicenseCheck3(), (char) checkHigh, checkMiddle, (short) checkLow);
          Method checkMethod = ReflectionLookup.method(2856891701953513815L, base);
          Object matches = call(checkMethod, usage, checkArgs);
          // Boolean.TRUE.equals treats a null or non-Boolean answer as false, so only an explicit
          // true keeps the token.
          return Boolean.TRUE.equals(matches);
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method filterMethod = ReflectionLookup.method(2794244043957513810L, key);
      Object filtered = call(filterMethod, mapped, filterArgs);
      // For each remaining token, builds a URL from a host read through a field and a number read
      // from provider, then opens it in the browser.
      Object[] browseArgs = ReflectionLookup.args((Consumer<ConsentToken>) token -> {
        try {
          long base = 126739186383138L;
          long infoKey = base ^ 0x61383b40a824L;
          int infoHigh = (int) (infoKey >>> 48);
          int infoMiddle = (int) (infoKey << 16 >>> 32);
          int infoLow = (int) (infoKey << 48 >>> 48);
          long numberKey = base ^ 0x2351b05dc27dL;
          long hostKey = base ^ 0x7d46486a1069L;
          long builderKey = base ^ 0x5ee11de3ca59L;
          int builderHigh = (int) (builderKey >>> 48);
          int builderMiddle = (int) (builderKey << 16 >>> 32);
          int builderLow = (int) (builderKey << 48 >>> 48);
          long configureKey = base ^ 0x70505931ce9aL;
          long buildKey = base ^ 0x6e7306c89e0aL;
          long urlKey = base ^ 0x41ab95a2895cL;
          Object[] infoArgs = ReflectionLookup.args((char) infoHigh, infoMiddle, (short) infoLow);
          Method infoMethod = ReflectionLookup.method(-327930479040740668L, base);
          Object info = call(infoMethod, provider, infoArgs);
          Object[] numberArgs = ReflectionLookup.args(numberKey);
          Method numberMethod = ReflectionLookup.method(-538568735883288037L, base);
          // The number arrives boxed and is unboxed here, so a null answer would throw before the
          // URL is built. It is then turned into decimal text for the URL.
          int number = (Integer) call(numberMethod, info, numberArgs);
          String numberText = Integer.toString(number);
          NotificationState[] currentStates = NotificationHelper.getStates();
          Object hostSource = ReflectionLookup.field(-317785711944117274L, base).get(this);
          Object[] hostArgs = ReflectionLookup.args(hostKey);
          Method hostMethod = ReflectionLookup.method(-552030121369697272L, base);
          String host = (String) call(hostMethod, hostSource, hostArgs);
          Object[] builderArgs = ReflectionLookup.args((char) builderHigh, builderMiddle, (short) builderLow);
          Method builderMethod = ReflectionLookup.method(-551856887260572996L, base);
          // The builder comes from a static method. It is configured and built in two chained
          // calls, each returning the object the next call runs on.
          Object builder = call(builderMethod, null, builderArgs);
          Object[] configureArgs = ReflectionLookup.args(configureKey);
          Method configureMethod = ReflectionLookup.method(-529706693853086247L, base);
          Object configured = call(configureMethod, builder, configureArgs);
          Object[] buildArgs = ReflectionLookup.args(buildKey);
          Method buildMethod = ReflectionLookup.method(-353291435816265182L, base);
          Object built = call(buildMethod, configured, buildArgs);
          // The URL call receives the host, the number text, a null third argument and urlKey, in
          // that order.
          Object[] urlArgs = ReflectionLookup.args(host, numberText, null, urlKey);
          Method urlMethod = ReflectionLookup.method(-328023152519729223L, base);
          String url = (String) call(urlMethod, built, urlArgs);
          // With states present, a null URL skips the browser. Otherwise BrowserUtil.browse opens
          // the URL.
          if (currentStates != null && url == null) {
            return;
          }
          BrowserUtil.browse(url);
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method browseMethod = ReflectionLookup.method(2794729477780518249L, key);
      // The final call hands the Consumer to the filtered result, which is what runs the per-token
      // browsing.
      call(browseMethod, filtered, browseArgs);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Queues the same push-then-create work as service, but without the acceptance and card-key
   * checks, and with the key parts in a different parameter order. The work needs both a non-null
   * states array and a non-null PrefsBackedFileCache field. Otherwise the method logs where needed
   * and returns a ServiceUnavailableException future.
   */
  public CompletableFuture invokeAsync(char keyHigh, int keyMiddle, List arguments, short keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long eventKey = key ^ 0x5f0ebc5cb5a2L;
      long wrapperKey = key ^ 0x46e36c16a542L;
      long runKey = key ^ 0x6a4299cb5c62L;
      NotificationState[] states = NotificationHelper.getStates();
      if (states != null) {
        // The component being present is the only path that queues work. A missing component is
        // logged below and then falls through to the failure.
        if ((PrefsBackedFileCache) ReflectionLookup.field(2658128175518604908L, key).get(this) != null) {
          Object eventSource = ReflectionLookup.field(2657740751578198060L, key).get(this);
          Object[] eventArgs = ReflectionLookup.args(eventKey);
          Method eventMethod = ReflectionLookup.method(2630009321135803811L, key);
          ClientEvent event = (ClientEvent) call(eventMethod, eventSource, eventArgs);
          LicenseEventWrapper wrapper = new LicenseEventWrapper(wrapperKey, event,
            (ProductKind) ReflectionLookup.field(2864462360819611047L, key).get(null), arguments);
          // Same two steps as in service: the wrapper is passed to a method on a field, then the
          // ConsentToken is created. The keys come from this lambda's own fixed base.
          Object[] runArgs = ReflectionLookup.args((ThrowableComputable) () -> {
            long base = 8754037929097L;
            long pumpKey = base ^ 0x373c5c758aaaL;
            int pumpHigh = (int) (pumpKey >>> 48);
            int pumpMiddle = (int) (pumpKey << 16 >>> 32);
            int pumpLow = (int) (pumpKey << 48 >>> 48);
            long createKey = base ^ 0x23cc6b3bf278L;
            int createHigh = (int) (createKey >>> 48);
            int createMiddle = (int) (createKey << 16 >>> 32);
            int createLow = (int) (createKey << 48 >>> 48);
            Object pumpTarget = ReflectionLookup.field(3907686686998416565L, base).get(this);
            Object[] pumpArgs = ReflectionLookup.args((char) pumpHigh, pumpMiddle, (short) pumpLow, wrapper);
            Method pumpMethod = ReflectionLookup.method(3825941316923571255L, base);
            call(pumpMethod, pumpTarget, pumpArgs);
            Object[] createArgs = ReflectionLookup.args(ReflectionLookup.field(3907686686998416565L, base).get(this),
                                                        (char) createHigh, createMiddle, (short) createLow);
            Method createMethod = ReflectionLookup.method(3907523522479196270L, base);
            return (ConsentToken) call(createMethod, this, createArgs);
          }, runKey);
          Method runMethod = ReflectionLookup.method(2657864700222919481L, key);
          return (CompletableFuture) call(runMethod, this, runArgs);
        }
        ((Logger) ReflectionLookup.field(2658327882122482359L, key).get(null))
          .error(new IllegalStateException(decrypt(1199814780 + 8703, 1199814780 + 13939, (int) key)));
      }
      // Shared failure exit for a null states array and for a missing component.
      Object[] failArgs = ReflectionLookup.args(new ServiceUnavailableException());
      Method failMethod = ReflectionLookup.method(2649067781194594827L, key);
      return (CompletableFuture) call(failMethod, null, failArgs);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Queues work that attaches asset through a component field and returns the object created
   * afterwards, cast to LicensedAsset.
   */
  public CompletableFuture attachCallback(@NotNull long key, @NotNull LicensedAsset asset) {
    try {
      long computeKey = key ^ 0x21dfe0fd60dbL;
      NotificationState[] states = NotificationHelper.getStates();
      // A null asset is reported through a static method with the code 3. fail uses the same
      // numbers 3, 4 and 5 when choosing its message parts.
      if (asset == null) {
        Object[] reportArgs = ReflectionLookup.args(3);
        Method reportMethod = ReflectionLookup.method(1755386198841206302L, key);
        call(reportMethod, null, reportArgs);
      }
      Object[] runArgs = states;
      if (key >= 0L) {
        // With states present and no PrefsBackedFileCache component, the method logs and returns a
        // ServiceUnavailableException future without queuing anything.
        if (runArgs != null && (PrefsBackedFileCache) ReflectionLookup.field(1754955675387585237L, key).get(this) == null) {
          ((Logger) ReflectionLookup.field(1755573185171648014L, key).get(null))
            .error(new IllegalStateException(decrypt(1052098890 + 9592, 1052098890 + 4364, (int) key)));
          Object[] failArgs = ReflectionLookup.args(new ServiceUnavailableException());
          Method failMethod = ReflectionLookup.method(1763768941588448946L, key);
          return (CompletableFuture) call(failMethod, null, failArgs);
        }
        // The asset captured here is the parameter itself. The attach call passes it, after
        // attachKey, to a method on a field of this instance.
        runArgs = ReflectionLookup.args((ThrowableComputable) () -> {
          long base = 124095137187410L;
          long attachKey = base ^ 0x20c4d3e81855L;
          long createKey = base ^ 0x54e778fbc0a3L;
          int createHigh = (int) (createKey >>> 48);
          int createMiddle = (int) (createKey << 16 >>> 32);
          int createLow = (int) (createKey << 48 >>> 48);
          Object attachTarget = ReflectionLookup.field(351724413605936750L, base).get(this);
          Object[] attachArgs = ReflectionLookup.args(attachKey, asset);
          Method attachMethod = ReflectionLookup.method(548628206335053881L, base);
          call(attachMethod, attachTarget, attachArgs);
          Object[] createArgs = ReflectionLookup.args(ReflectionLookup.field(351724413605936750L, base).get(this),
                                                      (char) createHigh, createMiddle, (short) createLow);
          Method createMethod = ReflectionLookup.method(351624762501053109L, base);
          Object created = call(createMethod, this, createArgs);
          return (LicensedAsset) created;
        }, computeKey);
      }
      Method runMethod = ReflectionLookup.method(1755254047316668288L, key);
      return (CompletableFuture) call(runMethod, this, runArgs);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Queues work that applies the trimmed url to a component, then confirms the resulting token,
   * either through a license check or by waiting on a separate ensure step. It returns a new
   * ConsentToken, or throws the ItemException the ensure step reported.
   */
  public CompletableFuture resolveUrl(@NotNull String url, long key) {
    try {
      long computeKey = key ^ 0x191b72e49ef9L;
      NotificationState[] states = NotificationHelper.getStates();
      // A null url is reported with the code 4, in the same way attachCallback reports with 3.
      if (url == null) {
        Object[] reportArgs = ReflectionLookup.args(4);
        Method reportMethod = ReflectionLookup.method(-1837931859727329220L, key);
        call(reportMethod, null, reportArgs);
      }
      Object[] runArgs = states;
      if (key > 0L) {
        // Same guard as in attachCallback, but on the QueryProvider field: states present and no
        // component means log and fail.
        if (runArgs != null && (QueryProvider) ReflectionLookup.field(-1839715415164180361L, key).get(this) == null) {
          ((Logger) ReflectionLookup.field(-1837692646663745492L, key).get(null))
            .error(new IllegalStateException(decrypt(-1397992620 - 14964, -1397992620 - 9952, (int) key)));
          Object[] failArgs = ReflectionLookup.args(new ServiceUnavailableException());
          Method failMethod = ReflectionLookup.method(-1848707557340284784L, key);
          return (CompletableFuture) call(failMethod, null, failArgs);
        }
        runArgs = ReflectionLookup.args((ThrowableComputable) () -> {
          long base = 63662146705512L;
          long applyKey = base ^ 0x7b2f68e20953L;
          int applyHigh = (int) (applyKey >>> 48);
          int applyMiddle = (int) (applyKey << 16 >>> 32);
          int applyLow = (int) (applyKey << 48 >>> 48);
          long usageKey = base ^ 0x272bcd7a28f1L;
          long checkKey = base ^ 0x41271b96515fL;
          int checkHigh = (int) (checkKey >>> 48);
          int checkMiddle = (int) (checkKey << 16 >>> 32);
          int checkLow = (int) (checkKey << 48 >>> 48);
          long ensureKey = base ^ 0x217a5e14a25aL;
          long createKey = base ^ 0x1ddc21ca1e99L;
          int createHigh = (int) (createKey >>> 48);
          int createMiddle = (int) (createKey << 16 >>> 32);
          int createLow = (int) (createKey << 48 >>> 48);
          NotificationState[] currentStates = NotificationHelper.getStates();
          Object applyTarget = ReflectionLookup.field(-2676478540984871724L, base).get(this);
          // The url is trimmed before it is applied, so leading or trailing characters up to and
          // including space never reach the component.
          Object[] applyArgs = ReflectionLookup.args(url.trim(), (char) applyHigh, applyMiddle, (short) applyLow);
          Method applyMethod = ReflectionLookup.method(-2745732669106374012L, base);
          call(applyMethod, applyTarget, applyArgs);
          ItemException error = null;
          // Any failure while checking or waiting leaves error unset.
          try {
            Object tokenSource = ReflectionLookup.field(-2676478540984871724L, base).get(this);
            Object[] tokenArgs = ReflectionLookup.noArgs();
            Method tokenMethod = ReflectionLookup.method(-2745905336555280081L, base);
            // The token is read from the same field right after the apply step, so it reflects the
            // url just applied.
            ConsentToken token = (ConsentToken) call(tokenMethod, tokenSource, tokenArgs);
            Object outcome = token;
            boolean confirmed = false;
            if (currentStates != null) {
              // A LicenseApi token counts as confirmed when its usage object accepts a new
              // LicenseCheck3. This mirrors the filter in browseResult.
              if (token instanceof LicenseApi) {
                LicenseApi license = (LicenseApi) token;
                Object[] usageArgs = ReflectionLookup.args(usageKey);
                Method usageMethod = ReflectionLookup.method(-2805044422102985699L, base);
                Object usage = call(usageMethod, license, usageArgs);
                Object[] checkArgs = ReflectionLookup.args(new LicenseCheck3(), (char) checkHigh, checkMiddle, (short) checkLow);
                Method checkMethod = ReflectionLookup.method(-2804981114895616032L, base);
                Object matches = call(checkMethod, usage, checkArgs);
                confirmed = Boolean.TRUE.equals(matches);
              }
              if (!confirmed) {
                // Returns the ItemException instead of throwing it, so the failure travels as the
                // value of the pending result. A successful ensure call yields null.
                Object[] ensureArgs = ReflectionLookup.args((ThrowableComputable) () -> {
                  long ensureBase = 6524088674541L;
                  long ensureCallKey = ensureBase ^ 0x2313ec56d7faL;
                  try {
                    Object ensureTarget = ReflectionLookup.field(-1558807338994162607L, ensureBase).get(this);
                    Object[] ensureCallArgs = ReflectionLookup.args(ensureCallKey);
                    Method ensureMethod = ReflectionLookup.method(-1560269481789961069L, ensureBase);
                    call(ensureMethod, ensureTarget, ensureCallArgs);
                    return null;
                  }
                  catch (ItemException failure) {
                    return failure;
                  }
                }, ensureKey);
                // The ensure computable and ensureKey go to a method on this instance, whose
                // result is the pending object waited on below.
                Method submitMethod = ReflectionLookup.method(-2676568762973836031L, base);
                Object pending = call(submitMethod, this, ensureArgs);
                // Waits at most 5000 ms, five seconds in TimeUnit.MILLISECONDS, and the waited
                // value replaces outcome: null on success, or the captured ItemException.
                Object[] waitArgs = ReflectionLookup.args(5000L, TimeUnit.MILLISECONDS);
                Method waitMethod = ReflectionLookup.method(-2676648958867541357L, base);
                outcome = call(waitMethod, pending, waitArgs);
              }
            }
            if (!confirmed) {
              // Without confirmation, outcome is cast to ItemException, so a null outcome leaves
              // error null and leads to success below.
              error = (ItemException) outcome;
            }
          }
          catch (Throwable ignored) {
          }
          // Success needs states present and error null. The token returned is created anew from
          // the same field, not the one read above.
          if (currentStates != null && error == null) {
            Object[] createArgs = ReflectionLookup.args(ReflectionLookup.field(-2676478540984871724L, base).get(this),
                                                        (char) createHigh, createMiddle, (short) createLow);
            Method createMethod = ReflectionLookup.method(-2676420344001403761L, base);
            return (ConsentToken) call(createMethod, this, createArgs);
          }
          // Reached when states is null or the ensure step reported an ItemException, which is
          // thrown to fail the future.
          throw error;
        }, computeKey);
      }
      Method runMethod = ReflectionLookup.method(-1839207503880416862L, key);
      return (CompletableFuture) call(runMethod, this, runArgs);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Queues work that acquires an asset, attaches a wrapped event, lists entries and always
   * releases the asset. Before queuing, a present states array with no PrefsBackedFileCache
   * component leads to a logged error and a ServiceUnavailableException future.
   */
  public CompletableFuture loadEntries(long key) {
    try {
      long computeKey = key ^ 0x3170a48c4301L;
      NotificationState[] states = NotificationHelper.getStates();
      if (states != null && (PrefsBackedFileCache) ReflectionLookup.field(4287649273970508047L, key).get(this) == null) {
        ((Logger) ReflectionLookup.field(4289428153638211028L, key).get(null))
          .error(new IllegalStateException(decrypt(2059765050 - (char) -16350, 2059765050 - (char) -27730, (int) key)));
        Object[] failArgs = ReflectionLookup.args(new ServiceUnavailableException());
        Method failMethod = ReflectionLookup.method(4296498016594830696L, key);
        return (CompletableFuture) call(failMethod, null, failArgs);
      }
      Object[] runArgs = ReflectionLookup.args((ThrowableComputable) () -> {
        long base = 77474440293088L;
        long assetKey = base ^ 0x8ea91249857L;
        int assetHigh = (int) (assetKey >>> 48);
        int assetMiddle = (int) (assetKey << 16 >>> 32);
        int assetLow = (int) (assetKey << 48 >>> 48);
        long eventKey = base ^ 0x6ba6685eb912L;
        long wrapperKey = base ^ 0x519418cb3338L;
        long attachKey = base ^ 0x76bc055994c3L;
        int attachHigh = (int) (attachKey >>> 48);
        int attachMiddle = (int) (attachKey << 16 >>> 32);
        int attachLow = (int) (attachKey << 48 >>> 48);
        long listKey = base ^ 0x498d8a3a1444L;
        long releaseKey = base ^ 0x166f990434e7L;
        // The asset is acquired before the try, so the finally below never releases an asset that
        // was not obtained.
        Object assetSource = ReflectionLookup.field(2905848526636077788L, base).get(this);
        Object[] assetArgs = ReflectionLookup.args((char) assetHigh, assetMiddle, (short) assetLow);
        Method assetMethod = ReflectionLookup.method(3130515080575138309L, base);
        LicensedAsset asset = (LicensedAsset) call(assetMethod, assetSource, assetArgs);
        try {
          try {
            Object attachTarget = ReflectionLookup.field(2905848526636077788L, base).get(this);
            Object eventSource = ReflectionLookup.field(2905390795826134172L, base).get(this);
            Object[] eventArgs = ReflectionLookup.args(eventKey);
            Method eventMethod = ReflectionLookup.method(2940744058030915859L, base);
            ClientEvent event = (ClientEvent) call(eventMethod, eventSource, eventArgs);
            // This wrapper uses the two-argument constructor: only wrapperKey and the event, with
            // no ProductKind or arguments.
            Object[] attachArgs = ReflectionLookup.args((char) attachHigh, attachMiddle, (short) attachLow,
                                                        new LicenseEventWrapper(wrapperKey, event));
            Method attachMethod = ReflectionLookup.method(3130345730314871390L, base);
            call(attachMethod, attachTarget, attachArgs);
            Object listSource = ReflectionLookup.field(2905848526636077788L, base).get(this);
            Object[] listArgs = ReflectionLookup.args(listKey);
            Method listMethod = ReflectionLookup.method(2939387448009629401L, base);
            return (List) call(listMethod, listSource, listArgs);
          }
          catch (EntryNotFoundException missing) {
            Object[] emptyArgs = ReflectionLookup.noArgs();
            Method emptyMethod = ReflectionLookup.method(3117600545672215389L, base);
            return (List) call(emptyMethod, null, emptyArgs);
          }
        }
        finally {
          // Runs on every exit from the try, including the empty-list path and any other
          // exception, and hands the asset back to the same field's object.
          Object releaseTarget = ReflectionLookup.field(2905848526636077788L, base).get(this);
          Object[] releaseArgs = ReflectionLookup.args(releaseKey, asset);
          Method releaseMethod = ReflectionLookup.method(3111750780591307915L, base);
          call(releaseMethod, releaseTarget, releaseArgs);
        }
      }, computeKey);
      Method runMethod = ReflectionLookup.method(4287984223975984218L, key);
      return (CompletableFuture) call(runMethod, this, runArgs);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Queues a navigation request for name through the TicketClient component. callback runs once a
   * non-null result arrives. Any failure runs a cleanup step on the component before it
   * propagates, always for non-config errors and conditionally for ConfigException.
   */
  public CompletableFuture navigate(@NotNull String name, @Nullable Runnable callback, long key) {
    try {
      long computeKey = key ^ 0x7459fadd86ccL;
      NotificationState[] states = NotificationHelper.getStates();
      // A null name is reported with the code 5.
      if (name == null) {
        Object[] reportArgs = ReflectionLookup.args(5);
        Method reportMethod = ReflectionLookup.method(-122943041233403895L, key);
        call(reportMethod, null, reportArgs);
      }
      Object[] runArgs = states;
      if (key > 0L) {
        // Same guard pattern as the other methods, here on the TicketClient field.
        if (runArgs != null && (TicketClient) ReflectionLookup.field(-122873369581119603L, key).get(this) == null) {
          ((Logger) ReflectionLookup.field(-123188163039754215L, key).get(null))
            .error(new IllegalStateException(decrypt(613800810 - (char) -9579, 613800810 - (char) -22743, (int) key)));
          Object[] failArgs = ReflectionLookup.args(new ServiceUnavailableException());
          Method failMethod = ReflectionLookup.method(-113294743426834267L, key);
          return (CompletableFuture) call(failMethod, null, failArgs);
        }
        runArgs = ReflectionLookup.args((ThrowableComputable) () -> {
          long base = 17600892085782L;
          long openKey = base ^ 0x35b094db4e94L;
          long requestKey = base ^ 0x1d6cf10a63eL;
          long submitKey = base ^ 0x7c007ebe1925L;
          long resultKey = base ^ 0x3438588260e7L;
          int resultHigh = (int) (resultKey >>> 48);
          int resultMiddle = (int) (resultKey << 16 >>> 32);
          int resultLow = (int) (resultKey << 48 >>> 48);
          long flagKey = base ^ 0x36695fbb99ecL;
          long detailKey = base ^ 0x4b3b4eba46L;
          int detailHigh = (int) (detailKey >>> 48);
          int detailMiddle = (int) (detailKey << 16 >>> 32);
          int detailLow = (int) (detailKey << 48 >>> 48);
          long cleanupKey = base ^ 0x6d6913524284L;
          int cleanupHigh = (int) (cleanupKey >>> 48);
          int cleanupMiddle = (int) (cleanupKey << 16 >>> 32);
          int cleanupLow = (int) (cleanupKey << 48 >>> 48);
          NotificationState[] currentStates = NotificationHelper.getStates();
          try {
            Object openTarget = ReflectionLookup.field(-6583405493153018523L, base).get(this);
            Object[] openArgs = ReflectionLookup.args(openKey);
            Method openMethod = ReflectionLookup.method(-6354830908848680359L, base);
            // The open step must come before the submit step on the same object, so the request is
            // sent on an opened component.
            call(openMethod, openTarget, openArgs);
            Object submitTarget = ReflectionLookup.field(-6583405493153018523L, base).get(this);
            // The Consumer inside the request decides whether callback runs. A null result is
            // ignored, and with states present a null callback is skipped.
            Object[] submitArgs = ReflectionLookup.args(submitKey, new NavigationRequest(name, (Consumer<NavigationResult>) result -> {
              NotificationState[] callbackStates = NotificationHelper.getStates();
              if (result == null) {
                return;
              }
              if (callbackStates != null && callback == null) {
                return;
              }
              callback.run();
            }, requestKey));
            Method submitMethod = ReflectionLookup.method(-6346450889160622458L, base);
            call(submitMethod, submitTarget, submitArgs);
            Object[] resultArgs = ReflectionLookup.args(ReflectionLookup.field(-6583405493153018523L, base).get(this),
                                                        (char) resultHigh, resultMiddle, (short) resultLow);
            // The outcome is created by a method on this instance, from the same field, after the
            // request has been submitted.
            Method resultMethod = ReflectionLookup.method(-6582758502246999311L, base);
            Object outcome = call(resultMethod, this, resultArgs);
            return (NavigationOutcome) outcome;
          }
          catch (ConfigException failure) {
            if (currentStates != null) {
              Object[] flagArgs = ReflectionLookup.args(flagKey);
              Method flagMethod = ReflectionLookup.method(-6603741623362138266L, base);
              boolean cleanUp = (Boolean) call(flagMethod, failure, flagArgs);
              if (!cleanUp) {
                Object[] detailArgs = ReflectionLookup.args((char) detailHigh, detailMiddle, (short) detailLow);
                Method detailMethod = ReflectionLookup.method(-6603674068564131681L, base);
                String detail = (String) call(detailMethod, failure, detailArgs);
                cleanUp = detail == null;
              }
              if (cleanUp) {
                Object cleanupTarget = ReflectionLookup.field(-6583405493153018523L, base).get(this);
                Object[] cleanupArgs = ReflectionLookup.args((char) cleanupHigh, cleanupMiddle, (short) cleanupLow);
                Method cleanupMethod = ReflectionLookup.method(-6603551000112979890L, base);
                call(cleanupMethod, cleanupTarget, cleanupArgs);
              }
            }
            // The rethrown ConfigException is not caught by the Throwable clause below, because
            // sibling catch clauses cover only the try block.
            throw failure;
          }
          catch (Throwable failure) {
            Object cleanupTarget = ReflectionLookup.field(-6583405493153018523L, base).get(this);
            Object[] cleanupArgs = ReflectionLookup.args((char) cleanupHigh, cleanupMiddle, (short) cleanupLow);
            Method cleanupMethod = ReflectionLookup.method(-6603551000112979890L, base);
            call(cleanupMethod, cleanupTarget, cleanupArgs);
            throw failure;
          }
        }, computeKey);
      }
      Method runMethod = ReflectionLookup.method(-122512226165683817L, key);
      return (CompletableFuture) call(runMethod, this, runArgs);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Queues a single call on this instance that returns a ConsentToken for the Launcher component.
   * With states present and no Launcher, it logs and returns a ServiceUnavailableException future.
   */
  public CompletableFuture getActiveView(long key) {
    try {
      long computeKey = key ^ 0x29e93b347c6fL;
      NotificationState[] states = NotificationHelper.getStates();
      if (states != null && (Launcher) ReflectionLookup.field(353737987857390192L, key).get(this) == null) {
        ((Logger) ReflectionLookup.field(353819218821673658L, key).get(null))
          .error(new IllegalStateException(decrypt(-444851580 - -(char) -8205, -444851580 - -(char) -14265, (int) key)));
        Object[] failArgs = ReflectionLookup.args(new ServiceUnavailableException());
        Method failMethod = ReflectionLookup.method(346252391650564614L, key);
        return (CompletableFuture) call(failMethod, null, failArgs);
      }
      Object[] runArgs = ReflectionLookup.args((ThrowableComputable) () -> {
        long base = 97707321104486L;
        long viewKey = base ^ 0x7ce71c435e97L;
        // viewKey is split inline into its top 16 bits, bits 16 to 47 and bottom 16 bits. These
        // follow the field value as char, int and short.
        Object[] viewArgs = ReflectionLookup.args(ReflectionLookup.field(-7290250845518265269L, base).get(this),
                                                  (char) (int) (viewKey >>> 48), (int) (viewKey << 16 >>> 32),
                                                  (short) (int) (viewKey << 48 >>> 48));
        Method viewMethod = ReflectionLookup.method(-7289901886299986815L, base);
        return (ConsentToken) call(viewMethod, this, viewArgs);
      }, computeKey);
      Method runMethod = ReflectionLookup.method(355751897508442932L, key);
      return (CompletableFuture) call(runMethod, this, runArgs);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Registers component with one field's object, asks that object for a ComponentHandle, and
   * resolves the handle into a ConsentToken. A negative keyLow with states present and a null
   * handle returns null instead of resolving.
   */
  @Nullable
  private ConsentToken createComponent(SessionComponent component, char keyHigh, int keyMiddle, short keyLow) throws Exception {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long registerKey = key ^ 0x9ca622b4ce7L;
      long handleKey = key ^ 0xaf35d02fbaeL;
      long resolveKey = key ^ 0x2d2677a70df5L;
      NotificationState[] states = NotificationHelper.getStates();
      Object registerTarget = ReflectionLookup.field(-4303910252693750609L, key).get(this);
      // Registration passes a second field's value, then registerKey, then the component. The
      // handle lookup below passes that same second field, which ties the handle to what was just
      // registered.
      Object[] registerArgs = ReflectionLookup.args(ReflectionLookup.field(-4303848142708184011L, key).get(this), registerKey, component);
      Method registerMethod = ReflectionLookup.method(-4089473615926915648L, key);
      call(registerMethod, registerTarget, registerArgs);
      Object handleSource = ReflectionLookup.field(-4303910252693750609L, key).get(this);
      Object[] handleArgs = ReflectionLookup.args(ReflectionLookup.field(-4303848142708184011L, key).get(this), handleKey);
      Method handleMethod = ReflectionLookup.method(-4257236939845283708L, key);
      ComponentHandle handle = (ComponentHandle) call(handleMethod, handleSource, handleArgs);
      Object[] resolveArgs = states;
      // Only a negative keyLow builds resolveArgs from resolveKey. In that branch a missing handle
      // ends the method with null while states is present.
      if (keyLow < 0) {
        if (resolveArgs != null && handle == null) {
          return null;
        }
        resolveArgs = ReflectionLookup.args(resolveKey);
      }
      Method resolveMethod = ReflectionLookup.method(-4068137643839093305L, key);
      // Resolution runs on the handle itself, so a null handle reaching this call makes
      // Method.invoke throw.
      return (ConsentToken) call(resolveMethod, handle, resolveArgs);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Creates the future, submits a Runnable that computes the value and completes or fails that
   * future, and returns the future at once without waiting. The work runs on whatever executor
   * object the field chosen by key holds.
   */
  private CompletableFuture runComputable(ThrowableComputable computable, long key) {
    try {
      CompletableFuture future = new CompletableFuture<>();
      Object executorTarget = ReflectionLookup.field(8683388483136963609L, key).get(this);
      Object[] taskArgs = ReflectionLookup.args((Runnable) () -> {
        try {
          long base = 44186265110911L;
          long reportKey = base ^ 0x4afcd8de93d3L;
          try {
            // The computed value is passed straight to the completion method on future, so a null
            // result completes it with null.
            Object[] completeArgs = ReflectionLookup.args(computable.compute());
            Method completeMethod = ReflectionLookup.method(-4023581736432810470L, base);
            call(completeMethod, future, completeArgs);
          }
          catch (ComputeException failure) {
            Object reportTarget = ReflectionLookup.field(-3761231570401550589L, base).get(this);
            Object[] reportArgs = ReflectionLookup.args(reportKey);
            Method reportMethod = ReflectionLookup.method(-3806179339840344444L, base);
            call(reportMethod, reportTarget, reportArgs);
            Object[] failArgs = ReflectionLookup.args(failure);
            Method failMethod = ReflectionLookup.method(-3760990878874491898L, base);
            call(failMethod, future, failArgs);
          }
          catch (Throwable failure) {
            Object[] failArgs = ReflectionLookup.args(failure);
            Method failMethod = ReflectionLookup.method(-3760990878874491898L, base);
            call(failMethod, future, failArgs);
          }
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method executeMethod = ReflectionLookup.method(8932708485394486984L, key);
      // Submits the task. The future returned below is the one the task completes.
      call(executeMethod, executorTarget, taskArgs);
      return future;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds an IllegalArgumentException message from a decoded format string and up to three
   * decoded parts chosen by index, and always throws. The constructor uses 0, 1 and 2. Index 0 and
   * any other unlisted value take the default parts.
   */
  private static void fail(int index) {
    long key = 89281019277346L;
    NotificationState[] states = NotificationHelper.getStates();
    // The format string comes from the table with a fixed key, so it is the same for every index.
    String format = decrypt(-1534043280 + -(char) -12443, 1534043280 + 31388, (int) key);
    Object[] values = new Object[3];
    // The first part is chosen only when states is present. With states null, values[0] stays
    // null.
    if (states != null) {
      switch (index) {
        case 1:
          values[0] = decrypt(-1534043280 + -(char) -12437, 1534043280 + (char) -22002, (int) key);
          break;
        case 2:
          values[0] = decrypt(-1534043280 + -(char) -12436, -1534043280 + -(char) -9960, (int) key);
          break;
        case 3:
          values[0] = decrypt(-1534043280 + -(char) -12439, -1534043280 + -(char) -31432, (int) key);
          break;
        case 4:
          values[0] = decrypt(-1534043280 + -(char) -12438, 1534043280 + (char) -16190, (int) key);
          break;
        case 5:
          values[0] = decrypt(-1534043280 + -(char) -12433, 1534043280 + (char) -30772, (int) key);
          break;
        default:
          values[0] = decrypt(-1534043280 + -(char) -12442, 1534043280 + (char) -30689, (int) key);
          break;
      }
    }
    // The middle part is the same for every index and is set regardless of states.
    values[1] = decrypt(-1534043280 + -(char) -12432, 1534043280 + (char) -31628, (int) key);
    // The last part depends on index only for 3, 4 and 5. Other values, including 0, 1 and 2,
    // share the default.
    if (states != null) {
      switch (index) {
        case 3:
          values[2] = decrypt(-1534043280 + -(char) -12434, -1534043280 + -(char) -24915, (int) key);
          break;
        case 4:
          values[2] = decrypt(-1534043280 + -(char) -12461, -1534043280 + -(char) -21781, (int) key);
          break;
        case 5:
          values[2] = decrypt(-1534043280 + -(char) -12460, -1534043280 + -(char) -13123, (int) key);
          break;
        default:
          values[2] = decrypt(-1534043280 + -(char) -12435, 1534043280 + 24350, (int) key);
          break;
      }
    }
    // String.format fills the format with the three values, and the exception is thrown, never
    // returned.
    throw new IllegalArgumentException(String.format(format, values));
  }

  // Invokes the method and rethrows the exception raised by the target itself.
  private static Object call(Method method, Object target, Object[] arguments) throws Throwable {
    try {
      return method.invoke(target, arguments);
    }
    catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  // Decodes one entry of the string table and caches it.
  private static String decrypt(int id, int seed, int salt) {
    // The slot comes from id, salt and a constant, reduced to 16 bits. A valid call must land in 0
    // to 17, or the array access throws.
    int index = (id ^ salt ^ 0xfffffc2f) & 0xffff;
    // Slots are decoded only once. A later call with a different seed for the same slot still
    // returns the cached text.
    if (DECRYPTED[index] == null) {
      char[] chars = ENCRYPTED[index].toCharArray();
      // The first encoded char, reduced to a byte, selects the shift that is subtracted from both
      // starting keys.
      int shift = substitution(chars[0] & 0xff);
      int mixed;
      // even starts from the low byte of seed ^ salt minus shift, wrapped into 0 to 255. For
      // example, a low byte of 16 with shift 20 gives -4, which becomes 252.
      int even = ((mixed = seed ^ salt) & 0xff) - shift;
      if (even < 0) {
        even += 256;
      }
      // odd does the same with bits 8 to 15 of seed ^ salt.
      int odd = ((mixed & 0xffff) >>> 8) - shift;
      if (odd < 0) {
        odd += 256;
      }
      // Even positions use even and odd positions use odd. After each char, its key is rotated
      // right by three bits within a byte and XORed with the decoded char, so every later char
      // depends on all earlier ones. For example, key 1 rotates to 32.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ even);
          even = ((even >>> 3 | even << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] = (char) (chars[i] ^ odd);
          odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned before caching, so equal decoded strings share one instance.
      DECRYPTED[index] = new String(chars).intern();
    }
    return DECRYPTED[index];
  }

  /**
   * Maps a byte value to another byte value for decrypt. Its argument is chars[0] & 0xff, so it
   * lies in 0 to 255, and 255, the only value without a case, falls to the default 16.
   */
  private static int substitution(int index) {
    switch (index) {
      case 0: return 144;
      case 1: return 151;
      case 2: return 97;
      case 3: return 78;
      case 4: return 150;
      case 5: return 81;
      case 6: return 252;
      case 7: return 80;
      case 8: return 149;
      case 9: return 62;
      case 10: return 205;
      case 11: return 167;
      case 12: return 125;
      case 13: return 88;
      case 14: return 24;
      case 15: return 191;
      case 16: return 219;
      case 17: return 243;
      case 18: return 100;
      case 19: return 193;
      case 20: return 130;
      case 21: return 77;
      case 22: return 192;
      case 23: return 64;
      case 24: return 163;
      case 25: return 120;
      case 26: return 221;
      case 27: return 128;
      case 28: return 53;
      case 29: return 121;
      case 30: return 129;
      case 31: return 173;
      case 32: return 214;
      case 33: return 142;
      case 34: return 206;
      case 35: return 255;
      case 36: return 140;
      case 37: return 2;
      case 38: return 36;
      case 39: return 33;
      case 40: return 194;
      case 41: return 165;
      case 42: return 143;
      case 43: return 161;
      case 44: return 113;
      case 45: return 40;
      case 46: return 58;
      case 47: return 111;
      case 48: return 132;
      case 49: return 25;
      case 50: return 104;
      case 51: return 112;
      case 52: return 89;
      case 53: return 178;
      case 54: return 207;
      case 55: return 247;
      case 56: return 71;
      case 57: return 227;
      case 58: return 166;
      case 59: return 30;
      case 60: return 169;
      case 61: return 105;
      case 62: return 20;
      case 63: return 91;
      case 64: return 201;
      case 65: return 232;
      case 66: return 61;
      case 67: return 45;
      case 68: return 7;
      case 69: return 168;
      case 70: return 74;
      case 71: return 136;
      case 72: return 93;
      case 73: return 159;
      case 74: return 86;
      case 75: return 215;
      case 76: return 137;
      case 77: return 73;
      case 78: return 85;
      case 79: return 190;
      case 80: return 198;
      case 81: return 210;
      case 82: return 4;
      case 83: return 135;
      case 84: return 153;
      case 85: return 75;
      case 86: return 106;
      case 87: return 199;
      case 88: return 13;
      case 89: return 213;
      case 90: return 50;
      case 91: return 87;
      case 92: return 162;
      case 93: return 250;
      case 94: return 239;
      case 95: return 172;
      case 96: return 123;
      case 97: return 203;
      case 98: return 223;
      case 99: return 156;
      case 100: return 204;
      case 101: return 66;
      case 102: return 217;
      case 103: return 224;
      case 104: return 101;
      case 105: return 195;
      case 106: return 241;
      case 107: return 94;
      case 108: return 28;
      case 109: return 114;
      case 110: return 115;
      case 111: return 220;
      case 112: return 54;
      case 113: return 117;
      case 114: return 99;
      case 115: return 171;
      case 116: return 84;
      case 117: return 60;
      case 118: return 133;
      case 119: return 51;
      case 120: return 152;
      case 121: return 0;
      case 122: return 237;
      case 123: return 18;
      case 124: return 22;
      case 125: return 1;
      case 126: return 187;
      case 127: return 35;
      case 128: return 177;
      case 129: return 83;
      case 130: return 14;
      case 131: return 107;
      case 132: return 65;
      case 133: return 248;
      case 134: return 29;
      case 135: return 208;
      case 136: return 141;
      case 137: return 12;
      case 138: return 242;
      case 139: return 148;
      case 140: return 196;
      case 141: return 155;
      case 142: return 146;
      case 143: return 225;
      case 144: return 245;
      case 145: return 52;
      case 146: return 154;
      case 147: return 59;
      case 148: return 9;
      case 149: return 230;
      case 150: return 3;
      case 151: return 229;
      case 152: return 138;
      case 153: return 184;
      case 154: return 76;
      case 155: return 139;
      case 156: return 127;
      case 157: return 43;
      case 158: return 200;
      case 159: return 145;
      case 160: return 134;
      case 161: return 5;
      case 162: return 211;
      case 163: return 31;
      case 164: return 244;
      case 165: return 222;
      case 166: return 44;
      case 167: return 90;
      case 168: return 197;
      case 169: return 235;
      case 170: return 19;
      case 171: return 119;
      case 172: return 98;
      case 173: return 180;
      case 174: return 39;
      case 175: return 32;
      case 176: return 102;
      case 177: return 176;
      case 178: return 63;
      case 179: return 246;
      case 180: return 147;
      case 181: return 116;
      case 182: return 95;
      case 183: return 126;
      case 184: return 226;
      case 185: return 189;
      case 186: return 68;
      case 187: return 182;
      case 188: return 79;
      case 189: return 183;
      case 190: return 216;
      case 191: return 170;
      case 192: return 17;
      case 193: return 57;
      case 194: return 228;
      case 195: return 218;
      case 196: return 174;
      case 197: return 15;
      case 198: return 67;
      case 199: return 234;
      case 200: return 47;
      case 201: return 92;
      case 202: return 186;
      case 203: return 21;
      case 204: return 96;
      case 205: return 164;
      case 206: return 41;
      case 207: return 236;
      case 208: return 34;
      case 209: return 70;
      case 210: return 6;
      case 211: return 160;
      case 212: return 49;
      case 213: return 175;
      case 214: return 122;
      case 215: return 82;
      case 216: return 158;
      case 217: return 110;
      case 218: return 188;
      case 219: return 118;
      case 220: return 253;
      case 221: return 27;
      case 222: return 249;
      case 223: return 233;
      case 224: return 56;
      case 225: return 55;
      case 226: return 212;
      case 227: return 38;
      case 228: return 240;
      case 229: return 10;
      case 230: return 42;
      case 231: return 69;
      case 232: return 202;
      case 233: return 103;
      case 234: return 108;
      case 235: return 23;
      case 236: return 231;
      case 237: return 131;
      case 238: return 124;
      case 239: return 37;
      case 240: return 8;
      case 241: return 109;
      case 242: return 209;
      case 243: return 157;
      case 244: return 72;
      case 245: return 181;
      case 246: return 46;
      case 247: return 26;
      case 248: return 11;
      case 249: return 251;
      case 250: return 179;
      case 251: return 185;
      case 252: return 238;
      case 253: return 254;
      case 254: return 48;
      default: return 16;
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast to T is erased at run time, so any throwable, checked or not, passes the
    // compiler's check at each call site. The declared RuntimeException return lets callers write
    // throw sneakyThrow(...), so every path visibly ends, although the method never returns.
    throw (T) thrown;
  }
}
