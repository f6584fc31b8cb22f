package com.intellij.ide.codewithme;

import com.intellij.ide.Prefs;
import com.intellij.ide.account.LicenseService;
import com.intellij.ide.consent2.ClientEvent;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.BuildNumber;
import com.intellij.ui.JBAccountInfoService;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.codeWithMe.model.ReflectionLookup;
import com.jetbrains.product.info.ProductDescriptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Fields and methods are reached through ReflectionLookup, keyed by encrypted ids.
public final class ConsentContext {

  private static final Charset CHARSET;
  private static final byte[] KEY_BYTES;

  @NotNull
  private final ConsentProvider provider;
  @NotNull
  private final Map<@NotNull String, @NotNull String> properties;

  @NotNull
  private volatile ClientEvent cachedAccount;

  private static final String[] encryptedStrings;
  private static final String[] decryptedStrings;

  static {
    try {
      long key = 11508759324203L;
      String[] strings = new String[25];
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      char segmentLength = '\u0007';
      int position = -1;
      int blobKey = 123;
      boolean lastBlob = false;
      // Each segment is prefixed by its length and xor-masked with the blob key.
      while (true) {
        position++;
        char[] chars = blob.substring(position, position + segmentLength).toCharArray();
        int index = 0;
        do {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 16;
              break;
            case 1:
              mask = 83;
              break;
            case 2:
              mask = 80;
              break;
            case 3:
              mask = 24;
              break;
            case 4:
              mask = 20;
              break;
            case 5:
              mask = 91;
              break;
            default:
              mask = 107;
              break;
          }
          chars[index] = (char) (chars[index] ^ (blobKey ^ mask));
          index++;
        } while (index < chars.length);
        strings[count++] = new String(chars).intern();
        if ((position += segmentLength) < blobLength) {
          segmentLength = blob.charAt(position);
          continue;
        }
        if (lastBlob) {
          break;
        }
        blob = "";
        blobLength = "".length();
        segmentLength = '\u0019';
        position = -1;
        blobKey = 29;
        lastBlob = true;
      }
      encryptedStrings = strings;
      decryptedStrings = new String[25];
      CHARSET = StandardCharsets.UTF_8;
      KEY_BYTES = decryptString(1753061250 - 6309, 1753061250 - 16558, (int) key)
        .getBytes((Charset) ReflectionLookup.field(-1941099021405198219L, key).get(null));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public ConsentContext(long key, @NotNull ConsentProvider provider) {
    try {
      long accountKey = key ^ 0x7a30e88d07c6L;
      Object initialAccount = ReflectionLookup.field(5169818370353077014L, key).get(null);
      ReflectionLookup.field(5166498179199957083L, key).set(this, initialAccount);
      this.provider = provider;
      BuildNumber build = ApplicationInfoImpl.getShadowInstance().getBuild();
      Object[] propertyArgs = ReflectionLookup.args(
        decryptString(-685365030 - -(char) -19574, 685365030 - (char) -11512, (int) key), build.getProductCode(),
        decryptString(-685365030 - -(char) -19573, 685365030 - (char) -23882, (int) key),
        build.asStringWithoutProductCodeAndSnapshot());
      properties = (Map) invoke(ReflectionLookup.method(5169772363585171276L, key), null, propertyArgs);
      Object account = invoke(ReflectionLookup.method(5169404102831832185L, key), null, ReflectionLookup.args(accountKey));
      ReflectionLookup.field(5166498179199957083L, key).set(this, account);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  private static ClientEvent loadAccount(long key) {
    try {
      long storedKey = key ^ 0x491d64179c7eL;
      long parseKey = key ^ 0x1e8677c8b7dcL;
      int parseKeyHigh = (int) (parseKey >>> 48);
      int parseKeyMid = (int) (parseKey << 16 >>> 32);
      int parseKeyLow = (int) (parseKey << 48 >>> 48);
      long cachedKey = key ^ 0x27e26950b470L;
      long anonymousKey = key ^ 0x71967183f764L;
      long defaultsKey = key ^ 0x74705e25cc51L;
      int defaultsKeyHigh = (int) (defaultsKey >>> 48);
      int defaultsKeyMid = (int) (defaultsKey << 16 >>> 32);
      int defaultsKeyLow = (int) (defaultsKey << 48 >>> 48);
      long createKey = key ^ 0x5bfb941242bcL;
      int createKeyHigh = (int) (createKey >>> 48);
      int createKeyMid = (int) (createKey << 16 >>> 32);
      int createKeyLow = (int) (createKey << 48 >>> 48);
      String stored = (String) invoke(ReflectionLookup.method(4646285334297027329L, key), null, ReflectionLookup.args(storedKey));
      Object source = stored;
      if (key > 0L) {
        if (source != null) {
          ClientEvent parsed = (ClientEvent) invoke(ReflectionLookup.method(4646876927563473629L, key), null,
            ReflectionLookup.args((char) parseKeyHigh, stored, parseKeyMid, (short) parseKeyLow));
          if (parsed != null) {
            return new CachedClientEvent(parsed, cachedKey);
          }
        }
        source = invoke(ReflectionLookup.method(4646996752839504357L, key), null, ReflectionLookup.args(anonymousKey));
      }
      Object defaults = invoke(ReflectionLookup.method(4647071379011385662L, key), null,
        ReflectionLookup.args((char) defaultsKeyHigh, defaultsKeyMid, (short) defaultsKeyLow));
      return (ClientEvent) invoke(ReflectionLookup.method(4647093242155767913L, key), null,
        ReflectionLookup.args(source, defaults, (char) createKeyHigh, createKeyMid, (short) createKeyLow));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  public ConsentProvider getProvider(long key) {
    try {
      return (ConsentProvider) ReflectionLookup.field(7206188146807879825L, key).get(this);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public boolean isLoggedIn(long key) {
    try {
      Object target = ReflectionLookup.field(-3483487656329809856L, key).get(this);
      return (String) invoke(ReflectionLookup.method(-3667036056953800137L, key), target, ReflectionLookup.noArgs()) != null;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  public ClientEvent getAccount(char keyHigh, int keyMid, short keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      return (ClientEvent) ReflectionLookup.field(-5671878196695495007L, key).get(this);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void storeAccount(long key, @NotNull ClientEvent account) {
    try {
      long dataKey = key ^ 0x60c65a726566L;
      long applyKey = key ^ 0x7fb7d866388L;
      int lockState = FeatureFlags.getLockState();
      if (lockState == 0) {
        ReflectionLookup.field(-5945588848969411947L, key).set(this, account);
      }
      JBAccountInfoService.JBAData data = (JBAccountInfoService.JBAData) invoke(
        ReflectionLookup.method(-5948667271253104594L, key), null, ReflectionLookup.args(account, dataKey));
      invoke(ReflectionLookup.method(-5948454499182364314L, key), null, ReflectionLookup.args(applyKey, data));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  public CompletableFuture fetchSessionsAsync(long key) {
    try {
      Object[] supplyArgs = ReflectionLookup.args((Supplier<List>) () -> {
        try {
          long lambdaKey = 81989234278881L;
          long serviceKey = lambdaKey ^ 0x34e542338300L;
          int serviceKeyHigh = (int) (serviceKey >>> 48);
          int serviceKeyMid = (int) (serviceKey << 16 >>> 32);
          int serviceKeyLow = (int) (serviceKey << 48 >>> 48);
          long sessionsKey = lambdaKey ^ 0x9554a5b4410L;
          try {
            Object service = invoke(ReflectionLookup.method(4850232847763814588L, lambdaKey), null,
              ReflectionLookup.args((char) serviceKeyHigh, serviceKeyMid, (short) serviceKeyLow));
            return (List) invoke(ReflectionLookup.method(4810992706180799393L, lambdaKey), service, ReflectionLookup.args(sessionsKey));
          } catch (Throwable e) {
            return (List) invoke(ReflectionLookup.method(4630542412040261724L, lambdaKey), null, ReflectionLookup.noArgs());
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }, AppExecutorUtil.getAppExecutorService());
      return (CompletableFuture) invoke(ReflectionLookup.method(-1542308891936678214L, key), null, supplyArgs);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  public ConsentRequestHandler resolveUserAsync(long key) {
    try {
      long userKey = key ^ 0x3b529f5dcf23L;
      long fallbackKey = key ^ 0x42485de420bdL;
      Object account = ReflectionLookup.field(3505793478099013455L, key).get(this);
      String storedUser = (String) invoke(ReflectionLookup.method(3544021195871623261L, key), account, ReflectionLookup.args(userKey));
      Object pending = storedUser;
      if (key >= 0L) {
        if (pending == null) {
          return (ConsentRequestHandler) invoke(ReflectionLookup.method(3669999160900640918L, key), null, ReflectionLookup.args(null));
        }
        Object[] supplyArgs = ReflectionLookup.args((Supplier<ConsentRequestHandler>) () -> {
          try {
            long lambdaKey = 10891350506667L;
            long serviceKey = lambdaKey ^ 0x5119eccf7297L;
            int serviceKeyHigh = (int) (serviceKey >>> 48);
            int serviceKeyMid = (int) (serviceKey << 16 >>> 32);
            int serviceKeyLow = (int) (serviceKey << 48 >>> 48);
            long resolveKey = lambdaKey ^ 0x598f603e80bL;
            try {
              Object owner = ReflectionLookup.field(-31813022673624290L, lambdaKey).get(this);
              Object service = invoke(ReflectionLookup.method(-123220614427741486L, lambdaKey), null,
                ReflectionLookup.args((char) serviceKeyHigh, serviceKeyMid, (short) serviceKeyLow));
              return (ConsentRequestHandler) invoke(ReflectionLookup.method(-34938962182350047L, lambdaKey), owner,
                ReflectionLookup.args(service, storedUser, resolveKey));
            } catch (Throwable e) {
              return (ConsentRequestHandler) invoke(ReflectionLookup.method(-160392971006562370L, lambdaKey), null, ReflectionLookup.args(null));
            }
          } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        }, AppExecutorUtil.getAppExecutorService());
        pending = invoke(ReflectionLookup.method(3670328341377435341L, key), null, supplyArgs);
      }
      CompletableFuture future = (CompletableFuture) pending;
      return (ConsentRequestHandler) invoke(ReflectionLookup.method(3506045290455697705L, key), null,
        ReflectionLookup.args(future, (Supplier<String>) () -> null, fallbackKey));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  public ConsentRequestHandler createSessionAsync(long key, @Nullable String title, @NotNull ConsentSource consentSource, Map params) {
    try {
      long fallbackKey = key ^ 0xcd2f047bca1L;
      Object[] supplyArgs = ReflectionLookup.args((Supplier<HandlerList>) () -> {
        try {
          long lambdaKey = 29289522050400L;
          long productKey = lambdaKey ^ 0x64d7a6927781L;
          int productKeyHigh = (int) (productKey >>> 48);
          int productKeyMid = (int) (productKey << 16 >>> 32);
          int productKeyLow = (int) (productKey << 48 >>> 48);
          long environmentKey = lambdaKey ^ 0x425d44523b5cL;
          int environmentKeyHigh = (int) (environmentKey >>> 48);
          int environmentKeyMid = (int) (environmentKey << 16 >>> 32);
          int environmentKeyLow = (int) (environmentKey << 48 >>> 48);
          long firstDetailKey = lambdaKey ^ 0xa21b02925f6L;
          long secondDetailKey = lambdaKey ^ 0x409f3d29af66L;
          long thirdDetailKey = lambdaKey ^ 0x758fe2084175L;
          long fourthDetailKey = lambdaKey ^ 0x5ea4c359dfb2L;
          int fourthDetailKeyHigh = (int) (fourthDetailKey >>> 48);
          int fourthDetailKeyMid = (int) (fourthDetailKey << 16 >>> 32);
          int fourthDetailKeyLow = (int) (fourthDetailKey << 48 >>> 48);
          long paramsKey = lambdaKey ^ 0x6f97819d0858L;
          long createKey = lambdaKey ^ 0x71aa4ac4ea43L;
          int createKeyHigh = (int) (createKey >>> 48);
          int createKeyMid = (int) (createKey << 16 >>> 32);
          int createKeyLow = (int) (createKey << 48 >>> 48);
          long startKey = lambdaKey ^ 0x43efcd5ac41dL;
          long failureKey = lambdaKey ^ 0x430c20375023L;
          int failureKeyHigh = (int) (failureKey >>> 48);
          int failureKeyMid = (int) (failureKey << 16 >>> 32);
          int failureKeyLow = (int) (failureKey << 48 >>> 48);
          long resultKey = lambdaKey ^ 0x3c1324b1bdffL;
          try {
            ProductDescriptor product = (ProductDescriptor) invoke(ReflectionLookup.method(-5202170898932216771L, lambdaKey), null,
              ReflectionLookup.args((char) productKeyHigh, productKeyMid, (short) productKeyLow));
            Object sessionService = ReflectionLookup.field(-5312583458628572459L, lambdaKey).get(this);
            Object environment = invoke(ReflectionLookup.method(-5223849263504934119L, lambdaKey), null,
              ReflectionLookup.args((char) environmentKeyHigh, environmentKeyMid, (short) environmentKeyLow));
            Object firstDetail = invoke(ReflectionLookup.method(-5312518650877689315L, lambdaKey), product, ReflectionLookup.args(firstDetailKey));
            Object secondDetail = invoke(ReflectionLookup.method(-5202128522889978864L, lambdaKey), product, ReflectionLookup.args(secondDetailKey));
            Object thirdDetail = invoke(ReflectionLookup.method(-5312487958373477594L, lambdaKey), product, ReflectionLookup.args(thirdDetailKey));
            Object fourthDetail = invoke(ReflectionLookup.method(-5312401524872410997L, lambdaKey), product,
              ReflectionLookup.args((char) fourthDetailKeyHigh, fourthDetailKeyMid, (short) fourthDetailKeyLow));
            Consumer consumer = (Consumer<ConsentCallback>) this::restoreFrom;
            Object sessionParams = invoke(ReflectionLookup.method(-5312319514479294687L, lambdaKey), this, ReflectionLookup.args(paramsKey, params));
            HandlerList handlers = (HandlerList) invoke(ReflectionLookup.method(-5312239625390604247L, lambdaKey), sessionService,
              ReflectionLookup.args(environment, firstDetail, secondDetail, thirdDetail, true, fourthDetail, title, consumer, consentSource,
                (char) createKeyHigh, createKeyMid, (short) createKeyLow, sessionParams));
            invoke(ReflectionLookup.method(-5312079434104114823L, lambdaKey), handlers, ReflectionLookup.args(startKey));
            return handlers;
          } catch (Throwable e) {
            ConsentResult failure = (ConsentResult) invoke(ReflectionLookup.method(-5312635576632583084L, lambdaKey), null,
              ReflectionLookup.args(e, (char) failureKeyHigh, failureKeyMid, (short) failureKeyLow));
            return new HandlerList<>(resultKey, failure, null);
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }, AppExecutorUtil.getAppExecutorService());
      CompletableFuture future = (CompletableFuture) invoke(ReflectionLookup.method(-5840061832601380143L, key), null, supplyArgs);
      Object withFallback = invoke(ReflectionLookup.method(-6000000837753465547L, key), null,
        ReflectionLookup.args(future, (Supplier<ConsentResult>) ConsentResult::createDefault, fallbackKey));
      Object[] mapArgs = ReflectionLookup.args(withFallback, (Function<ConsentResult, ConsentResult>) result -> {
        try {
          long lambdaKey = 61230266208678L;
          Object[] callbackArgs = ReflectionLookup.args(lambdaKey ^ 0x48826b9e18e3L, (Function<ConsentCallback, ClientEvent>) callback -> {
            try {
              long callbackKey = 70868341739649L;
              long eventKey = callbackKey ^ 0x4d6852da1b27L;
              int debugState = FeatureFlags.getDebugState();
              if (debugState != 0 && callback == null) {
                return null;
              }
              return (ClientEvent) invoke(ReflectionLookup.method(-3194071587912377954L, callbackKey), callback, ReflectionLookup.args(eventKey));
            } catch (Throwable thrown) {
              throw sneakyThrow(thrown);
            }
          });
          return (ConsentResult) invoke(ReflectionLookup.method(5946363651996581142L, lambdaKey), result, callbackArgs);
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      return (ConsentRequestHandler) invoke(ReflectionLookup.method(-5842707584302109465L, key), null, mapArgs);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  public ConsentRequestHandler createSessionWithFlags(char keyHigh, @Nullable String title, @NotNull ConsentSource consentSource, int keyMid, Map params, short keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long fallbackKey = key ^ 0x16eb35bf2b29L;
      Object[] supplyArgs = ReflectionLookup.args((Supplier<HandlerList>) () -> {
        try {
          long lambdaKey = 74431963929318L;
          long productKey = lambdaKey ^ 0x3dc6d3d9d807L;
          int productKeyHigh = (int) (productKey >>> 48);
          int productKeyMid = (int) (productKey << 16 >>> 32);
          int productKeyLow = (int) (productKey << 48 >>> 48);
          long environmentKey = lambdaKey ^ 0x1b4c311994daL;
          int environmentKeyHigh = (int) (environmentKey >>> 48);
          int environmentKeyMid = (int) (environmentKey << 16 >>> 32);
          int environmentKeyLow = (int) (environmentKey << 48 >>> 48);
          long firstDetailKey = lambdaKey ^ 0x5330c5628a70L;
          long secondDetailKey = lambdaKey ^ 0x198e486200e0L;
          long thirdDetailKey = lambdaKey ^ 0x2c9e9743eef3L;
          long fourthDetailKey = lambdaKey ^ 0x7b5b6127034L;
          int fourthDetailKeyHigh = (int) (fourthDetailKey >>> 48);
          int fourthDetailKeyMid = (int) (fourthDetailKey << 16 >>> 32);
          int fourthDetailKeyLow = (int) (fourthDetailKey << 48 >>> 48);
          long paramsKey = lambdaKey ^ 0x3686f4d6a7deL;
          long createKey = lambdaKey ^ 0x28bb3f8f45c5L;
          int createKeyHigh = (int) (createKey >>> 48);
          int createKeyMid = (int) (createKey << 16 >>> 32);
          int createKeyLow = (int) (createKey << 48 >>> 48);
          long wrapKey = lambdaKey ^ 0x179488897572L;
          int wrapKeyHigh = (int) (wrapKey >>> 48);
          int wrapKeyMid = (int) (wrapKey << 16 >>> 32);
          int wrapKeyLow = (int) (wrapKey << 48 >>> 48);
          long failureKey = lambdaKey ^ 0x1a1d557cffa5L;
          int failureKeyHigh = (int) (failureKey >>> 48);
          int failureKeyMid = (int) (failureKey << 16 >>> 32);
          int failureKeyLow = (int) (failureKey << 48 >>> 48);
          long resultKey = lambdaKey ^ 0x650251fa1279L;
          try {
            ProductDescriptor product = (ProductDescriptor) invoke(ReflectionLookup.method(1749776205832184763L, lambdaKey), null,
              ReflectionLookup.args((char) productKeyHigh, productKeyMid, (short) productKeyLow));
            Object sessionService = ReflectionLookup.field(1856521452155061587L, lambdaKey).get(this);
            Object environment = invoke(ReflectionLookup.method(1731477740681532575L, lambdaKey), null,
              ReflectionLookup.args((char) environmentKeyHigh, environmentKeyMid, (short) environmentKeyLow));
            Object firstDetail = invoke(ReflectionLookup.method(1855621028249071003L, lambdaKey), product, ReflectionLookup.args(firstDetailKey));
            Object secondDetail = invoke(ReflectionLookup.method(1749660252711465878L, lambdaKey), product, ReflectionLookup.args(secondDetailKey));
            Object thirdDetail = invoke(ReflectionLookup.method(1855510844760161440L, lambdaKey), product, ReflectionLookup.args(thirdDetailKey));
            Object fourthDetail = invoke(ReflectionLookup.method(1855720424637671181L, lambdaKey), product,
              ReflectionLookup.args((char) fourthDetailKeyHigh, fourthDetailKeyMid, (short) fourthDetailKeyLow));
            Consumer consumer = (Consumer<ConsentCallback>) this::restoreFrom;
            Object sessionParams = invoke(ReflectionLookup.method(1855624459673512103L, lambdaKey), this, ReflectionLookup.args(paramsKey, params));
            Object session = invoke(ReflectionLookup.method(1855899923310800815L, lambdaKey), sessionService,
              ReflectionLookup.args(environment, firstDetail, secondDetail, thirdDetail, false, fourthDetail, title, consumer, consentSource,
                (char) createKeyHigh, createKeyMid, (short) createKeyLow, sessionParams));
            Object[] wrapArgs = ReflectionLookup.args((char) wrapKeyHigh, (Function<ConsentCallback, ClientEvent>) callback -> {
              try {
                long callbackKey = 129506209362875L;
                long eventKey = callbackKey ^ 0x78d50315381dL;
                int debugState = FeatureFlags.getDebugState();
                if (debugState != 0 && callback == null) {
                  return null;
                }
                return (ClientEvent) invoke(ReflectionLookup.method(-1110606330946667868L, callbackKey), callback, ReflectionLookup.args(eventKey));
              } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
              }
            }, wrapKeyMid, (short) wrapKeyLow);
            return (HandlerList) invoke(ReflectionLookup.method(1855822423007484734L, lambdaKey), session, wrapArgs);
          } catch (Throwable e) {
            ConsentResult failure = (ConsentResult) invoke(ReflectionLookup.method(1856577087473578962L, lambdaKey), null,
              ReflectionLookup.args(e, (char) failureKeyHigh, failureKeyMid, (short) failureKeyLow));
            return new HandlerList<>(resultKey, failure, null);
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }, AppExecutorUtil.getAppExecutorService());
      CompletableFuture future = (CompletableFuture) invoke(ReflectionLookup.method(4920961152386707560L, key), null, supplyArgs);
      Object[] fallbackArgs = ReflectionLookup.args(future, (Supplier<HandlerList>) () -> {
        try {
          long defaultKey = 99357256148887L;
          long defaultResultKey = defaultKey ^ 0x7ced32ca6f08L;
          ConsentResult defaultResult = (ConsentResult) invoke(ReflectionLookup.method(7289017639408412069L, defaultKey), null, ReflectionLookup.noArgs());
          return new HandlerList<>(defaultResultKey, defaultResult, null);
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }, fallbackKey);
      return (ConsentRequestHandler) invoke(ReflectionLookup.method(4918839058071557580L, key), null, fallbackArgs);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void restoreFrom(ConsentCallback callback) {
    try {
      long key = 120207741377705L;
      long eventKey = key ^ 0x60480b36970fL;
      long updateKey = key ^ 0x7e1d20753293L;
      if (callback != null) {
        Object event = invoke(ReflectionLookup.method(6882711824097875382L, key), callback, ReflectionLookup.args(eventKey));
        invoke(ReflectionLookup.method(6882632643669929531L, key), this, ReflectionLookup.args(updateKey, event));
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public void updateAccount(long key, ClientEvent account) {
    try {
      long storeKey = key ^ 0x57fc1858c063L;
      long tokenKey = key ^ 0xb7a6221e357L;
      int tokenKeyHigh = (int) (tokenKey >>> 48);
      int tokenKeyMid = (int) (tokenKey << 16 >>> 32);
      int tokenKeyLow = (int) (tokenKey << 48 >>> 48);
      long refreshTokenKey = key ^ 0x7e47e65b929aL;
      long saveKey = key ^ 0x5a811f36b011L;
      int saveKeyHigh = (int) (saveKey >>> 48);
      int saveKeyMid = (int) (saveKey << 16 >>> 32);
      int saveKeyLow = (int) (saveKey << 48 >>> 48);
      long enabledKey = key ^ 0x2a93445776cL;
      long licenseKey = key ^ 0x3eecf2015d41L;
      int licenseKeyHigh = (int) (licenseKey >>> 48);
      int licenseKeyMid = (int) (licenseKey << 16 >>> 32);
      int licenseKeyLow = (int) (licenseKey << 48 >>> 48);
      long refreshKey = key ^ 0x3b523419a20L;
      int lockState = FeatureFlags.getLockState();
      if (lockState == 0) {
        if (account == null) {
          return;
        }
        invoke(ReflectionLookup.method(7859463470638337109L, key), this, ReflectionLookup.args(storeKey, account));
      }
      Object userId = invoke(ReflectionLookup.method(8046359962492311681L, key), account, ReflectionLookup.noArgs());
      Object token = invoke(ReflectionLookup.method(8038668999919251977L, key), account,
        ReflectionLookup.args((char) tokenKeyHigh, tokenKeyMid, (short) tokenKeyLow));
      Object refreshToken = invoke(ReflectionLookup.method(7824900540267251172L, key), account, ReflectionLookup.args(refreshTokenKey));
      invoke(ReflectionLookup.method(7859523663107562684L, key), null,
        ReflectionLookup.args(userId, (char) saveKeyHigh, token, refreshToken, saveKeyMid, (short) saveKeyLow));
      boolean refreshLicense = (Boolean) invoke(ReflectionLookup.method(7853631340225516331L, key), null, ReflectionLookup.args(enabledKey));
      if (refreshLicense) {
        LicenseService licenseService = (LicenseService) invoke(ReflectionLookup.method(8020639461464966564L, key), null,
          ReflectionLookup.args((char) licenseKeyHigh, licenseKeyMid, (short) licenseKeyLow));
        if (key < 0L) {
          return;
        }
        if (lockState == 0 && licenseService == null) {
          return;
        }
        invoke(ReflectionLookup.method(8039713526498122683L, key), licenseService, ReflectionLookup.args(refreshKey));
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public void clearSavedCredentials(char keyHigh, int keyMid, short keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long userKey = key ^ 0x12d239d5bdbcL;
      long resetKey = key ^ 0x3b69c7d6ef45L;
      long userPreferenceKey = key ^ 0x23ebd8d12060L;
      long tokenPreferenceKey = key ^ 0x3826063ca91fL;
      long refreshPreferenceKey = key ^ 0x3360bce64543L;
      long logoutKey = key ^ 0x6d517832521L;
      Object account = ReflectionLookup.field(4771630981229673936L, key).get(this);
      String userId = (String) invoke(ReflectionLookup.method(4877905273700379330L, key), account, ReflectionLookup.args(userKey));
      invoke(ReflectionLookup.method(4770438968212759411L, key), this,
        ReflectionLookup.args(resetKey, ReflectionLookup.field(4770941251345456797L, key).get(null)));
      String userPreference = (String) invoke(ReflectionLookup.method(4771069723091094605L, key), null, ReflectionLookup.args(userPreferenceKey));
      Prefs.remove(userPreference);
      String tokenPreference = (String) invoke(ReflectionLookup.method(4771266221816828317L, key), null, ReflectionLookup.args(tokenPreferenceKey));
      Prefs.remove(tokenPreference);
      String refreshPreference = (String) invoke(ReflectionLookup.method(4771163982730486099L, key), null, ReflectionLookup.args(refreshPreferenceKey));
      Prefs.remove(refreshPreference);
      Object target = ReflectionLookup.field(4771999221855231657L, key).get(this);
      invoke(ReflectionLookup.method(4771361782081704051L, key), target, ReflectionLookup.args(userId, logoutKey));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  private static String getStoredValue(long key) {
    try {
      long nameKey = key ^ 0x182043a95c36L;
      long decodeKey = key ^ 0xdace4367c67L;
      String preferenceName = (String) invoke(ReflectionLookup.method(-5251248433504475980L, key), null, ReflectionLookup.args(nameKey));
      return (String) invoke(ReflectionLookup.method(-5253189554368711513L, key), null,
        ReflectionLookup.args(decodeKey, Prefs.get(preferenceName, null)));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  private static String getStoredString(char keyHigh, int keyMid, short keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long nameKey = key ^ 0x60bb2e2ee7cL;
      long decodeKey = key ^ 0x84acb904752L;
      String preferenceName = (String) invoke(ReflectionLookup.method(-8346828985316638127L, key), null, ReflectionLookup.args(nameKey));
      return (String) invoke(ReflectionLookup.method(-8345752812064780398L, key), null,
        ReflectionLookup.args(decodeKey, Prefs.get(preferenceName, null)));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Nullable
  private static String getStoredUserId(long key) {
    try {
      long nameKey = key ^ 0x2bedece7db70L;
      long decodeKey = key ^ 0x3527f1a2177dL;
      String preferenceName = (String) invoke(ReflectionLookup.method(-2592511184363552928L, key), null, ReflectionLookup.args(nameKey));
      return (String) invoke(ReflectionLookup.method(-2593278001317994563L, key), null,
        ReflectionLookup.args(decodeKey, Prefs.get(preferenceName, null)));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static void saveSetting(String userId, char keyHigh, String token, String refreshToken, int keyMid, short keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long userNameKey = key ^ 0x15ff1869bf57L;
      long encodeKey = key ^ 0xb7fb965d601L;
      long tokenNameKey = key ^ 0xe32c6843628L;
      long refreshNameKey = key ^ 0x5747c5eda74L;
      int debugState = FeatureFlags.getDebugState();
      String userPreference = (String) invoke(ReflectionLookup.method(-2521724737301785734L, key), null, ReflectionLookup.args(userNameKey));
      String encodedUser = (String) invoke(ReflectionLookup.method(-2520166638219939640L, key), null, ReflectionLookup.args(userId, encodeKey));
      Prefs.put(userPreference, encodedUser);
      String value = token;
      if (keyMid >= 0 && debugState != 0) {
        if (value != null) {
          String tokenPreference = (String) invoke(ReflectionLookup.method(-2521515179727991126L, key), null, ReflectionLookup.args(tokenNameKey));
          String encodedToken = (String) invoke(ReflectionLookup.method(-2520166638219939640L, key), null, ReflectionLookup.args(token, encodeKey));
          Prefs.put(tokenPreference, encodedToken);
        }
        value = refreshToken;
      }
      if (debugState != 0) {
        if (value != null) {
          String refreshPreference = (String) invoke(ReflectionLookup.method(-2521555878387024284L, key), null, ReflectionLookup.args(refreshNameKey));
          String encodedRefresh = (String) invoke(ReflectionLookup.method(-2520166638219939640L, key), null, ReflectionLookup.args(refreshToken, encodeKey));
          Prefs.put(refreshPreference, encodedRefresh);
          return;
        }
        value = (String) invoke(ReflectionLookup.method(-2521555878387024284L, key), null, ReflectionLookup.args(refreshNameKey));
      }
      Prefs.remove(value);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static String getUserKey(long key) {
    return decryptString(-747885420 - -(char) -13063, 747885420 - (char) -16341, (int) key);
  }

  private static String getTokenKey(long key) {
    return decryptString(226620030 - (char) -32373, 226620030 - (char) -11704, (int) key);
  }

  private static String getRefreshKey(long key) {
    return decryptString(-1218688860 + -(char) -21508, 1218688860 + (char) -15690, (int) key);
  }

  private static String transformString(String input, long key) {
    try {
      long maskKey = key ^ 0x79edba3e6620L;
      int debugState = FeatureFlags.getDebugState();
      if (debugState == 0) {
        return input;
      }
      if (input == null) {
        return null;
      }
      Object encoder = invoke(ReflectionLookup.method(793538436661164412L, key), null, ReflectionLookup.noArgs());
      byte[] masked = (byte[]) invoke(ReflectionLookup.method(796995812105379799L, key), null,
        ReflectionLookup.args(input.getBytes((Charset) ReflectionLookup.field(796746229363312244L, key).get(null)), maskKey));
      byte[] encoded = (byte[]) invoke(ReflectionLookup.method(793572345583579862L, key), encoder, ReflectionLookup.args(masked));
      return new String(encoded, (Charset) ReflectionLookup.field(796746229363312244L, key).get(null));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  static String processString(long key, String input) {
    try {
      long maskKey = key ^ 0x692c6240a658L;
      if (input != null) {
        Object decoder = invoke(ReflectionLookup.method(-3846749308375395611L, key), null, ReflectionLookup.noArgs());
        byte[] decoded = (byte[]) invoke(ReflectionLookup.method(-3945804927529353170L, key), decoder,
          ReflectionLookup.args(input.getBytes((Charset) ReflectionLookup.field(-3785683711884016116L, key).get(null))));
        byte[] unmasked = (byte[]) invoke(ReflectionLookup.method(-3785434133426266193L, key), null, ReflectionLookup.args(decoded, maskKey));
        return new String(unmasked, (Charset) ReflectionLookup.field(-3785683711884016116L, key).get(null));
      }
      return null;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static byte[] xorBytes(byte[] bytes, long key) {
    try {
      byte[] keyBytes = (byte[]) ReflectionLookup.field(7864422585142539115L, key).get(null);
      for (int i = 0; i < bytes.length; i++) {
        if (key < 0L) {
          return bytes;
        }
        bytes[i] ^= keyBytes[i % keyBytes.length];
      }
      return bytes;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  private Map buildParams(long key, Map params) {
    try {
      int lockState = FeatureFlags.getLockState();
      Map result = params;
      if (key >= 0L && lockState == 0) {
        boolean empty = (Boolean) invoke(ReflectionLookup.method(-4875132078748322343L, key), result, ReflectionLookup.noArgs());
        if (!empty) {
          HashMap merged = new HashMap<>(params);
          invoke(ReflectionLookup.method(-4751211682408112581L, key), merged,
            ReflectionLookup.args(ReflectionLookup.field(-4746901996955548227L, key).get(this)));
          return (Map) invoke(ReflectionLookup.method(-4668626544812199473L, key), null, ReflectionLookup.args(merged));
        }
        result = (Map) ReflectionLookup.field(-4746901996955548227L, key).get(this);
      }
      return result;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static String decryptString(int charSum, int stringHash, int flags) {
    int arrayIndex = (charSum ^ flags ^ 0xffff98f3) & 0xffff;
    if (decryptedStrings[arrayIndex] == null) {
      char[] charArray = encryptedStrings[arrayIndex].toCharArray();
      int tableKey = generateKey(charArray[0] & 0xff);
      int mixed = stringHash ^ flags;
      int evenKey = (mixed & 0xff) - tableKey;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - tableKey;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate rolling keys.
      for (int i = 0; i < charArray.length; i++) {
        if (i % 2 == 0) {
          charArray[i] = (char) (charArray[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[i]) & 0xff;
        } else {
          charArray[i] = (char) (charArray[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[i]) & 0xff;
        }
      }
      decryptedStrings[arrayIndex] = new String(charArray).intern();
    }
    return decryptedStrings[arrayIndex];
  }

  private static int generateKey(int identifier) {
    switch (identifier) {
      case 0x00: return 0xf9;
      case 0x01: return 0x4c;
      case 0x02: return 0xa1;
      case 0x03: return 0x8c;
      case 0x04: return 0xed;
      case 0x05: return 0xff;
      case 0x06: return 0xe0;
      case 0x07: return 0xd6;
      case 0x08: return 0xaf;
      case 0x09: return 0xc9;
      case 0x0a: return 0x99;
      case 0x0b: return 0x01;
      case 0x0c: return 0x07;
      case 0x0d: return 0xe3;
      case 0x0e: return 0xd8;
      case 0x0f: return 0x61;
      case 0x10: return 0xcc;
      case 0x11: return 0xc0;
      case 0x12: return 0x65;
      case 0x13: return 0x96;
      case 0x14: return 0x80;
      case 0x15: return 0x51;
      case 0x16: return 0x16;
      case 0x17: return 0xdb;
      case 0x18: return 0x18;
      case 0x19: return 0xcf;
      case 0x1a: return 0xc5;
      case 0x1b: return 0x20;
      case 0x1c: return 0x8f;
      case 0x1d: return 0x04;
      case 0x1e: return 0x6d;
      case 0x1f: return 0x4e;
      case 0x20: return 0x71;
      case 0x21: return 0x6e;
      case 0x22: return 0xcb;
      case 0x23: return 0x81;
      case 0x24: return 0x3e;
      case 0x25: return 0xc3;
      case 0x26: return 0x7a;
      case 0x27: return 0xe9;
      case 0x28: return 0xc4;
      case 0x29: return 0xe4;
      case 0x2a: return 0x7d;
      case 0x2b: return 0x2d;
      case 0x2c: return 0xe7;
      case 0x2d: return 0x0a;
      case 0x2e: return 0xae;
      case 0x2f: return 0xb1;
      case 0x30: return 0xba;
      case 0x31: return 0x76;
      case 0x32: return 0x83;
      case 0x33: return 0x3a;
      case 0x34: return 0x94;
      case 0x35: return 0xb2;
      case 0x36: return 0xa8;
      case 0x37: return 0x57;
      case 0x38: return 0xa7;
      case 0x39: return 0x60;
      case 0x3a: return 0xf7;
      case 0x3b: return 0x34;
      case 0x3c: return 0x79;
      case 0x3d: return 0xcd;
      case 0x3e: return 0x37;
      case 0x3f: return 0xc8;
      case 0x40: return 0xbc;
      case 0x41: return 0x72;
      case 0x42: return 0x17;
      case 0x43: return 0x0c;
      case 0x44: return 0x66;
      case 0x45: return 0x2f;
      case 0x46: return 0x38;
      case 0x47: return 0xf1;
      case 0x48: return 0x3b;
      case 0x49: return 0xdf;
      case 0x4a: return 0x32;
      case 0x4b: return 0x3c;
      case 0x4c: return 0xc1;
      case 0x4d: return 0x77;
      case 0x4e: return 0x40;
      case 0x4f: return 0x59;
      case 0x50: return 0xeb;
      case 0x51: return 0xfb;
      case 0x52: return 0xe6;
      case 0x53: return 0xfd;
      case 0x54: return 0x78;
      case 0x55: return 0xa0;
      case 0x56: return 0xb9;
      case 0x57: return 0x9b;
      case 0x58: return 0x36;
      case 0x59: return 0x41;
      case 0x5a: return 0xd2;
      case 0x5b: return 0x05;
      case 0x5c: return 0x5b;
      case 0x5d: return 0xdc;
      case 0x5e: return 0x2c;
      case 0x5f: return 0xf2;
      case 0x60: return 0x8d;
      case 0x61: return 0x92;
      case 0x62: return 0x5f;
      case 0x63: return 0x2e;
      case 0x64: return 0x1b;
      case 0x65: return 0x6a;
      case 0x66: return 0xd5;
      case 0x67: return 0x03;
      case 0x68: return 0xf4;
      case 0x69: return 0x10;
      case 0x6a: return 0x4f;
      case 0x6b: return 0x42;
      case 0x6c: return 0xf6;
      case 0x6d: return 0x58;
      case 0x6e: return 0x28;
      case 0x6f: return 0x39;
      case 0x70: return 0x52;
      case 0x71: return 0xda;
      case 0x72: return 0xee;
      case 0x73: return 0xad;
      case 0x74: return 0x48;
      case 0x75: return 0x06;
      case 0x76: return 0x13;
      case 0x77: return 0x08;
      case 0x78: return 0x98;
      case 0x79: return 0x9c;
      case 0x7a: return 0xbd;
      case 0x7b: return 0xbf;
      case 0x7c: return 0xab;
      case 0x7d: return 0x44;
      case 0x7e: return 0x5d;
      case 0x7f: return 0xb8;
      case 0x80: return 0x15;
      case 0x81: return 0xd9;
      case 0x82: return 0x22;
      case 0x83: return 0x1a;
      case 0x84: return 0xa5;
      case 0x85: return 0xf8;
      case 0x86: return 0x6f;
      case 0x87: return 0xca;
      case 0x88: return 0x9f;
      case 0x89: return 0x29;
      case 0x8a: return 0x70;
      case 0x8b: return 0x8e;
      case 0x8c: return 0x55;
      case 0x8d: return 0xa4;
      case 0x8e: return 0x89;
      case 0x8f: return 0x09;
      case 0x90: return 0xce;
      case 0x91: return 0xa9;
      case 0x92: return 0xf3;
      case 0x93: return 0xa2;
      case 0x94: return 0x2a;
      case 0x95: return 0x0f;
      case 0x96: return 0x5c;
      case 0x97: return 0xb5;
      case 0x98: return 0xfe;
      case 0x99: return 0xe1;
      case 0x9a: return 0x9a;
      case 0x9b: return 0xb0;
      case 0x9c: return 0x63;
      case 0x9d: return 0x3d;
      case 0x9e: return 0x45;
      case 0x9f: return 0x54;
      case 0xa0: return 0x6c;
      case 0xa1: return 0x68;
      case 0xa2: return 0xac;
      case 0xa3: return 0xfa;
      case 0xa4: return 0x67;
      case 0xa5: return 0xa3;
      case 0xa6: return 0x2b;
      case 0xa7: return 0x25;
      case 0xa8: return 0x91;
      case 0xa9: return 0x9e;
      case 0xaa: return 0x8a;
      case 0xab: return 0x62;
      case 0xac: return 0x95;
      case 0xad: return 0xc7;
      case 0xae: return 0x7f;
      case 0xaf: return 0x5a;
      case 0xb0: return 0xc2;
      case 0xb1: return 0x82;
      case 0xb2: return 0x86;
      case 0xb3: return 0x75;
      case 0xb4: return 0x0b;
      case 0xb5: return 0x1f;
      case 0xb6: return 0x85;
      case 0xb7: return 0x14;
      case 0xb8: return 0x69;
      case 0xb9: return 0x46;
      case 0xba: return 0xb6;
      case 0xbb: return 0x90;
      case 0xbc: return 0xb4;
      case 0xbd: return 0xf5;
      case 0xbe: return 0xd4;
      case 0xbf: return 0xd1;
      case 0xc0: return 0xdd;
      case 0xc1: return 0xaa;
      case 0xc2: return 0x8b;
      case 0xc3: return 0x00;
      case 0xc4: return 0x1e;
      case 0xc5: return 0xec;
      case 0xc6: return 0x31;
      case 0xc7: return 0x12;
      case 0xc8: return 0x7b;
      case 0xc9: return 0x02;
      case 0xca: return 0x35;
      case 0xcb: return 0x43;
      case 0xcc: return 0x19;
      case 0xcd: return 0xe5;
      case 0xce: return 0x49;
      case 0xcf: return 0xd7;
      case 0xd0: return 0xe8;
      case 0xd1: return 0x30;
      case 0xd2: return 0x7c;
      case 0xd3: return 0x4a;
      case 0xd4: return 0x56;
      case 0xd5: return 0x64;
      case 0xd6: return 0x33;
      case 0xd7: return 0xd3;
      case 0xd8: return 0xe2;
      case 0xd9: return 0xc6;
      case 0xda: return 0x23;
      case 0xdb: return 0x1c;
      case 0xdc: return 0x47;
      case 0xdd: return 0x53;
      case 0xde: return 0xef;
      case 0xdf: return 0x3f;
      case 0xe0: return 0x93;
      case 0xe1: return 0x11;
      case 0xe2: return 0x4b;
      case 0xe3: return 0x26;
      case 0xe4: return 0x24;
      case 0xe5: return 0x73;
      case 0xe6: return 0xb3;
      case 0xe7: return 0x0d;
      case 0xe8: return 0xea;
      case 0xe9: return 0x97;
      case 0xea: return 0x84;
      case 0xeb: return 0x9d;
      case 0xec: return 0xde;
      case 0xed: return 0xf0;
      case 0xee: return 0xfc;
      case 0xef: return 0x74;
      case 0xf0: return 0x4d;
      case 0xf1: return 0x1d;
      case 0xf2: return 0xa6;
      case 0xf3: return 0xbb;
      case 0xf4: return 0x50;
      case 0xf5: return 0x0e;
      case 0xf6: return 0x21;
      case 0xf7: return 0x27;
      case 0xf8: return 0x88;
      case 0xf9: return 0xb7;
      case 0xfa: return 0xd0;
      case 0xfb: return 0x87;
      case 0xfc: return 0x6b;
      case 0xfd: return 0x5e;
      case 0xfe: return 0xbe;
      default  : return 0x7e;
    }
  }

  // Calls the method and rethrows whatever the target threw.
  private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
