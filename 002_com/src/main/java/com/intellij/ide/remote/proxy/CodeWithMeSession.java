/*
 * Runs one sharing session. The constructor checks its arguments, passes split key parts to the
 * base handler, and uses ReflectionLookup calls to read owner, enabled and support state, build
 * the sharing item list and put a false flag for each item id into an instance map. setFlag,
 * isEnabledFor and isFlagSet then read and write that per-instance state. startAsync gathers the
 * names whose flag is true, starts the stored service in one of two ways while holding a lock on
 * the session state, and records the result or error in a completion callback. All text comes from
 * a string table that the static initializer fills and decryptString decodes lazily.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.ClientSession;
import com.intellij.ide.remote.SessionFrame;
import com.intellij.ide.consent.ConfigStore;
import com.intellij.ide.remote.config.ConnectionMode;
import com.intellij.ide.consent2.ActionHost;
import com.intellij.ide.consent2.RemoteSessionService;
import com.intellij.ide.consent2.SessionState;
import com.intellij.ide.remote.status.SessionStatus;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.remote.host.StartResult;
import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class CodeWithMeSession extends SharingBaseHandler implements InviteSession
{
   /**
    * Assigned once, at the very end of the static initializer, after both string tables have been
    * published.
    */
   private static final Logger logger;
   /**
    * True when the constructor's client session equals the session that the reflected SessionState
    * call returns. equals is called on the client session, so a null answer gives false rather
    * than an exception.
    */
   private final boolean sameOwner;
   /**
    * Copied from the Boolean that the SessionState call returns for this client session. Unboxing
    * into the final boolean means a null answer would throw during construction.
    */
   private final boolean enabled;
   /**
    * Stored exactly as given. The constructor rejects a null executor with error id 4 before it
    * reaches the base constructor.
    */
   @NotNull
   private final Executor executor;
   /**
    * Not assigned by name anywhere in the constructor. A RemoteSessionService is built there and
    * written into an instance field through a ReflectionLookup field write.
    */
   @NotNull
   private RemoteSessionService mediator;
   @NotNull
   private final ApplicationInfoEx appInfo;
   /**
    * A LinkedHashMap keeps keys in the order they were first added. Putting an existing key again
    * replaces its value but keeps its position, so any list built by walking its entries follows
    * first-insertion order.
    */
   private final Map<String, Boolean> properties = new LinkedHashMap<>();
   /**
    * Holds the list reference returned by the reflected item-building call in the constructor. The
    * constructor assigns it as is, with no wrapping.
    */
   private final List<SharingItem> entries;
   /**
    * Result of a static reflected call that gets the client session, a derived key and the session
    * state. It is unboxed the same way as enabled.
    */
   private final boolean supported;
   /**
    * Filled by the static initializer with one entry per decoded chunk, 22 slots in all.
    * decryptString reads it by slot and never writes to it.
    */
   private static final String[] encodedStrings;
   /**
    * Same length as the encoded table. A slot stays null until decryptString first decodes that
    * entry and stores the interned text, and later calls reuse it.
    */
   private static final String[] decodedStrings;

   // Decodes the encrypted string table and creates the logger.
   static {
      // Receives the decoded chunks in source order. count is the next free slot and moves up by
      // one for each finished chunk.
      String[] table = new String[22];
      int count = 0;
      String source = "";
      int sourceLength = ""
            .length();
      // Each chunk is preceded by a char that gives its length. The first length is fixed here,
      // and each later one is read from the source right after the previous chunk ends.
      char chunkLength = '5';
      // Starts at -1 because each round increments pos before taking the substring, so the first
      // chunk begins at index 0.
      int pos = -1;
      decode: while (true) {
         // XOR salt for the first source. The second source is decoded with salt 50, set when the
         // loop switches sources.
         int salt = 116;
         pos++;
         String chunk = source.substring(pos, pos + chunkLength);
         // stage tells the end-of-chunk switch what to do. With -1 (first source), running out of
         // text switches to the second source. With 0 (second source), running out of text
         // publishes the tables and stops.
         int stage = -1;
         while (true) {
            int mode = stage;
            int modeCopy = stage;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int saltValue = salt;
            int pending;
            // Both values lead to the XOR step for index 0. The flag only decides whether the
            // end-of-chunk check runs once before the first char is processed.
            if (charCount <= 1) {
               pending = 0;
            } else {
               pending = 1;
            }
            while (true) {
               if (pending != 0) {
                  int limitCopy = limit;
                  char[] bufferCopy = buffer;
                  int saltCopy = saltValue;
                  limit = limitCopy;
                  // The chunk is finished once index reaches its length. Its decoded chars are
                  // turned into an interned String and stored.
                  if (limitCopy <= index) {
                     String decoded = new String(buffer).intern();
                     int finalLimit = limit;
                     // mode is the stage captured when this chunk began, so switching sources
                     // cannot change how the current chunk is filed.
                     switch (mode) {
                        case 0:
                           table[count++] = decoded;
                           // pos moves past the chunk just stored. If source text remains, the
                           // char there becomes the next chunk length, and the outer loop's
                           // increment then steps past that length char.
                           if ((pos += chunkLength) < sourceLength) {
                              chunkLength = source.charAt(pos);
                              break;
                           }
                           // The tables and the logger are published only after the last chunk of
                           // the second source is stored. Code that runs after class
                           // initialization therefore sees a complete encoded table.
                           encodedStrings = table;
                           decodedStrings = new String[22];
                           logger = Logger.getInstance(CodeWithMeSession.class);
                           break decode;
                        default:
                           table[count++] = decoded;
                           if ((pos += chunkLength) < sourceLength) {
                              chunkLength = source.charAt(pos);
                              continue decode;
                           }
                           // End of the first source. Switch to the second source with its own
                           // first chunk length and reset pos to -1, so the shared code below
                           // starts at index 0.
                           source = "";
                           sourceLength = ""
                                 .length();
                           chunkLength = '\u0015';
                           pos = -1;
                           break;
                     }
                     // The first chunk of the second source is set up here, because this path does
                     // not return to the top of the outer loop, where the increment normally
                     // happens.
                     salt = 50;
                     pos++;
                     chunk = source.substring(pos, pos + chunkLength);
                     stage = 0;
                     break;
                  }
                  pending = 0;
                  continue;
               }
               int keyPart = saltValue;
               char[] target = buffer;
               int at = index;
               while (true) {
                  char[] out = target;
                  int outIndex = at;
                  int keyValue = keyPart;
                  char current = target[at];
                  int mask;
                  // The key for position i is the salt XORed with one of seven masks chosen by i %
                  // 7. Example: with salt 116, index 0 uses 116 ^ 102 = 18, and index 7 cycles
                  // back to the same mask.
                  switch (index % 7) {
                     case 0:
                        mask = 102;
                        break;
                     case 1:
                        mask = 101;
                        break;
                     case 2:
                        mask = 117;
                        break;
                     case 3:
                        mask = 88;
                        break;
                     case 4:
                        mask = 44;
                        break;
                     case 5:
                        mask = 22;
                        break;
                     default:
                        mask = 71;
                        break;
                  }
                  // XOR is its own inverse, so applying the same salt and mask sequence again
                  // would restore the stored chars.
                  out[outIndex] = (char) (current ^ (keyValue ^ mask));
                  index++;
                  // saltValue is 116 or 50 on every path here, so after each char control goes
                  // back to the end-of-chunk check.
                  if (saltValue != 0) {
                     pending = 1;
                     break;
                  }
                  keyPart = saltValue;
                  target = buffer;
                  at = saltValue;
               }
            }
         }
      }
   }

   public CodeWithMeSession(@NotNull SessionFrame frame, @NotNull ClientSession clientSession,
                            @NotNull SessionState sessionState, @NotNull ConfigStore config,
                            @NotNull long key, @NotNull Executor executor,
                            @NotNull ApplicationInfoEx appInfo, @NotNull ActionHost actionHost)
   {
      // Each sub-key is the caller's key XORed with its own constant, so one long gives a separate
      // value for every callee.
      long superKey = key ^ 0x369b6010b307L;
      // The super key is split into high 16, middle 32 and low 16 bits. Example:
      // 0x0001_00000002_0003 gives high 1, mid 2 and low 3, and joining them the way collectItems
      // does restores the original long.
      int superKeyHigh = (int) (superKey >>> 48);
      int superKeyMid = (int) (superKey << 16 >>> 32);
      int superKeyLow = (int) (superKey << 48 >>> 48);
      long ownerKey = key ^ 0x544ffac8a0c0L;
      long enabledKey = key ^ 0x3a0ea0d328d2L;
      long serviceKey = key ^ 0x59545e40c89bL;
      long itemsKey = key ^ 0x3e15c5bd1d34L;
      // Split the same way as the super key and passed on as char, int and short, the parameter
      // shape collectItems declares for its key.
      int itemsKeyHigh = (int) (itemsKey >>> 48);
      int itemsKeyMid = (int) (itemsKey << 16 >>> 32);
      int itemsKeyLow = (int) (itemsKey << 48 >>> 48);
      long supportKey = key ^ 0x24245265dc56L;
      long refreshKey = key ^ 0x3e4e659075bdL;
      // Each parameter is checked in order before the base constructor runs. The ids 0 to 6 follow
      // the parameter order and skip the primitive key. throwFormattedError never returns
      // normally, so no later line runs with a null argument.
      if (frame == null) {
         throwFormattedError(0);
      }
      if (clientSession == null) {
         throwFormattedError(1);
      }
      if (sessionState == null) {
         throwFormattedError(2);
      }
      if (config == null) {
         throwFormattedError(3);
      }
      if (executor == null) {
         throwFormattedError(4);
      }
      if (appInfo == null) {
         throwFormattedError(5);
      }
      if (actionHost == null) {
         throwFormattedError(6);
      }
      // The base handler gets the split super key and the shared collaborators. All of this
      // class's final fields are assigned only after it returns.
      super(frame, clientSession, (char) superKeyHigh, superKeyMid, (short) superKeyLow, sessionState, config, actionHost);
      try {
         // Every reflected call below follows one pattern. ReflectionLookup.args packs the
         // arguments, the method is found by a numeric id together with key, and an
         // InvocationTargetException is unwrapped so the called method's own exception propagates
         // instead of the reflection wrapper.
         Object[] ownerArgs = ReflectionLookup.args(ownerKey);
         Method ownerMethod = ReflectionLookup.method(7484997008627515696L, key);
         ClientSession owner;
         try {
            // Invoked on sessionState with only the owner key as argument. The result is cast to
            // ClientSession for the comparison below.
            owner = (ClientSession) ownerMethod.invoke(sessionState, ownerArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // Comparing with clientSession.equals keeps a null owner from throwing, and that case
         // yields false.
         sameOwner = clientSession.equals(owner);
         Object[] enabledArgs = ReflectionLookup.args(clientSession, enabledKey);
         Method enabledMethod = ReflectionLookup.method(7431389536507947172L, key);
         boolean enabledValue;
         try {
            // The cast and unboxing happen before the final field is set, so a failing call leaves
            // the object unpublished rather than half set.
            enabledValue = (Boolean) enabledMethod.invoke(sessionState, enabledArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         enabled = enabledValue;
         this.executor = executor;
         // The service gets the config, its own derived key, the session state and the client
         // session. It is stored through a reflected field write before the item list is built.
         RemoteSessionService service = new RemoteSessionService(config, serviceKey, sessionState, clientSession);
         ReflectionLookup.field(7416868548083390707L, key).set(this, service);
         this.appInfo = appInfo;
         Object[] itemsArgs = ReflectionLookup.args(clientSession, (char) itemsKeyHigh, itemsKeyMid, (short) itemsKeyLow,
               sessionState);
         Method itemsMethod = ReflectionLookup.method(7413376791708427904L, key);
         List items;
         try {
            // Invoked on this with the client session, the split items key and the session state.
            // The returned raw List is kept without copying.
            items = (List) itemsMethod.invoke(this, itemsArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         entries = items;
         ((List) ReflectionLookup.field(7417123470149140403L, key).get(this)).forEach((Consumer<SharingItem>) item -> {
            try {
               // The lambda uses its own fixed key for every lookup, independent of the
               // constructor's key argument.
               long lambdaKey = 32789246973243L;
               Object flagMap = ReflectionLookup.field(1598309367695455916L, lambdaKey).get(this);
               Object[] idArgs = ReflectionLookup.noArgs();
               Method idMethod = ReflectionLookup.method(1598373571415251780L, lambdaKey);
               Object itemId;
               try {
                  itemId = idMethod.invoke(item, idArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               // Every item starts with Boolean false. Two items with the same id leave one entry,
               // because a map put replaces the value.
               Object[] putArgs = ReflectionLookup.args(itemId, Boolean.valueOf(false));
               Method putMethod = ReflectionLookup.method(1472064606658784422L, lambdaKey);
               try {
                  putMethod.invoke(flagMap, putArgs);
                  return;
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            } catch (Throwable t) {
               // Consumer.accept cannot throw checked exceptions, so any throwable is rethrown
               // through sneakyThrow and leaves forEach unchanged.
               throw sneakyThrow(t);
            }
         });
         Object[] supportArgs = ReflectionLookup.args(clientSession, supportKey, sessionState);
         Method supportMethod = ReflectionLookup.method(7477544630266655697L, key);
         boolean supportedValue;
         try {
            // A null receiver means the looked-up method is invoked as a static method. The client
            // session, a derived key and the session state are its arguments.
            supportedValue = (Boolean) supportMethod.invoke(null, supportArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         supported = supportedValue;
         Object[] refreshArgs = ReflectionLookup.args(refreshKey);
         Method refreshMethod = ReflectionLookup.method(7413418204234629201L, key);
         try {
            // The last step is a reflected call on this with the refresh key. It runs only after
            // every field above has been assigned.
            refreshMethod.invoke(this, refreshArgs);
            return;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable t) {
         // Any throwable from the steps above, checked or not, leaves the constructor unchanged
         // through sneakyThrow.
         throw sneakyThrow(t);
      }
   }

   private void refreshSubscriptionState(long ext) {
      try {
         // One update key is shared by all three property writes in this method. Each write goes
         // through the same reflected method id.
         long updateKey = ext ^ 0x5e4eb9978231L;
         // flow is read once, so every later branch compares the same value even if the source
         // changes during the call.
         int flow = RemoteIO.flowState();
         Object tokenProperty = ReflectionLookup.field(1395035788773382969L, ext).get(null);
         Object[] tokenArgs = ReflectionLookup.args(ReflectionLookup.field(1392690020881779214L, ext)
               .get(this));
         Method tokenMethod = ReflectionLookup.method(1368699204123851813L, ext);
         Object token;
         try {
            // Static call whose single argument is an instance field's value. Its result is
            // written as the first property.
            token = tokenMethod.invoke(null, tokenArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] tokenUpdateArgs = ReflectionLookup.args(tokenProperty, updateKey, token);
         Method tokenUpdateMethod = ReflectionLookup.method(1329832362605177198L, ext);
         int state;
         try {
            tokenUpdateMethod.invoke(this, tokenUpdateArgs);
            // state copies flow only after the token write succeeds, and it drives both decisions
            // below.
            state = flow;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         RemoteIO subscriptionProperty;
         Integer subscriptionValue;
         // With state 0 the subscription value is null when the boolean field is false and 30 when
         // it is true. With any other state it is 1 or 0 from the same field. Example: state 0 and
         // the field true give 30.
         subscriptionRead: {
            int value;
            try {
               subscriptionProperty = (RemoteIO) ReflectionLookup.field(1361603892395794086L, ext).get(null);
               value = ReflectionLookup.field(1392210606663884998L, ext).getBoolean(this) ? 1 : 0;
               if (state == 0) {
                  if (value == 0) {
                     subscriptionValue = null;
                     break subscriptionRead;
                  }
                  value = 30;
               }
            } catch (IllegalStateException e) {
               // The catch blocks in this method only rethrow an IllegalStateException through
               // passThrough, which returns it unchanged, so they add no handling of their own.
               throw passThrough(e);
            }
            subscriptionValue = value;
         }
         RemoteIO activationProperty;
         boolean active;
         activationResolved: {
            activationSet: {
               IllegalStateException failure;
               IllegalStateException rethrown;
               activationFailed: {
                  try {
                     // The same update method as the token write. A null subscription value is
                     // passed through as is.
                     Object[] subscriptionArgs = ReflectionLookup.args(subscriptionProperty, updateKey, subscriptionValue);
                     Method subscriptionMethod = ReflectionLookup.method(1329832362605177198L, ext);
                     try {
                        subscriptionMethod.invoke(this, subscriptionArgs);
                     } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                     }
                     activationProperty = (RemoteIO) ReflectionLookup.field(1395087195019329727L, ext).get(null);
                     active = ReflectionLookup.field(1392210606663884998L, ext).getBoolean(this);
                     // For nonzero state, active is the first boolean field alone. For state 0 it
                     // is true when either the first or the second boolean field is true. Example:
                     // state 0, first false and second true give true.
                     if (state != 0) {
                        break activationResolved;
                     }
                     if (active) {
                        break activationSet;
                     }
                  } catch (IllegalStateException e) {
                     try {
                        throw passThrough(e);
                     } catch (IllegalStateException caught) {
                        failure = caught;
                        break activationFailed;
                     }
                  }
                  try {
                     try {
                        // Reached only with state 0 and the first field false, so the state check
                        // right after it cannot succeed here.
                        active = ReflectionLookup.field(1392264414249211432L, ext).getBoolean(this);
                        if (state != 0) {
                           break activationResolved;
                        }
                     } catch (IllegalStateException e) {
                        failure = e;
                        break activationFailed;
                     }
                     if (active) {
                        break activationSet;
                     }
                  } catch (IllegalStateException e) {
                     rethrown = e;
                     throw passThrough(rethrown);
                  }
                  // Both fields were false with state 0, so active becomes false.
                  active = false;
                  break activationResolved;
               }
               try {
                  throw passThrough(failure);
               } catch (IllegalStateException e) {
                  rethrown = e;
               }
               throw passThrough(rethrown);
            }
            active = true;
         }
         // The resolved flag is boxed and written as the third property with the shared update
         // key.
         Object[] activationArgs = ReflectionLookup.args(activationProperty, updateKey, Boolean.valueOf(active));
         Method activationMethod = ReflectionLookup.method(1329832362605177198L, ext);
         try {
            activationMethod.invoke(this, activationArgs);
            return;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public CompletionStage<Void> startAsync() {
      try {
         // The key is a constant, since this overridden method takes no parameters. Each sub-key
         // is derived from it by XOR, as in the constructor.
         long key = 479264599841L;
         long idKey = key ^ 0x583b6782f955L;
         int idKeyHigh = (int) (idKey >>> 48);
         int idKeyMid = (int) (idKey << 16 >>> 32);
         int idKeyLow = (int) (idKey << 48 >>> 48);
         long busyKey = key ^ 0x397cbca7174dL;
         long statusKey = key ^ 0x6fa53331fd54L;
         long modeKey = key ^ 0x73f2c133107L;
         long reuseKey = key ^ 0x573338c70b52L;
         long startKey = key ^ 0x72b12e194971L;
         int startKeyHigh = (int) (startKey >>> 48);
         int startKeyMid = (int) (startKey << 16 >>> 32);
         int startKeyLow = (int) (startKey << 48 >>> 48);
         // The split id key is passed around a value read from a static field. The result is cast
         // to IJPCoreId and used for the busy and mode checks.
         Object[] idArgs = ReflectionLookup.args((char) idKeyHigh, idKeyMid,
               ReflectionLookup.field(7881084111170336329L, key).get(null), (short) idKeyLow);
         Method idMethod = ReflectionLookup.method(7885318149384811827L, key);
         Object idResult;
         try {
            idResult = idMethod.invoke(this, idArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         IJPCoreId id = (IJPCoreId) idResult;
         Object[] busyArgs = ReflectionLookup.args(busyKey);
         Method busyMethod = ReflectionLookup.method(7877022872801877326L, key);
         boolean busy;
         try {
            // Invoked on the id object with its own derived key.
            busy = (Boolean) busyMethod.invoke(id, busyArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // A busy id logs the decrypted message as an error and throws an IllegalStateException
         // with the same text. This happens before any future is created, so the caller sees a
         // direct exception and not a failed stage.
         if (busy) {
            String message = decryptString(1771804260 - (char) -563, 1771804260 - (char) -14198, (int) key);
            ((Logger) ReflectionLookup.field(7797555291888735405L, key).get(null)).error(message);
            throw new IllegalStateException(message);
         }
         // The following steps run entry set, stream, filter, map and list on the flag map read
         // from an instance field, producing the names whose flag is true.
         Object flagMap = ReflectionLookup.field(7796936410961071286L, key).get(this);
         Object[] entrySetArgs = ReflectionLookup.noArgs();
         Method entrySetMethod = ReflectionLookup.method(7961682557276607148L, key);
         Object entrySet;
         try {
            entrySet = entrySetMethod.invoke(flagMap, entrySetArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] streamArgs = ReflectionLookup.noArgs();
         Method streamMethod = ReflectionLookup.method(7877967765782342626L, key);
         Object entryStream;
         try {
            entryStream = streamMethod.invoke(entrySet, streamArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // Keeps only entries whose value, cast to Boolean, is true. Entries seeded false by the
         // constructor are dropped until set to true.
         Object[] filterArgs = ReflectionLookup.args((Predicate<Map.Entry>) entry -> {
            try {
               long lambdaKey = 6870575492958L;
               Object[] valueArgs = ReflectionLookup.noArgs();
               Method valueMethod = ReflectionLookup.method(3315223346429053064L, lambdaKey);
               Object value;
               try {
                  value = valueMethod.invoke(entry, valueArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               return (Boolean) value;
            } catch (Throwable t) {
               throw sneakyThrow(t);
            }
         });
         Method filterMethod = ReflectionLookup.method(7995902420166418389L, key);
         Object enabledEntries;
         try {
            enabledEntries = filterMethod.invoke(entryStream, filterArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // Maps each kept entry to its String name. The cast fails if the looked-up method returns
         // something other than a String.
         Object[] mapArgs = ReflectionLookup.args((Function<Map.Entry, String>) entry -> {
            try {
               long lambdaKey = 130454026835811L;
               Object[] nameArgs = ReflectionLookup.noArgs();
               Method nameMethod = ReflectionLookup.method(-3008646462949951159L, lambdaKey);
               Object name;
               try {
                  name = nameMethod.invoke(entry, nameArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               return (String) name;
            } catch (Throwable t) {
               throw sneakyThrow(t);
            }
         });
         Method mapMethod = ReflectionLookup.method(7991346396438598885L, key);
         Object enabledNames;
         try {
            enabledNames = mapMethod.invoke(enabledEntries, mapArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] listArgs = ReflectionLookup.noArgs();
         Method listMethod = ReflectionLookup.method(7996080903522838003L, key);
         // The names follow the map's iteration order. For a LinkedHashMap that is the order in
         // which keys were first added.
         List enabledFlags;
         try {
            enabledFlags = (List) listMethod.invoke(enabledNames, listArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         boolean matchesMode;
         try {
            Object statusProperty = ReflectionLookup.field(7876498640492492202L, key).get(null);
            Object[] statusValueArgs = ReflectionLookup.noArgs();
            Method statusValueMethod = ReflectionLookup.method(7879489443703343952L, key);
            Object statusValue;
            try {
               // Static call with no arguments. Its result is written to a static status property
               // on this with the status key.
               statusValue = statusValueMethod.invoke(null, statusValueArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object[] statusArgs = ReflectionLookup.args(statusProperty, statusKey, statusValue);
            Method statusMethod = ReflectionLookup.method(7859259188046730763L, key);
            try {
               statusMethod.invoke(this, statusArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object[] modeArgs = ReflectionLookup.args(modeKey);
            Method modeMethod = ReflectionLookup.method(7877117552096447637L, key);
            Object mode;
            try {
               mode = (Object) modeMethod.invoke(id, modeArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            // Compared by reference with a static ConnectionMode constant, which is how enum
            // constants compare. useDefault picks the start path below.
            matchesMode = mode == (ConnectionMode) ReflectionLookup.field(7882969082553390724L, key).get(null);
         } catch (IllegalStateException e) {
            throw passThrough(e);
         }
         boolean useDefault = matchesMode;
         CompletableFuture result;
         // Choosing and starting the service, and attaching the callback, run while holding the
         // monitor of a SessionState read from an instance field. Two starts that lock the same
         // object cannot interleave these steps. The future itself completes later, outside the
         // lock.
         synchronized ((SessionState) ReflectionLookup.field(7877316345729263522L, key).get(this)) {
            CompletableFuture started;
            // On a mode match the service is started with only the reuse key, and the enabled
            // names are ignored. Otherwise the split start key is packed around the enabled name
            // list.
            if (useDefault) {
               Object service = ReflectionLookup.field(7797434098983703083L, key).get(this);
               Object[] startArgs = ReflectionLookup.args(reuseKey);
               Method startMethod = ReflectionLookup.method(7899947309052658999L, key);
               try {
                  started = (CompletableFuture) startMethod.invoke(service, startArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            } else {
               Object service = ReflectionLookup.field(7797434098983703083L, key).get(this);
               Object[] startArgs = ReflectionLookup.args((char) startKeyHigh, startKeyMid, enabledFlags, (short) startKeyLow);
               Method startMethod = ReflectionLookup.method(7899908832446418451L, key);
               try {
                  started = (CompletableFuture) startMethod.invoke(service, startArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }
            CompletableFuture startFuture = started;
            // The callback gets the start result and the failure. It writes status, result and
            // error properties on this and always returns null.
            Object[] handleArgs = ReflectionLookup.args((BiFunction<StartResult, Throwable, Void>) (startResult, error) -> {
               try {
                  // The callback derives its keys from its own fixed constant, separate from the
                  // outer method's key.
                  long callbackKey = 45932087850126L;
                  long reportKey = callbackKey ^ 0x15c42f98097cL;
                  int reportKeyHigh = (int) (reportKey >>> 48);
                  int reportKeyMid = (int) (reportKey << 16 >>> 32);
                  int reportKeyLow = (int) (reportKey << 48 >>> 48);
                  long resultKey = callbackKey ^ 0x460cc09326fbL;
                  long clearKey = callbackKey ^ 0x37032c4120caL;
                  long errorKey = callbackKey ^ 0x4f585ae41d78L;
                  // flow is read again when the callback runs, not when startAsync ran.
                  int flow = RemoteIO.flowState();
                  recordError: {
                     IllegalStateException failure;
                     failedStart: {
                        IllegalStateException pending;
                        IllegalStateException rethrown;
                        rethrow: {
                           try {
                              // A nonzero flow goes straight to the error-recording step at the
                              // end. A non-null error goes to the failed-start step, which stores
                              // a result built from null and then also falls into error recording.
                              if (flow != 0) {
                                 break recordError;
                              }
                              if (error != null) {
                                 break failedStart;
                              }
                           } catch (IllegalStateException caught) {
                              try {
                                 throw passThrough(caught);
                              } catch (IllegalStateException inner) {
                                 pending = inner;
                                 break rethrow;
                              }
                           }
                           SessionStatus status;
                           statusChosen: {
                              regularStatus: {
                                 try {
                                    try {
                                       // useDefault is captured from the enclosing method. One
                                       // static status is used after a reuse start and another
                                       // after a list start.
                                       if (!useDefault) {
                                          break regularStatus;
                                       }
                                    } catch (IllegalStateException caught) {
                                       pending = caught;
                                       break rethrow;
                                    }
                                    status = (SessionStatus) ReflectionLookup.field(-5329133558683223899L,
                                          callbackKey).get(null);
                                    break statusChosen;
                                 } catch (IllegalStateException caught) {
                                    rethrown = caught;
                                    throw passThrough(rethrown);
                                 }
                              }
                              status = (SessionStatus) ReflectionLookup.field(-5264013922602678246L,
                                    callbackKey).get(null);
                           }
                           SessionStatus chosenStatus = status;
                           try {
                              // The status report splits its key into char, int and short around
                              // the chosen status, the same shape as the other split calls.
                              Object[] reportArgs = ReflectionLookup.args((char) reportKeyHigh, reportKeyMid, chosenStatus,
                                    (short) reportKeyLow);
                              Method reportMethod = ReflectionLookup.method(-5263388229029288989L, callbackKey);
                              try {
                                 reportMethod.invoke(this, reportArgs);
                              } catch (InvocationTargetException e) {
                                 throw e.getTargetException();
                              }
                              Object resultProperty = ReflectionLookup.field(-5268692174571819515L, callbackKey)
                                    .get(null);
                              // A static conversion of the start result produces the value stored
                              // under resultKey.
                              Object[] resultArgs = ReflectionLookup.args(startResult);
                              Method resultMethod = ReflectionLookup.method(-5260459450160044648L, callbackKey);
                              Object resultValue;
                              try {
                                 resultValue = resultMethod.invoke(null, resultArgs);
                              } catch (InvocationTargetException e) {
                                 throw e.getTargetException();
                              }
                              Object[] storeArgs = ReflectionLookup.args(resultProperty, resultKey, resultValue);
                              Method storeMethod = ReflectionLookup.method(-5278611020109918812L, callbackKey);
                              try {
                                 storeMethod.invoke(this, storeArgs);
                              } catch (InvocationTargetException e) {
                                 throw e.getTargetException();
                              }
                              // On success, the property that the error path writes is set to null
                              // through a separate method and key. Only the new result remains
                              // recorded for this start.
                              Object[] clearArgs = ReflectionLookup.args(ReflectionLookup.field(-5262173365210195472L,
                                    callbackKey).get(null), clearKey, null);
                              Method clearMethod = ReflectionLookup.method(-5263296359384945545L, callbackKey);
                              try {
                                 clearMethod.invoke(this, clearArgs);
                              } catch (InvocationTargetException e) {
                                 throw e.getTargetException();
                              }
                              // Only reached with flow equal to zero, so this branch is skipped
                              // and the callback returns null.
                              if (flow != 0) {
                                 break failedStart;
                              }
                              return null;
                           } catch (IllegalStateException caught) {
                              failure = caught;
                              throw passThrough(failure);
                           }
                        }
                        try {
                           throw passThrough(pending);
                        } catch (IllegalStateException caught) {
                           rethrown = caught;
                        }
                        throw passThrough(rethrown);
                     }
                     try {
                        Object resultProperty = ReflectionLookup.field(-5268692174571819515L, callbackKey).get(null);
                        // On a failed start the result property is filled from the conversion of
                        // null. Control then breaks out to record the error as well.
                        Object[] resultArgs = ReflectionLookup.args(null);
                        Method resultMethod = ReflectionLookup.method(-5260459450160044648L, callbackKey);
                        Object resultValue;
                        try {
                           resultValue = resultMethod.invoke(null, resultArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                        Object[] storeArgs = ReflectionLookup.args(resultProperty, resultKey, resultValue);
                        Method storeMethod = ReflectionLookup.method(-5278611020109918812L, callbackKey);
                        try {
                           storeMethod.invoke(this, storeArgs);
                           break recordError;
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                     } catch (IllegalStateException caught) {
                        failure = caught;
                     }
                     throw passThrough(failure);
                  }
                  Object errorProperty = ReflectionLookup.field(-5262173365210195472L, callbackKey).get(null);
                  // The throwable and errorKey go to a static conversion. The converted value is
                  // stored with resultKey, the key the other stores use. A null error passes
                  // through unchanged.
                  Object[] errorArgs = ReflectionLookup.args(error, errorKey);
                  Method errorMethod = ReflectionLookup.method(-5263308365001005877L, callbackKey);
                  Object errorValue;
                  try {
                     errorValue = errorMethod.invoke(null, errorArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object[] storeArgs = ReflectionLookup.args(errorProperty, resultKey, errorValue);
                  Method storeMethod = ReflectionLookup.method(-5278611020109918812L, callbackKey);
                  try {
                     storeMethod.invoke(this, storeArgs);
                     return null;
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               } catch (Throwable t) {
                  throw sneakyThrow(t);
               }
            }, ReflectionLookup.field(7797627114442979705L, key).get(this));
            Method handleMethod = ReflectionLookup.method(7879460868206582314L, key);
            try {
               // result is the stage returned by the handle step, so callers wait for the callback
               // and not only for the service start.
               result = (CompletableFuture) handleMethod.invoke(startFuture, handleArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }
         return result;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public void setFlag(final long ext, final String attr, final boolean newValue) {
      try {
         // Writes attr with the boxed newValue into a map read from an instance field. An existing
         // attr has its value replaced.
         Object flagMap = ReflectionLookup.field(3278688241152396546L, ext).get(this);
         Object[] putArgs = ReflectionLookup.args(attr, Boolean.valueOf(newValue));
         Method putMethod = ReflectionLookup.method(3441799627343091464L, ext);
         try {
            putMethod.invoke(flagMap, putArgs);
            return;
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public boolean isEnabledFor(final long ext, final String attr) {
      try {
         // Only a value equal to Boolean.TRUE counts. A null value from the lookup, or a stored
         // false, gives false.
         Boolean expected = Boolean.TRUE;
         Object flagMap = ReflectionLookup.field(7828974824128302116L, ext).get(this);
         Object[] getArgs = ReflectionLookup.args(attr);
         Method getMethod = ReflectionLookup.method(7984893986836768220L, ext);
         Object value;
         try {
            value = getMethod.invoke(flagMap, getArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         return expected.equals(value);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   @Override
   public boolean isFlagSet(final long ext) {
      try {
         // Reads a boolean instance field found by ReflectionLookup with this id and ext. Any
         // failure, including a checked reflection exception, leaves through sneakyThrow.
         return ReflectionLookup.field(-2241090663928989816L, ext).getBoolean(this);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   // Builds the sharing items offered for the given client session.
   @NotNull
   private List collectItems(@NotNull ClientSession clientSession, @NotNull char localAction, int remoteHosted,
                             short rdpAlready, @NotNull SessionState sessionState) {
      try {
         // Joins the three key parts back into one long. The shifts clear sign extension, so a
         // negative int or short stays inside its own bits. Example: localAction 1, remoteHosted 2
         // and rdpAlready 3 give 0x0001_00000002_0003.
         long key = (long) localAction << 48 | (long) remoteHosted << 32 >>> 16 | (long) rdpAlready << 48 >>> 48;
         long formatKey = key ^ 0x75408d025cf8L;
         // flow is read once and steers every branch below that tests it.
         int flow = RemoteIO.checkState();
         try {
            // A null client session calls a static method with error number 8. The code goes on
            // only if that call returns.
            if (clientSession == null) {
               Object[] errorArgs = ReflectionLookup.args(8);
               Method errorMethod = ReflectionLookup.method(8924911780856077084L, key);
               try {
                  errorMethod.invoke(null, errorArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }
         } catch (IllegalStateException e) {
            throw passThrough(e);
         }
         try {
            // The session-state check applies only when remoteHosted is positive. With zero or a
            // negative value, a null session state does not trigger error 9.
            if (remoteHosted > 0 && sessionState == null) {
               Object[] errorArgs = ReflectionLookup.args(9);
               Method errorMethod = ReflectionLookup.method(8924911780856077084L, key);
               try {
                  errorMethod.invoke(null, errorArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }
         } catch (IllegalStateException e) {
            throw passThrough(e);
         }
         // Text for the first item: an id and a template whose only placeholder gets a name that
         // sessionState returns for the client session.
         String firstId = decryptString(1125235950 - 11636, -1125235950 - -5243, (int) key);
         String firstTemplate = decryptString(1125235950 - 11637, -1125235950 - -14469, (int) key);
         Object[] formatValues = new Object[1];
         Object[] nameArgs = ReflectionLookup.args(clientSession);
         Method nameMethod = ReflectionLookup.method(8862884681172094647L, key);
         String name;
         try {
            name = (String) nameMethod.invoke(sessionState, nameArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         formatValues[0] = name;
         // A static call with formatKey, the template and a one-element value array produces the
         // first item's text.
         Object[] firstTextArgs = ReflectionLookup.args(formatKey, firstTemplate, formatValues);
         Method firstTextMethod = ReflectionLookup.method(8766617472963374150L, key);
         String firstText;
         try {
            firstText = (String) firstTextMethod.invoke(null, firstTextArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         SharingItem firstItem = new SharingItem(firstId, firstText);
         String secondId = decryptString(1125235950 - 11638, 1125235950 - 10065, (int) key);
         // The second item's text uses an empty value array, so its template gets no
         // substitutions.
         Object[] secondTextArgs = ReflectionLookup.args(formatKey, decryptString(1125235950 - 11631, 1125235950 + 11824, (int) key),
               new Object[0]);
         Method secondTextMethod = ReflectionLookup.method(8766617472963374150L, key);
         String secondText;
         try {
            secondText = (String) secondTextMethod.invoke(null, secondTextArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         SharingItem secondItem = new SharingItem(secondId, secondText);
         IllegalStateException failure;
         IllegalStateException rethrown;
         failed: {
            Object infoSource;
            readInfo: {
               loadInfo: {
                  boolean flag;
                  checked: {
                     flagSet: {
                        IllegalStateException defaultError;
                        IllegalStateException defaultRethrown;
                        failDefault: {
                           IllegalStateException secondFlagError;
                           failSecondFlag: {
                              IllegalStateException firstFlagError;
                              failFirstFlag: {
                                 // The branches below decide between a default list, a two-item
                                 // list from both items, or an ArrayList built from the app info.
                                 // They depend on two boolean fields, flow, rdpAlready and
                                 // remoteHosted.
                                 try {
                                    // With flow zero the first field's value goes straight to the
                                    // fallback test. Otherwise a true value jumps to the flag-set
                                    // step.
                                    flag = ReflectionLookup.field(8924762752083691599L, key)
                                          .getBoolean(this);
                                    if (flow == 0) {
                                       break checked;
                                    }
                                    if (flag) {
                                       break flagSet;
                                    }
                                 } catch (IllegalStateException caught) {
                                    try {
                                       throw passThrough(caught);
                                    } catch (IllegalStateException inner) {
                                       firstFlagError = inner;
                                       break failFirstFlag;
                                    }
                                 }
                                 try {
                                    try {
                                       flag = ReflectionLookup.field(8924816422229556897L, key)
                                             .getBoolean(this);
                                       // A char is never below '\0', so only flow being zero takes
                                       // this branch, carrying the second field's value to the
                                       // fallback test.
                                       if (localAction < '\0' || flow == 0) {
                                          break checked;
                                       }
                                    } catch (IllegalStateException caught) {
                                       firstFlagError = caught;
                                       break failFirstFlag;
                                    }
                                    if (flag) {
                                       break flagSet;
                                    }
                                 } catch (IllegalStateException caught) {
                                    secondFlagError = caught;
                                    break failSecondFlag;
                                 }
                                 // Both fields were false with nonzero flow. A static no-argument
                                 // call supplies the default list.
                                 try {
                                    List defaults;
                                    try {
                                       Object[] defaultArgs = ReflectionLookup.noArgs();
                                       Method defaultMethod = ReflectionLookup.method(8750079029212309872L,
                                             key);
                                       try {
                                          defaults = (List) defaultMethod.invoke(null, defaultArgs);
                                       } catch (InvocationTargetException caught) {
                                          throw caught.getTargetException();
                                       }
                                       // A non-null default list is returned at once. A null one
                                       // calls the static method with error number 10, and null is
                                       // returned if that call returns.
                                       if (defaults != null) {
                                          return defaults;
                                       }
                                    } catch (IllegalStateException caught) {
                                       defaultError = caught;
                                       break failDefault;
                                    }
                                    Object[] errorArgs = ReflectionLookup.args(10);
                                    Method errorMethod = ReflectionLookup.method(8924911780856077084L,
                                          key);
                                    try {
                                       errorMethod.invoke(null, errorArgs);
                                       return defaults;
                                    } catch (InvocationTargetException caught) {
                                       throw caught.getTargetException();
                                    }
                                 } catch (IllegalStateException caught) {
                                    defaultRethrown = caught;
                                    throw passThrough(defaultRethrown);
                                 }
                              }
                              try {
                                 throw passThrough(firstFlagError);
                              } catch (IllegalStateException caught) {
                                 secondFlagError = caught;
                              }
                           }
                           try {
                              throw passThrough(secondFlagError);
                           } catch (IllegalStateException caught) {
                              defaultError = caught;
                           }
                        }
                        try {
                           throw passThrough(defaultError);
                        } catch (IllegalStateException caught) {
                           defaultRethrown = caught;
                        }
                        throw passThrough(defaultRethrown);
                     }
                     // Flag-set step. infoSource starts as this. A negative rdpAlready goes
                     // straight to building with it. Zero flow goes to the field read. Otherwise
                     // the first field is read again for the fallback test.
                     try {
                        infoSource = this;
                        if (rdpAlready < 0) {
                           break readInfo;
                        }
                        if (flow == 0) {
                           break loadInfo;
                        }
                        flag = ReflectionLookup.field(8924762752083691599L, key).getBoolean(infoSource);
                     } catch (IllegalStateException caught) {
                        throw passThrough(caught);
                     }
                  }
                  fallback: {
                     List fallbackItems;
                     IllegalStateException fallbackError;
                     try {
                        // A true flag skips the pair list and goes on to read the app info field
                        // and build the list.
                        if (flag) {
                           break fallback;
                        }
                        // A false flag returns a list of the first and second item from a static
                        // call. A null list calls the static method with error number 11 instead.
                        Object[] pairArgs = ReflectionLookup.args(firstItem, secondItem);
                        Method pairMethod = ReflectionLookup.method(8924133249627714205L, key);
                        try {
                           fallbackItems = (List) pairMethod.invoke(null, pairArgs);
                        } catch (InvocationTargetException caught) {
                           throw caught.getTargetException();
                        }
                        if (fallbackItems != null) {
                           return fallbackItems;
                        }
                     } catch (IllegalStateException caught) {
                        try {
                           throw passThrough(caught);
                        } catch (IllegalStateException inner) {
                           fallbackError = inner;
                           throw passThrough(fallbackError);
                        }
                     }
                     try {
                        Object[] errorArgs = ReflectionLookup.args(11);
                        Method errorMethod = ReflectionLookup.method(8924911780856077084L, key);
                        try {
                           errorMethod.invoke(null, errorArgs);
                           return fallbackItems;
                        } catch (InvocationTargetException caught) {
                           throw caught.getTargetException();
                        }
                     } catch (IllegalStateException caught) {
                        fallbackError = caught;
                     }
                     throw passThrough(fallbackError);
                  }
                  infoSource = this;
               }
               try {
                  // infoSource is replaced by an instance field value, which the build step casts
                  // to ApplicationInfoEx.
                  infoSource = ReflectionLookup.field(8924997330665454220L, key).get(infoSource);
               } catch (IllegalStateException caught) {
                  failure = caught;
                  break failed;
               }
            }
            build: {
               List builtItems;
               try {
                  // The subscription form id decides the path. When present, the build step is
                  // left and an ArrayList is filled from the items.
                  Object subscriptionFormId = ((ApplicationInfoEx) infoSource).getSubscriptionFormId();
                  InvocationTargetException invocationError;
                  // A char is always at least '\0', so this block runs on every call.
                  if (localAction >= '\0') {
                     if (subscriptionFormId != null) {
                        break build;
                     }
                     Object[] defaultArgs = ReflectionLookup.noArgs();
                     Method defaultMethod = ReflectionLookup.method(8750079029212309872L, key);
                     try {
                        // With no form id, a static no-argument call supplies the value that is
                        // then cast to List and returned if non-null.
                        subscriptionFormId = defaultMethod.invoke(null, defaultArgs);
                     } catch (InvocationTargetException caught) {
                        invocationError = caught;
                        throw invocationError.getTargetException();
                     }
                  }
                  try {
                     if (false) {
                        throw (InvocationTargetException) null;
                     }
                     builtItems = (List) subscriptionFormId;
                  } catch (InvocationTargetException caught) {
                     invocationError = caught;
                     throw invocationError.getTargetException();
                  }
                  if (builtItems != null) {
                     return builtItems;
                  }
               } catch (IllegalStateException caught) {
                  failure = caught;
                  break failed;
               }
               try {
                  // A null list here calls the static method with error number 12, and null is
                  // returned if that call returns.
                  Object[] errorArgs = ReflectionLookup.args(12);
                  Method errorMethod = ReflectionLookup.method(8924911780856077084L, key);
                  try {
                     errorMethod.invoke(null, errorArgs);
                     return builtItems;
                  } catch (InvocationTargetException caught) {
                     throw caught.getTargetException();
                  }
               } catch (IllegalStateException caught) {
                  rethrown = caught;
                  throw passThrough(rethrown);
               }
            }
            ArrayList items = new ArrayList<>();
            itemsAdded: {
               addSecond: {
                  IllegalStateException addError;
                  try {
                     // Tips availability is read from the app info field before the checks below,
                     // so it is fetched even when the list stays empty.
                     boolean tipsAvailable = ((ApplicationInfoEx) ReflectionLookup.field(8924997330665454220L,
                           key).get(this)).areSubscriptionTipsAvailable();
                     // A remoteHosted of zero or less, or zero flow, returns the empty list.
                     // Otherwise tips true gives first then second item, and tips false gives only
                     // the second. Example: remoteHosted 1, nonzero flow and tips false give one
                     // item.
                     if (remoteHosted <= 0 || flow == 0) {
                        break itemsAdded;
                     }
                     if (!tipsAvailable) {
                        break addSecond;
                     }
                  } catch (IllegalStateException caught) {
                     try {
                        throw passThrough(caught);
                     } catch (IllegalStateException inner) {
                        addError = inner;
                        throw passThrough(addError);
                     }
                  }
                  try {
                     Object[] addArgs = ReflectionLookup.args(firstItem);
                     Method addMethod = ReflectionLookup.method(8746721997901405632L, key);
                     try {
                        // The first item goes in before the second, so callers see them in that
                        // order.
                        addMethod.invoke(items, addArgs);
                        break addSecond;
                     } catch (InvocationTargetException caught) {
                        throw caught.getTargetException();
                     }
                  } catch (IllegalStateException caught) {
                     addError = caught;
                  }
                  throw passThrough(addError);
               }
               Object[] addArgs = ReflectionLookup.args(secondItem);
               Method addMethod = ReflectionLookup.method(8746721997901405632L, key);
               try {
                  ((Boolean) addMethod.invoke(items, addArgs)).booleanValue();
               } catch (InvocationTargetException caught) {
                  throw caught.getTargetException();
               }
            }
            try {
               if (remoteHosted > 0 && items == null) {
                  Object[] errorArgs = ReflectionLookup.args(13);
                  Method errorMethod = ReflectionLookup.method(8924911780856077084L, key);
                  try {
                     errorMethod.invoke(null, errorArgs);
                  } catch (InvocationTargetException caught) {
                     throw caught.getTargetException();
                  }
               }
               // Returns the ArrayList filled above, which may be empty.
               return items;
            } catch (IllegalStateException caught) {
               throw passThrough(caught);
            }
         }
         try {
            // The failure paths here and at the end of the method rethrow the captured
            // IllegalStateException unchanged through passThrough.
            throw passThrough(failure);
         } catch (IllegalStateException caught) {
            rethrown = caught;
         }
         throw passThrough(rethrown);
      } catch (Throwable t) {
         // Any throwable, including one unwrapped from a reflected call, leaves the method through
         // sneakyThrow.
         throw sneakyThrow(t);
      }
   }

   // Formats the message for the given error id and throws it as an IllegalStateException or IllegalArgumentException.
   private static void throwFormattedError(int errorId) {
      // A fixed key for every decryptString call in this method. Each message part comes from the
      // shared string table.
      long key = 106372739195823L;
      int flow = RemoteIO.checkState();
      String template;
      templateChosen: {
         try {
            // Ids 10 to 13 use one template and every other id the other. The same grouping later
            // decides the argument count and the exception type.
            switch (errorId) {
               case 10:
               case 11:
               case 12:
               case 13:
                  break;
               default:
                  template = decryptString(715773270 + (char) -16698, 715773270 + (char) -21666, (int) key);
                  break templateChosen;
            }
         } catch (IllegalStateException caught) {
            throw passThrough(caught);
         }
         template = decryptString(715773270 + (char) -16695, -715904340 - -(char) -122, (int) key);
      }
      int argCount;
      countChosen: {
         IllegalStateException countError;
         try {
            // With flow zero the array length equals the id itself. Otherwise ids 10 to 13 get two
            // slots and every other id gets three.
            argCount = errorId;
            if (flow == 0) {
               break countChosen;
            }
            switch (argCount) {
               case 10:
               case 11:
               case 12:
               case 13:
                  argCount = 2;
                  break countChosen;
               default:
                  break;
            }
         } catch (IllegalStateException caught) {
            try {
               throw passThrough(caught);
            } catch (IllegalStateException inner) {
               countError = inner;
               throw passThrough(countError);
            }
         }
         try {
            argCount = 3;
            break countChosen;
         } catch (IllegalStateException caught) {
            countError = caught;
         }
         throw passThrough(countError);
      }
      Object[] formatArgs;
      firstArgSet: {
         IllegalStateException caseEightError;
         caseTen: {
            IllegalStateException caseSevenError;
            caseSevenFailed: {
               caseEight: {
                  IllegalStateException caseSixError;
                  caseSixFailed: {
                     caseSeven: {
                        IllegalStateException caseFiveError;
                        caseFiveFailed: {
                           caseSix: {
                              IllegalStateException caseFourError;
                              caseFourFailed: {
                                 caseFive: {
                                    IllegalStateException caseThreeError;
                                    caseThreeFailed: {
                                       caseFour: {
                                          IllegalStateException caseTwoError;
                                          caseTwoFailed: {
                                             caseThree: {
                                                IllegalStateException caseOneError;
                                                caseOneFailed: {
                                                   caseTwo: {
                                                      IllegalStateException defaultError;
                                                      defaultFailed: {
                                                         caseOne: {
                                                            IllegalStateException switchError;
                                                            switchFailed: {
                                                               try {
                                                                  // Slots are filled in order. The first slot text
                                                                  // depends on the id, the second on whether the id is
                                                                  // in 10 to 13, and the third on the id again.
                                                                  formatArgs = new Object[argCount];
                                                                  if (flow == 0) {
                                                                     break firstArgSet;
                                                                  }
                                                                  // With nonzero flow each id jumps to the block that
                                                                  // holds its first slot text. Ids 2 and 9 share one
                                                                  // text, and ids 10 to 13 share another. Id 0 and
                                                                  // unlisted ids use the text right below.
                                                                  switch (errorId) {
                                                                     case 1:
                                                                        break caseOne;
                                                                     case 2:
                                                                     case 9:
                                                                        break caseTwo;
                                                                     case 3:
                                                                        break caseThree;
                                                                     case 4:
                                                                        break caseFour;
                                                                     case 5:
                                                                        break caseFive;
                                                                     case 6:
                                                                        break caseSix;
                                                                     case 7:
                                                                        break caseSeven;
                                                                     case 8:
                                                                        break caseEight;
                                                                     case 10:
                                                                     case 11:
                                                                     case 12:
                                                                     case 13:
                                                                        break caseTen;
                                                                     default:
                                                                        break;
                                                                  }
                                                               } catch (IllegalStateException caught) {
                                                                  try {
                                                                     throw passThrough(caught);
                                                                  } catch (IllegalStateException inner) {
                                                                     switchError = inner;
                                                                     break switchFailed;
                                                                  }
                                                               }
                                                               try {
                                                                  try {
                                                                     // First slot text for id 0 and any id not listed in
                                                                     // the switch. With nonzero flow it leaves the chain
                                                                     // at once. With zero flow it falls into the next
                                                                     // case.
                                                                     formatArgs[0] = decryptString(715773270 + (char) -16696,
                                                                           715904340 - (char) -6477, (int) key);
                                                                     if (flow == 0) {
                                                                        break caseOne;
                                                                     }
                                                                     break firstArgSet;
                                                                  } catch (IllegalStateException caught) {
                                                                     switchError = caught;
                                                                  }
                                                               } catch (IllegalStateException caught) {
                                                                  defaultError = caught;
                                                                  break defaultFailed;
                                                               }
                                                            }
                                                            try {
                                                               throw passThrough(switchError);
                                                            } catch (IllegalStateException caught) {
                                                               defaultError = caught;
                                                               break defaultFailed;
                                                            }
                                                         }
                                                         try {
                                                            try {
                                                               // First slot text for id 1. Each case block from
                                                               // here on has the same shape: set slot zero, then
                                                               // leave the chain unless flow is zero.
                                                               formatArgs[0] = decryptString(715773270 + (char) -16709,
                                                                     -715904340 - -(char) -3925, (int) key);
                                                               if (flow == 0) {
                                                                  break caseTwo;
                                                               }
                                                               break firstArgSet;
                                                            } catch (IllegalStateException caught) {
                                                               defaultError = caught;
                                                            }
                                                         } catch (IllegalStateException caught) {
                                                            caseOneError = caught;
                                                            break caseOneFailed;
                                                         }
                                                      }
                                                      try {
                                                         throw passThrough(defaultError);
                                                      } catch (IllegalStateException caught) {
                                                         caseOneError = caught;
                                                         break caseOneFailed;
                                                      }
                                                   }
                                                   try {
                                                      try {
                                                         // First slot text for ids 2 and 9.
                                                         formatArgs[0] = decryptString(715773270 + (char) -16710,
                                                               715904340 - (char) -9619, (int) key);
                                                         if (flow == 0) {
                                                            break caseThree;
                                                         }
                                                         break firstArgSet;
                                                      } catch (IllegalStateException caught) {
                                                         caseOneError = caught;
                                                      }
                                                   } catch (IllegalStateException caught) {
                                                      caseTwoError = caught;
                                                      break caseTwoFailed;
                                                   }
                                                }
                                                try {
                                                   throw passThrough(caseOneError);
                                                } catch (IllegalStateException caught) {
                                                   caseTwoError = caught;
                                                   break caseTwoFailed;
                                                }
                                             }
                                             try {
                                                try {
                                                   // First slot text for id 3.
                                                   formatArgs[0] = decryptString(715773270 + (char) -16707,
                                                         715904340 - (char) -7618, (int) key);
                                                   if (flow == 0) {
                                                      break caseFour;
                                                   }
                                                   break firstArgSet;
                                                } catch (IllegalStateException caught) {
                                                   caseTwoError = caught;
                                                }
                                             } catch (IllegalStateException caught) {
                                                caseThreeError = caught;
                                                break caseThreeFailed;
                                             }
                                          }
                                          try {
                                             throw passThrough(caseTwoError);
                                          } catch (IllegalStateException caught) {
                                             caseThreeError = caught;
                                             break caseThreeFailed;
                                          }
                                       }
                                       try {
                                          try {
                                             // First slot text for id 4.
                                             formatArgs[0] = decryptString(715773270 + (char) -16708,
                                                   715773270 + (char) -7462, (int) key);
                                             if (flow == 0) {
                                                break caseFive;
                                             }
                                             break firstArgSet;
                                          } catch (IllegalStateException caught) {
                                             caseThreeError = caught;
                                          }
                                       } catch (IllegalStateException caught) {
                                          caseFourError = caught;
                                          break caseFourFailed;
                                       }
                                    }
                                    try {
                                       throw passThrough(caseThreeError);
                                    } catch (IllegalStateException caught) {
                                       caseFourError = caught;
                                       break caseFourFailed;
                                    }
                                 }
                                 try {
                                    try {
                                       // First slot text for id 5.
                                       formatArgs[0] = decryptString(715773270 + (char) -16705, -715773270 + -(char) -3777,
                                             (int) key);
                                       if (flow == 0) {
                                          break caseSix;
                                       }
                                       break firstArgSet;
                                    } catch (IllegalStateException caught) {
                                       caseFourError = caught;
                                    }
                                 } catch (IllegalStateException caught) {
                                    caseFiveError = caught;
                                    break caseFiveFailed;
                                 }
                              }
                              try {
                                 throw passThrough(caseFourError);
                              } catch (IllegalStateException caught) {
                                 caseFiveError = caught;
                                 break caseFiveFailed;
                              }
                           }
                           try {
                              try {
                                 // First slot text for id 6.
                                 formatArgs[0] = decryptString(715773270 + (char) -16706, -715773270 + -(char) -9712, (int) key);
                                 if (flow == 0) {
                                    break caseSeven;
                                 }
                                 break firstArgSet;
                              } catch (IllegalStateException caught) {
                                 caseFiveError = caught;
                              }
                           } catch (IllegalStateException caught) {
                              caseSixError = caught;
                              break caseSixFailed;
                           }
                        }
                        try {
                           throw passThrough(caseFiveError);
                        } catch (IllegalStateException caught) {
                           caseSixError = caught;
                           break caseSixFailed;
                        }
                     }
                     try {
                        try {
                           // First slot text for id 7.
                           formatArgs[0] = decryptString(715773270 + (char) -16703, -715773270 + -(char) -16687, (int) key);
                           if (flow == 0) {
                              break caseEight;
                           }
                           break firstArgSet;
                        } catch (IllegalStateException caught) {
                           caseSixError = caught;
                        }
                     } catch (IllegalStateException caught) {
                        caseSevenError = caught;
                        break caseSevenFailed;
                     }
                  }
                  try {
                     throw passThrough(caseSixError);
                  } catch (IllegalStateException caught) {
                     caseSevenError = caught;
                     break caseSevenFailed;
                  }
               }
               try {
                  try {
                     // First slot text for id 8.
                     formatArgs[0] = decryptString(715773270 + (char) -16704, 715773270 + (char) -9822, (int) key);
                     if (flow == 0) {
                        break caseTen;
                     }
                     break firstArgSet;
                  } catch (IllegalStateException caught) {
                     caseSevenError = caught;
                  }
               } catch (IllegalStateException caught) {
                  caseEightError = caught;
                  throw passThrough(caseEightError);
               }
            }
            try {
               throw passThrough(caseSevenError);
            } catch (IllegalStateException caught) {
               caseEightError = caught;
               throw passThrough(caseEightError);
            }
         }
         try {
            // First slot text for ids 10 to 13. It is the last block, so it always leaves the
            // chain.
            formatArgs[0] = decryptString(715773270 + (char) -16717, -715773270 + -(char) -14942, (int) key);
            break firstArgSet;
         } catch (IllegalStateException caught) {
            caseEightError = caught;
         }
         throw passThrough(caseEightError);
      }
      secondArgSet: {
         IllegalStateException secondArgError;
         try {
            // Ids 10 to 13 get one second slot text and all other ids another. With zero flow the
            // other ids also fall through and get the text for 10 to 13.
            switch (errorId) {
               case 10:
               case 11:
               case 12:
               case 13:
                  break;
               default:
                  formatArgs[1] = decryptString(715773270 + (char) -16718, -715904340 - -(char) -2341, (int) key);
                  if (flow == 0) {
                     break;
                  }
                  break secondArgSet;
            }
         } catch (IllegalStateException caught) {
            try {
               throw passThrough(caught);
            } catch (IllegalStateException inner) {
               secondArgError = inner;
               throw passThrough(secondArgError);
            }
         }
         try {
            formatArgs[1] = decryptString(715773270 + (char) -16715, -715904340 - -(char) -6385, (int) key);
            break secondArgSet;
         } catch (IllegalStateException caught) {
            secondArgError = caught;
         }
         throw passThrough(secondArgError);
      }
      thirdArgSet: {
         IllegalStateException thirdArgError;
         IllegalStateException thirdArgRethrown;
         thirdArgFailed: {
            caseEightOrNine: {
               IllegalStateException thirdSwitchError;
               thirdSwitchFailed: {
                  try {
                     // Id 7 falls to one third slot text, ids 8 and 9 get another, and ids 10 to
                     // 13 skip this step because their array has only two slots. Every other id
                     // gets the default text.
                     switch (errorId) {
                        case 7:
                           break;
                        case 8:
                        case 9:
                           break caseEightOrNine;
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                           break thirdArgSet;
                        default:
                           formatArgs[2] = decryptString(715773270 + (char) -16716, -715773270 + -(char) -12581, (int) key);
                           if (flow == 0) {
                              break;
                           }
                           break thirdArgSet;
                     }
                  } catch (IllegalStateException caught) {
                     try {
                        throw passThrough(caught);
                     } catch (IllegalStateException inner) {
                        thirdSwitchError = inner;
                        break thirdSwitchFailed;
                     }
                  }
                  try {
                     try {
                        formatArgs[2] = decryptString(715773270 + (char) -16713, 715773270 + (char) -19627, (int) key);
                        if (flow == 0) {
                           break caseEightOrNine;
                        }
                        break thirdArgSet;
                     } catch (IllegalStateException caught) {
                        thirdSwitchError = caught;
                     }
                  } catch (IllegalStateException caught) {
                     thirdArgError = caught;
                     break thirdArgFailed;
                  }
               }
               try {
                  throw passThrough(thirdSwitchError);
               } catch (IllegalStateException caught) {
                  thirdArgError = caught;
                  break thirdArgFailed;
               }
            }
            try {
               try {
                  formatArgs[2] = decryptString(715773270 + (char) -16714, -715773270 + -(char) -12818, (int) key);
                  break thirdArgSet;
               } catch (IllegalStateException caught) {
                  thirdArgError = caught;
               }
            } catch (IllegalStateException caught) {
               thirdArgRethrown = caught;
               throw passThrough(thirdArgRethrown);
            }
         }
         try {
            throw passThrough(thirdArgError);
         } catch (IllegalStateException caught) {
            thirdArgRethrown = caught;
         }
         throw passThrough(thirdArgRethrown);
      }
      RuntimeException error;
      errorChosen: {
         String message;
         try {
            // The template is formatted with the collected arguments. Ids 10 to 13 become an
            // IllegalStateException and every other id an IllegalArgumentException. Example: id 3
            // gives three arguments and an IllegalArgumentException.
            message = String.format(template, formatArgs);
            switch (errorId) {
               case 10:
               case 11:
               case 12:
               case 13:
                  break;
               default:
                  error = new IllegalArgumentException(message);
                  break errorChosen;
            }
         } catch (IllegalStateException caught) {
            throw passThrough(caught);
         }
         error = new IllegalStateException(message);
      }
      // Reached on every path that does not throw earlier, so the method never returns normally.
      throw error;
   }

   // Returns the exception unchanged so that callers can rethrow it.
   private static IllegalStateException passThrough(IllegalStateException e) {
      // Returning the argument lets callers write throw passThrough(e). Java then treats that
      // branch as ending abruptly, which satisfies the definite-assignment and reachability rules.
      return e;
   }

   // Decrypts an entry of the string table on first use and caches it.
   private static String decryptString(int index, int seed, int key) {
      // The slot is index, key and a fixed mask XORed together and cut to 16 bits. Callers must
      // pass values that land inside the 22-entry table.
      int slot = (index ^ key ^ 0xfffff7b6) & 0xffff;
      // Decoding happens only on the first request for a slot. Later calls return the cached
      // interned String without touching the encoded text.
      if (decodedStrings[slot] == null) {
         char[] chars = encodedStrings[slot].toCharArray();
         int shift;
         // The low byte of the first encoded char selects a base value from a fixed 256-way table.
         // Byte values not listed, which is only 255, get the default.
         switch (chars[0] & 0xff) {
            case 0: shift = 64; break;
            case 1: shift = 119; break;
            case 2: shift = 134; break;
            case 3: shift = 248; break;
            case 4: shift = 6; break;
            case 5: shift = 14; break;
            case 6: shift = 161; break;
            case 7: shift = 170; break;
            case 8: shift = 46; break;
            case 9: shift = 60; break;
            case 10: shift = 44; break;
            case 11: shift = 244; break;
            case 12: shift = 28; break;
            case 13: shift = 41; break;
            case 14: shift = 8; break;
            case 15: shift = 226; break;
            case 16: shift = 78; break;
            case 17: shift = 182; break;
            case 18: shift = 62; break;
            case 19: shift = 4; break;
            case 20: shift = 189; break;
            case 21: shift = 131; break;
            case 22: shift = 154; break;
            case 23: shift = 236; break;
            case 24: shift = 231; break;
            case 25: shift = 58; break;
            case 26: shift = 9; break;
            case 27: shift = 156; break;
            case 28: shift = 195; break;
            case 29: shift = 72; break;
            case 30: shift = 225; break;
            case 31: shift = 63; break;
            case 32: shift = 238; break;
            case 33: shift = 166; break;
            case 34: shift = 19; break;
            case 35: shift = 169; break;
            case 36: shift = 87; break;
            case 37: shift = 50; break;
            case 38: shift = 121; break;
            case 39: shift = 247; break;
            case 40: shift = 3; break;
            case 41: shift = 0; break;
            case 42: shift = 246; break;
            case 43: shift = 176; break;
            case 44: shift = 53; break;
            case 45: shift = 185; break;
            case 46: shift = 16; break;
            case 47: shift = 110; break;
            case 48: shift = 177; break;
            case 49: shift = 85; break;
            case 50: shift = 162; break;
            case 51: shift = 108; break;
            case 52: shift = 96; break;
            case 53: shift = 183; break;
            case 54: shift = 10; break;
            case 55: shift = 122; break;
            case 56: shift = 199; break;
            case 57: shift = 235; break;
            case 58: shift = 86; break;
            case 59: shift = 81; break;
            case 60: shift = 23; break;
            case 61: shift = 35; break;
            case 62: shift = 30; break;
            case 63: shift = 116; break;
            case 64: shift = 59; break;
            case 65: shift = 68; break;
            case 66: shift = 91; break;
            case 67: shift = 82; break;
            case 68: shift = 7; break;
            case 69: shift = 92; break;
            case 70: shift = 45; break;
            case 71: shift = 107; break;
            case 72: shift = 118; break;
            case 73: shift = 43; break;
            case 74: shift = 207; break;
            case 75: shift = 148; break;
            case 76: shift = 79; break;
            case 77: shift = 198; break;
            case 78: shift = 211; break;
            case 79: shift = 130; break;
            case 80: shift = 69; break;
            case 81: shift = 221; break;
            case 82: shift = 1; break;
            case 83: shift = 57; break;
            case 84: shift = 106; break;
            case 85: shift = 214; break;
            case 86: shift = 155; break;
            case 87: shift = 111; break;
            case 88: shift = 184; break;
            case 89: shift = 168; break;
            case 90: shift = 254; break;
            case 91: shift = 227; break;
            case 92: shift = 100; break;
            case 93: shift = 144; break;
            case 94: shift = 218; break;
            case 95: shift = 101; break;
            case 96: shift = 125; break;
            case 97: shift = 159; break;
            case 98: shift = 149; break;
            case 99: shift = 109; break;
            case 100: shift = 97; break;
            case 101: shift = 13; break;
            case 102: shift = 124; break;
            case 103: shift = 32; break;
            case 104: shift = 146; break;
            case 105: shift = 93; break;
            case 106: shift = 213; break;
            case 107: shift = 196; break;
            case 108: shift = 234; break;
            case 109: shift = 105; break;
            case 110: shift = 237; break;
            case 111: shift = 128; break;
            case 112: shift = 142; break;
            case 113: shift = 241; break;
            case 114: shift = 42; break;
            case 115: shift = 152; break;
            case 116: shift = 40; break;
            case 117: shift = 55; break;
            case 118: shift = 160; break;
            case 119: shift = 191; break;
            case 120: shift = 120; break;
            case 121: shift = 2; break;
            case 122: shift = 249; break;
            case 123: shift = 39; break;
            case 124: shift = 65; break;
            case 125: shift = 26; break;
            case 126: shift = 194; break;
            case 127: shift = 200; break;
            case 128: shift = 117; break;
            case 129: shift = 215; break;
            case 130: shift = 165; break;
            case 131: shift = 89; break;
            case 132: shift = 123; break;
            case 133: shift = 18; break;
            case 134: shift = 172; break;
            case 135: shift = 99; break;
            case 136: shift = 67; break;
            case 137: shift = 88; break;
            case 138: shift = 209; break;
            case 139: shift = 71; break;
            case 140: shift = 113; break;
            case 141: shift = 66; break;
            case 142: shift = 27; break;
            case 143: shift = 29; break;
            case 144: shift = 229; break;
            case 145: shift = 203; break;
            case 146: shift = 103; break;
            case 147: shift = 12; break;
            case 148: shift = 70; break;
            case 149: shift = 5; break;
            case 150: shift = 137; break;
            case 151: shift = 143; break;
            case 152: shift = 171; break;
            case 153: shift = 31; break;
            case 154: shift = 132; break;
            case 155: shift = 174; break;
            case 156: shift = 98; break;
            case 157: shift = 17; break;
            case 158: shift = 140; break;
            case 159: shift = 76; break;
            case 160: shift = 135; break;
            case 161: shift = 181; break;
            case 162: shift = 253; break;
            case 163: shift = 240; break;
            case 164: shift = 153; break;
            case 165: shift = 173; break;
            case 166: shift = 77; break;
            case 167: shift = 224; break;
            case 168: shift = 115; break;
            case 169: shift = 54; break;
            case 170: shift = 202; break;
            case 171: shift = 228; break;
            case 172: shift = 233; break;
            case 173: shift = 141; break;
            case 174: shift = 138; break;
            case 175: shift = 245; break;
            case 176: shift = 167; break;
            case 177: shift = 252; break;
            case 178: shift = 49; break;
            case 179: shift = 164; break;
            case 180: shift = 222; break;
            case 181: shift = 36; break;
            case 182: shift = 80; break;
            case 183: shift = 190; break;
            case 184: shift = 33; break;
            case 185: shift = 193; break;
            case 186: shift = 163; break;
            case 187: shift = 126; break;
            case 188: shift = 232; break;
            case 189: shift = 205; break;
            case 190: shift = 217; break;
            case 191: shift = 178; break;
            case 192: shift = 201; break;
            case 193: shift = 24; break;
            case 194: shift = 150; break;
            case 195: shift = 84; break;
            case 196: shift = 223; break;
            case 197: shift = 25; break;
            case 198: shift = 20; break;
            case 199: shift = 11; break;
            case 200: shift = 56; break;
            case 201: shift = 94; break;
            case 202: shift = 61; break;
            case 203: shift = 75; break;
            case 204: shift = 230; break;
            case 205: shift = 157; break;
            case 206: shift = 34; break;
            case 207: shift = 204; break;
            case 208: shift = 112; break;
            case 209: shift = 188; break;
            case 210: shift = 48; break;
            case 211: shift = 47; break;
            case 212: shift = 197; break;
            case 213: shift = 52; break;
            case 214: shift = 186; break;
            case 215: shift = 219; break;
            case 216: shift = 51; break;
            case 217: shift = 22; break;
            case 218: shift = 220; break;
            case 219: shift = 192; break;
            case 220: shift = 175; break;
            case 221: shift = 15; break;
            case 222: shift = 187; break;
            case 223: shift = 216; break;
            case 224: shift = 250; break;
            case 225: shift = 37; break;
            case 226: shift = 158; break;
            case 227: shift = 90; break;
            case 228: shift = 95; break;
            case 229: shift = 21; break;
            case 230: shift = 139; break;
            case 231: shift = 242; break;
            case 232: shift = 83; break;
            case 233: shift = 129; break;
            case 234: shift = 145; break;
            case 235: shift = 239; break;
            case 236: shift = 102; break;
            case 237: shift = 133; break;
            case 238: shift = 127; break;
            case 239: shift = 206; break;
            case 240: shift = 114; break;
            case 241: shift = 74; break;
            case 242: shift = 255; break;
            case 243: shift = 136; break;
            case 244: shift = 73; break;
            case 245: shift = 251; break;
            case 246: shift = 147; break;
            case 247: shift = 243; break;
            case 248: shift = 180; break;
            case 249: shift = 151; break;
            case 250: shift = 210; break;
            case 251: shift = 208; break;
            case 252: shift = 212; break;
            case 253: shift = 38; break;
            case 254: shift = 179; break;
            default: shift = 104; break;
         }
         int base = shift;
         int mixed;
         // The even and odd starting keys are the low and second bytes of seed XOR key, each minus
         // the base and wrapped into 0 to 255. Example: low byte 16 with base 64 gives 16 - 64 +
         // 256 = 208.
         int even = ((mixed = seed ^ key) & 0xff) - base;
         if (even < 0) {
            even += 256;
         }
         int odd = ((mixed & 0xffff) >>> 8) - base;
         if (odd < 0) {
            odd += 256;
         }
         // Even and odd positions use separate running keys. After each char, that position's key
         // is rotated right by three bits within a byte and XORed with the char just decoded, so
         // each output depends on all earlier ones of the same parity.
         for (int pos = 0; pos < chars.length; pos++) {
            int parity = pos % 2;
            int at = pos;
            char current = chars[at];
            if (parity == 0) {
               chars[at] = (char) (current ^ even);
               // The rotation keeps eight bits. Example: 208 is 11010000, and rotating it right by
               // three gives 00011010, which is 26, before the XOR with the decoded char.
               even = ((even >>> 3 | even << 5) ^ chars[pos]) & 0xff;
            } else {
               chars[at] = (char) (current ^ odd);
               odd = ((odd >>> 3 | odd << 5) ^ chars[pos]) & 0xff;
            }
         }
         // Interning makes repeated requests for a slot share one String instance across the
         // class.
         decodedStrings[slot] = new String(chars).intern();
      }
      return decodedStrings[slot];
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so no cast runs and the throwable, checked or not,
      // propagates unchanged. The RuntimeException return type lets callers write throw
      // sneakyThrow(t) although nothing is ever returned.
      throw (T) thrown;
   }
}
