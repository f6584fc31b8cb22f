package com.intellij.ide.codewithme;

import com.intellij.ide.support.BuildInfoSource;
import com.intellij.ide.consent.ClientSession;
import com.intellij.ide.consent.ConsentFrame;
import com.intellij.ide.consent.ConsentState;
import com.intellij.ide.consent.LicenseConnection;
import com.intellij.ide.consent.Update2;
import com.intellij.ide.consent2.AppAction;
import com.intellij.ide.consent2.ErrorDialogReporter;
import com.intellij.ide.trial.ProjectEntry;
import com.intellij.ide.trial.RequestConfig;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.Key;
import com.intellij.util.SmartList;

import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.GlobalScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CodeWithMeService extends ConsentFrame {
  public static final Key<String> PLUGIN_KEY;

  private ConsentState settings;
  private BuildInfoSource loader;
  private ErrorDialogReporter pluginSource;
  private final ConcurrentMap<String, FeatureFlags> flagsByPluginId;
  private static final String[] strings;
  private static final String[] decodedStrings;

  // decodes the packed string table
  static {
    long seed = 36923913152169L;
    String[] table = new String[16];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char chunkLength = '\u0005';
    int offset = -1;
    outer:
    while (true) {
      int key = 86;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        char[] chars = chunk.toCharArray();
        int length = chars.length;
        int index = 0;
        int currentKey = key;
        boolean checkEnd = length > 1;
        while (true) {
          if (checkEnd) {
            if (length <= index) {
              String decoded = new String(chars).intern();
              switch (currentStage) {
                case 0:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  strings = table;
                  decodedStrings = new String[16];
                  PLUGIN_KEY = Key.create(decode(-79297350 - 31401, -79297350 - 12669, (int) seed));
                  break outer;
                default:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue outer;
                  }
                  packed = "";
                  packedLength = ""
                      .length();
                  chunkLength = '\u001c';
                  offset = -1;
                  break;
              }
              key = 45;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            checkEnd = false;
            continue;
          }
          int xorKey = currentKey;
          int charIndex = index;
          while (true) {
            int mask;
            switch (index % 7) {
              case 0:
                mask = 74;
                break;
              case 1:
                mask = 17;
                break;
              case 2:
                mask = 112;
                break;
              case 3:
                mask = 32;
                break;
              case 4:
                mask = 82;
                break;
              case 5:
                mask = 19;
                break;
              default:
                mask = 64;
                break;
            }
            chars[charIndex] = (char) (chars[charIndex] ^ (xorKey ^ mask));
            index++;
            if (currentKey != 0) {
              checkEnd = true;
              break;
            }
            xorKey = currentKey;
            charIndex = currentKey;
          }
        }
      }
    }
  }

  public CodeWithMeService() {
    long seed = 92374004770933L;
    long productNameKey = seed ^ 0x746b49a2a9adL;
    long loaderKey = seed ^ 0x2141d01ec791L;
    int loaderChar = (int) (loaderKey >>> 48);
    int loaderInt = (int) (loaderKey << 16 >>> 32);
    int loaderShort = (int) (loaderKey << 48 >>> 48);
    long settingsKey = seed ^ 0x4c23dc51b713L;
    long productCodeKey = seed ^ 0x53ce17095ef2L;
    long requestKey = seed ^ 0x3e9d49120540L;
    long reporterKey = seed ^ 0xf8c38bb6cefL;
    int flag = FeatureFlags.flowFlag();
    try {
      flagsByPluginId = new ConcurrentHashMap<>();
      // explicitly init ClientState instance
      ClientState clientState = new ClientState();
      ReflectionLookup.field(-6209544958103179835L, seed).set(null, clientState);
      Object[] sessionArgs = ReflectionLookup.args(productNameKey,
          ApplicationNamesInfo.getInstance().getLowercaseProductName());
      Method sessionMethod = ReflectionLookup.method(-6221521811452940565L, seed);
      ClientSession clientSession;
      try {
        clientSession = (ClientSession) sessionMethod.invoke(null, sessionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flag != 0) {
        return;
      }
      if (clientSession == null) {
        clientSession = (ClientSession) ReflectionLookup.field(-6220774260789631516L, seed).get(null);
      }
      this.loader = new PluginLoader((char) loaderChar, clientSession, loaderInt, (short) loaderShort);
      this.settings = new ConsentState(settingsKey, clientSession);
      Object[] productCodeArgs = ReflectionLookup.args(productCodeKey);
      Method productCodeMethod = ReflectionLookup.method(-6201046105368718679L, seed);
      String productCode;
      try {
        productCode = (String) productCodeMethod.invoke(clientSession, productCodeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.pluginSource = new ErrorDialogReporter(reporterKey, new RequestConfig(requestKey, productCode));
      ReflectionLookup.field(-6202347779387420278L, seed).setBoolean(this, true);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static synchronized CodeWithMeService getInstance(long key) {
    try {
      long checkKey = key ^ 0x2cef385733baL;
      int checkChar = (int) (checkKey >>> 48);
      int checkInt = (int) (checkKey << 16 >>> 32);
      int checkShort = (int) (checkKey << 48 >>> 48);
      long existingKey = key ^ 0x3eabd1451997L;
      int existingChar = (int) (existingKey >>> 48);
      int existingInt = (int) (existingKey << 16 >>> 32);
      int existingShort = (int) (existingKey << 48 >>> 48);
      long registerKey = key ^ 0x68d396c51023L;
      int flag = FeatureFlags.branchFlag();
      ConsentFrame instance;
      Object[] checkArgs = ReflectionLookup.args((char) checkChar, checkInt, (short) checkShort);
      Method checkMethod = ReflectionLookup.method(3112691605108300022L, key);
      boolean exists;
      try {
        exists = (Boolean) checkMethod.invoke(null, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (exists) {
        Object[] existingArgs = ReflectionLookup.args((char) existingChar, existingInt, (short) existingShort);
        Method existingMethod = ReflectionLookup.method(3141552520696807794L, key);
        try {
          instance = (ConsentFrame) existingMethod.invoke(null, existingArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } else {
        Object[] registerArgs = ReflectionLookup.args(new CodeWithMeService(), registerKey);
        Method registerMethod = ReflectionLookup.method(3112656679387861060L, key);
        try {
          instance = (ConsentFrame) registerMethod.invoke(null, registerArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (flag != 0 && !(instance instanceof CodeWithMeService)) {
        return null;
      }
      return (CodeWithMeService) instance;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public FeatureFlags add(long key, String pluginId, Function factory) {
    try {
      Object map = ReflectionLookup.field(-3553216808738288406L, key).get(this);
      Object[] addArgs = ReflectionLookup.args(pluginId, factory);
      Method addMethod = ReflectionLookup.method(-3552401960216259160L, key);
      Object result;
      try {
        result = addMethod.invoke(map, addArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (FeatureFlags) result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public FeatureFlags get(long key, String pluginId) {
    try {
      Object map = ReflectionLookup.field(-3478687940572279325L, key).get(this);
      Object[] getArgs = ReflectionLookup.args(pluginId);
      Method getMethod = ReflectionLookup.method(-3478198104416549204L, key);
      Object result;
      try {
        result = getMethod.invoke(map, getArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (FeatureFlags) result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public FeatureFlags remove(long key, String pluginId) {
    try {
      long disposeKey = key ^ 0x330feb4ae2d3L;
      int flag = FeatureFlags.branchFlag();
      Object map = ReflectionLookup.field(-5087012590018659523L, key).get(this);
      Object[] removeArgs = ReflectionLookup.args(pluginId);
      Method removeMethod = ReflectionLookup.method(-5087705700156058853L, key);
      Object result;
      try {
        result = removeMethod.invoke(map, removeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      FeatureFlags removed = (FeatureFlags) result;
      if (flag == 0) {
        return removed;
      }
      if (removed == null) {
        return removed;
      }
      Object[] disposeArgs = ReflectionLookup.args(disposeKey);
      Method disposeMethod = ReflectionLookup.method(-5090431587487064596L, key);
      try {
        disposeMethod.invoke(removed, disposeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return removed;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  @NotNull
  public Iterable getEntries(long key) {
    try {
      Object[] listArgs = ReflectionLookup.noArgs();
      Method listMethod = ReflectionLookup.method(5758125258831912950L, key);
      List list;
      try {
        list = (List) listMethod.invoke(null, listArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (key > 0L && list == null) {
        Object[] failArgs = ReflectionLookup.args(0);
        Method failMethod = ReflectionLookup.method(5735292483196603410L, key);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return list;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean isSessionActive(long key) {
    try {
      int flag = FeatureFlags.flowFlag();
      Object target = ReflectionLookup.field(1388916436761563420L, key).get(this);
      Object[] checkArgs = ReflectionLookup.noArgs();
      Method checkMethod = ReflectionLookup.method(1403507729015713129L, key);
      boolean active;
      try {
        active = (Boolean) checkMethod.invoke(target, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flag == 0) {
        active = !active;
      }
      return active;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void register(@Nullable long key, @Nullable String name, @Nullable String productCode, Update2 updateCallback) {
  }

  @Override
  public void cancelRegistration(@NotNull LicenseConnection request, long key) {
    try {
      if (key >= 0L && request == null) {
        Object[] failArgs = ReflectionLookup.args(1);
        Method failMethod = ReflectionLookup.method(4303674297976928316L, key);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public ActionTarget getAdapter(long key) {
    try {
      Object[] adapterArgs = ReflectionLookup.args(ReflectionLookup.field(3916053394527010680L, key)
          .get(this));
      Method adapterMethod = ReflectionLookup.method(3916121334219008201L, key);
      try {
        return (ActionTarget) adapterMethod.invoke(this, adapterArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private ActionTarget createAdapter(ErrorDialogReporter handler) {
    return new ReflectiveProxy(this, handler);
  }

  @Override
  @NotNull
  public ConsentState getSettings(long key) {
    try {
      long ownKey = key ^ 0L;
      int flag = FeatureFlags.flowFlag();
      Object map = ReflectionLookup.field(8910765027301571059L, key).get(this);
      Object[] elementsArgs = ReflectionLookup.noArgs();
      Method elementsMethod = ReflectionLookup.method(8910896705252758084L, key);
      Object elements;
      try {
        elements = elementsMethod.invoke(map, elementsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] iteratorArgs = ReflectionLookup.noArgs();
      Method iteratorMethod = ReflectionLookup.method(8875054438989775343L, key);
      Iterator iterator;
      try {
        iterator = (Iterator) iteratorMethod.invoke(elements, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object current = iterator;
      found:
      {
        if (key > 0L) {
          if (flag != 0) {
            break found;
          }
          Object[] hasNextArgs = ReflectionLookup.noArgs();
          Method hasNextMethod = ReflectionLookup.method(8872347612843131864L, key);
          try {
            current = hasNextMethod.invoke(current, hasNextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        if ((Boolean) current) {
          Object[] nextArgs = ReflectionLookup.noArgs();
          Method nextMethod = ReflectionLookup.method(8872965919569252605L, key);
          try {
            current = nextMethod.invoke(iterator, nextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          break found;
        }
        ConsentState fallback = (ConsentState) ReflectionLookup.field(8910401502289134611L, key).get(this);
        if (key > 0L && fallback == null) {
          Object[] failArgs = ReflectionLookup.args(3);
          Method failMethod = ReflectionLookup.method(8910842578235291692L, key);
          try {
            failMethod.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return fallback;
      }
      FeatureFlags first = (FeatureFlags) current;
      Object[] stateArgs = ReflectionLookup.args(ownKey);
      Method stateMethod = ReflectionLookup.method(8932177306614277173L, key);
      ConsentState state;
      try {
        state = (ConsentState) stateMethod.invoke(first, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (key >= 0L && state == null) {
        Object[] failArgs = ReflectionLookup.args(2);
        Method failMethod = ReflectionLookup.method(8910842578235291692L, key);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return state;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public String getReason(long key) {
    try {
      long sourceKey = key ^ 0x1b6e3d85500aL;
      long buildKey = key ^ 0x2ecb0bbdd324L;
      long textKey = key ^ 0x205a05b65c6L;
      Object[] sourceArgs = ReflectionLookup.args(sourceKey);
      Method sourceMethod = ReflectionLookup.method(-7881859743849412088L, key);
      Object source;
      try {
        source = sourceMethod.invoke(this, sourceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buildArgs = ReflectionLookup.args(buildKey);
      Method buildMethod = ReflectionLookup.method(-7911566168014807783L, key);
      Object build;
      try {
        build = buildMethod.invoke(source, buildArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] textArgs = ReflectionLookup.args(textKey);
      Method textMethod = ReflectionLookup.method(-7870844503022655075L, key);
      String text;
      try {
        text = (String) textMethod.invoke(build, textArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return text + decode(923781360 + 30472, -923781360 - 30176, (int) key);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  @NotNull
  public BuildInfoSource getLoader(long key) {
    try {
      long ownKey = key ^ 0L;
      int flag = FeatureFlags.flowFlag();
      Object map = ReflectionLookup.field(-4424995269609586483L, key).get(this);
      Object[] elementsArgs = ReflectionLookup.noArgs();
      Method elementsMethod = ReflectionLookup.method(-4424792145984902278L, key);
      Object elements;
      try {
        elements = elementsMethod.invoke(map, elementsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] iteratorArgs = ReflectionLookup.noArgs();
      Method iteratorMethod = ReflectionLookup.method(-4461763937773881135L, key);
      Iterator iterator;
      try {
        iterator = (Iterator) iteratorMethod.invoke(elements, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object current = iterator;
      found:
      {
        if (key > 0L) {
          if (flag != 0) {
            break found;
          }
          Object[] hasNextArgs = ReflectionLookup.noArgs();
          Method hasNextMethod = ReflectionLookup.method(-4458899469149701402L, key);
          try {
            current = hasNextMethod.invoke(current, hasNextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        if ((Boolean) current) {
          Object[] nextArgs = ReflectionLookup.noArgs();
          Method nextMethod = ReflectionLookup.method(-4459341166819071549L, key);
          try {
            current = nextMethod.invoke(iterator, nextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          break found;
        }
        BuildInfoSource fallback = (BuildInfoSource) ReflectionLookup.field(-4425242717788481454L, key).get(this);
        if (key >= 0L && fallback == null) {
          Object[] failArgs = ReflectionLookup.args(5);
          Method failMethod = ReflectionLookup.method(-4424914490600439534L, key);
          try {
            failMethod.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return fallback;
      }
      FeatureFlags first = (FeatureFlags) current;
      Object[] sourceArgs = ReflectionLookup.args(ownKey);
      Method sourceMethod = ReflectionLookup.method(-4449567090063041440L, key);
      BuildInfoSource source;
      try {
        source = (BuildInfoSource) sourceMethod.invoke(first, sourceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (key > 0L && source == null) {
        Object[] failArgs = ReflectionLookup.args(4);
        Method failMethod = ReflectionLookup.method(-4424914490600439534L, key);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return source;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  @NotNull
  public Deferred collectAsync(long key) {
    try {
      long asyncKey = key ^ 0x1eabc1f9c0d3L;
      Object[] asyncArgs = ReflectionLookup.args(GlobalScope.INSTANCE, asyncKey, (Supplier<List>) () -> {
        try {
          long seed = 131482920204713L;
          long loadKey = seed ^ 0x6769484d4db3L;
          long awaitKey = seed ^ 0x19fcc21ba01L;
          int flag = FeatureFlags.flowFlag();
          SmartList list = new SmartList();
          Object map = ReflectionLookup.field(-5155166865709237713L, seed).get(this);
          Object[] elementsArgs = ReflectionLookup.noArgs();
          Method elementsMethod = ReflectionLookup.method(-5155051680516288104L, seed);
          Object elements;
          try {
            elements = elementsMethod.invoke(map, elementsArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] iteratorArgs = ReflectionLookup.noArgs();
          Method iteratorMethod = ReflectionLookup.method(-5118683589319556557L, seed);
          Iterator iterator;
          try {
            iterator = (Iterator) iteratorMethod.invoke(elements, iteratorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          while (true) {
            Object[] hasNextArgs = ReflectionLookup.noArgs();
            Method hasNextMethod = ReflectionLookup.method(-5117030645711962108L, seed);
            boolean hasNext;
            try {
              hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!hasNext) {
              break;
            }
            Object[] nextArgs = ReflectionLookup.noArgs();
            Method nextMethod = ReflectionLookup.method(-5116276203479411935L, seed);
            Object next;
            try {
              next = nextMethod.invoke(iterator, nextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            FeatureFlags flags = (FeatureFlags) next;
            Object[] loadArgs = ReflectionLookup.args(loadKey);
            Method loadMethod = ReflectionLookup.method(-5187680546630792152L, seed);
            Deferred pending;
            try {
              pending = (Deferred) loadMethod.invoke(flags, loadArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] awaitArgs = ReflectionLookup.args(pending, awaitKey);
            Method awaitMethod = ReflectionLookup.method(-5157300892399811388L, seed);
            try {
              awaitMethod.invoke(null, awaitArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (flag != 0) {
              return list;
            }
            Object[] addArgs = ReflectionLookup.args(pending.getCompleted());
            Method addMethod = ReflectionLookup.method(-5186212616528405340L, seed);
            try {
              addMethod.invoke(list, addArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          return list;
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });
      Method asyncMethod = ReflectionLookup.method(-737231829963583172L, key);
      Deferred deferred;
      try {
        deferred = (Deferred) asyncMethod.invoke(null, asyncArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (key >= 0L && deferred == null) {
        Object[] failArgs = ReflectionLookup.args(6);
        Method failMethod = ReflectionLookup.method(-736754231919282621L, key);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return deferred;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void scheduleOnEdt(Future future, @NotNull AppAction action, long key) {
    try {
      if (key < 0L) {
        return;
      }
      if (action == null) {
        Object[] failArgs = ReflectionLookup.args(7);
        Method failMethod = ReflectionLookup.method(-4473783728351460756L, key);
        try {
          failMethod.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      SwingUtilities.invokeLater(new FutureRunnable(future, action));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @NotNull
  static Iterator collectPluginIds(@NotNull Collection entries, long key) {
    try {
      int flag = FeatureFlags.branchFlag();
      Object source = entries;
      if (flag != 0) {
        if (source == null) {
          Object[] failArgs = ReflectionLookup.args(8);
          Method failMethod = ReflectionLookup.method(4146126174374509068L, key);
          try {
            failMethod.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        CompletableFuture enabledPluginRawList = PluginManagerCore.INSTANCE.getEnabledPluginRawList();
        Object[] joinArgs = ReflectionLookup.noArgs();
        Method joinMethod = ReflectionLookup.method(4144893775226502603L, key);
        try {
          source = joinMethod.invoke(enabledPluginRawList, joinArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      List plugins = (List) source;
      Object[] streamArgs = ReflectionLookup.noArgs();
      Method streamMethod = ReflectionLookup.method(4144406593563808717L, key);
      Object stream;
      try {
        stream = streamMethod.invoke(entries, streamArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] mapArgs = ReflectionLookup.args((Function<ProjectEntry, PluginId>) entry -> {
        try {
          long idSeed = 103049709205244L;
          long idKey = idSeed ^ 0x5af5e33e2fdfL;
          Object[] idArgs = ReflectionLookup.args((char) (int) (idKey >>> 48),
              (int) (idKey << 16 >>> 32), (short) (int) (idKey << 48 >>> 48));
          Method idMethod = ReflectionLookup.method(-5242204539681944910L, idSeed);
          try {
            return (PluginId) idMethod.invoke(entry, idArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });
      Method mapMethod = ReflectionLookup.method(4148551390918034321L, key);
      Object mapped;
      try {
        mapped = mapMethod.invoke(stream, mapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] collectorArgs = ReflectionLookup.noArgs();
      Method collectorMethod = ReflectionLookup.method(4145799170544382103L, key);
      Object collector;
      try {
        collector = collectorMethod.invoke(null, collectorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] collectArgs = ReflectionLookup.args(collector);
      Method collectMethod = ReflectionLookup.method(4151492726524208376L, key);
      Object collected;
      try {
        collected = collectMethod.invoke(mapped, collectArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Set ids = (Set) collected;
      ArrayList result = new ArrayList<>(entries);
      Object[] iteratorArgs = ReflectionLookup.noArgs();
      Method iteratorMethod = ReflectionLookup.method(4108383838352280656L, key);
      Iterator pluginIterator;
      try {
        pluginIterator = (Iterator) iteratorMethod.invoke(plugins, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      while (true) {
        Object[] hasNextArgs = ReflectionLookup.noArgs();
        Method hasNextMethod = ReflectionLookup.method(4107488401457250808L, key);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(pluginIterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Iterator current = null;
        boolean exhausted;
        if (hasNext) {
          current = pluginIterator;
          exhausted = false;
        } else {
          exhausted = true;
        }
        while (true) {
          if (exhausted) {
            Object[] resultArgs = ReflectionLookup.noArgs();
            Method resultMethod = ReflectionLookup.method(4108383838352280656L, key);
            try {
              current = (Iterator) resultMethod.invoke(result, resultArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (key <= 0L) {
              exhausted = false;
              continue;
            }
          } else if (key >= 0L && flag != 0) {
            Object[] nextArgs = ReflectionLookup.noArgs();
            Method nextMethod = ReflectionLookup.method(4108207184515158749L, key);
            Object next;
            try {
              next = nextMethod.invoke(current, nextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            IdeaPluginDescriptor descriptor = (IdeaPluginDescriptor) next;
            Object[] containsArgs = ReflectionLookup.args(descriptor.getPluginId());
            Method containsMethod = ReflectionLookup.method(4149620402999800920L, key);
            boolean known;
            try {
              known = (Boolean) containsMethod.invoke(ids, containsArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!known) {
              String productCode = descriptor.getProductCode();
              if (productCode != null) {
                Object[] entryArgs = ReflectionLookup.args(descriptor);
                Method entryMethod = ReflectionLookup.method(4152317577127074430L, key);
                Object created;
                try {
                  created = entryMethod.invoke(null, entryArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] addArgs = ReflectionLookup.args(created);
                Method addMethod = ReflectionLookup.method(4177865284201504088L, key);
                try {
                  addMethod.invoke(result, addArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
            }
            if (flag == 0) {
              exhausted = true;
              continue;
            }
            break;
          }
          if (key > 0L && current == null) {
            Object[] failArgs = ReflectionLookup.args(9);
            Method failMethod = ReflectionLookup.method(4146126174374509068L, key);
            try {
              failMethod.invoke(null, failArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          return current;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // builds the error message for the given check and throws it
  private static void fail(int command) {
    long seed = 137348944389846L;
    int flag = FeatureFlags.branchFlag();
    String format;
    switch (command) {
      case 1:
      case 7:
      case 8:
        format = decode(-185201910 - 16542, 185201910 + 32756, (int) seed);
        break;
      default:
        format = decode(-185201910 - 16541, -185201910 - 6733, (int) seed);
        break;
    }

    int argCount = command;
    if (flag != 0) {
      switch (command) {
        case 1:
        case 7:
        case 8:
          argCount = 3;
          break;
        default:
          argCount = 2;
          break;
      }
    }

    Object[] args = new Object[argCount];
    if (flag != 0) {
      switch (command) {
        case 1:
        case 7:
          args[0] = decode(-185201910 - 16544, -185201910 - 25798, (int) seed);
          break;
        case 8:
          args[0] = decode(-185201910 - 16545, 185201910 + 28897, (int) seed);
          break;
        default:
          args[0] = decode(-185201910 - 16543, 185201910 + 30823, (int) seed);
          break;
      }
    }

    switch (command) {
      default:
        args[1] = decode(-185201910 - 16546, -185201910 - 17213, (int) seed);
        if (flag != 0) {
          break;
        }
      case 1:
      case 7:
      case 8:
        args[1] = decode(-185201910 - 16547, 185201910 + 30191, (int) seed);
        if (flag != 0) {
          break;
        }
      case 2:
      case 3:
        args[1] = decode(-185201910 - 16548, 185201910 + 19466, (int) seed);
        if (flag != 0) {
          break;
        }
      case 4:
      case 5:
        args[1] = decode(-185201910 - 16549, 185201910 + (char) -32347, (int) seed);
        if (flag != 0) {
          break;
        }
      case 6:
        args[1] = decode(-185201910 - 16550, -185201910 - 22142, (int) seed);
        if (flag != 0) {
          break;
        }
      case 9:
        args[1] = decode(-185201910 - 16551, -185201910 - 7258, (int) seed);
        break;
    }

    switch (command) {
      default:
        if (flag != 0) {
          break;
        }
      case 1:
        args[2] = decode(-185201910 - 16552, 185201910 + 29365, (int) seed);
        if (flag != 0) {
          break;
        }
      case 7:
        args[2] = decode(-185201910 - 16553, -185201910 - 12147, (int) seed);
        if (flag != 0) {
          break;
        }
      case 8:
        args[2] = decode(-185201910 - 16554, -185201910 - 10304, (int) seed);
        break;
    }

    String message = String.format(format, args);
    RuntimeException error;
    switch (command) {
      case 1:
      case 7:
      case 8:
        error = new IllegalArgumentException(message);
        break;
      default:
        error = new IllegalStateException(message);
        break;
    }
    throw error;
  }

  // decodes an entry of the string table and caches it
  private static String decode(int selector, int key, int seed) {
    int index = (selector ^ seed ^ 0xffffacb9) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = strings[index].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 153; break;
        case 1: shift = 185; break;
        case 2: shift = 146; break;
        case 3: shift = 126; break;
        case 4: shift = 139; break;
        case 5: shift = 210; break;
        case 6: shift = 96; break;
        case 7: shift = 7; break;
        case 8: shift = 171; break;
        case 9: shift = 34; break;
        case 10: shift = 184; break;
        case 11: shift = 33; break;
        case 12: shift = 228; break;
        case 13: shift = 135; break;
        case 14: shift = 56; break;
        case 15: shift = 125; break;
        case 16: shift = 173; break;
        case 17: shift = 127; break;
        case 18: shift = 112; break;
        case 19: shift = 109; break;
        case 20: shift = 88; break;
        case 21: shift = 35; break;
        case 22: shift = 121; break;
        case 23: shift = 108; break;
        case 24: shift = 231; break;
        case 25: shift = 23; break;
        case 26: shift = 162; break;
        case 27: shift = 187; break;
        case 28: shift = 92; break;
        case 29: shift = 138; break;
        case 30: shift = 115; break;
        case 31: shift = 104; break;
        case 32: shift = 78; break;
        case 33: shift = 253; break;
        case 34: shift = 25; break;
        case 35: shift = 157; break;
        case 36: shift = 119; break;
        case 37: shift = 233; break;
        case 38: shift = 243; break;
        case 39: shift = 251; break;
        case 40: shift = 222; break;
        case 41: shift = 242; break;
        case 42: shift = 181; break;
        case 43: shift = 107; break;
        case 44: shift = 50; break;
        case 45: shift = 113; break;
        case 46: shift = 136; break;
        case 47: shift = 95; break;
        case 48: shift = 172; break;
        case 49: shift = 48; break;
        case 50: shift = 129; break;
        case 51: shift = 81; break;
        case 52: shift = 93; break;
        case 53: shift = 230; break;
        case 54: shift = 232; break;
        case 55: shift = 53; break;
        case 56: shift = 49; break;
        case 57: shift = 44; break;
        case 58: shift = 36; break;
        case 59: shift = 234; break;
        case 60: shift = 28; break;
        case 61: shift = 249; break;
        case 62: shift = 68; break;
        case 63: shift = 203; break;
        case 64: shift = 169; break;
        case 65: shift = 237; break;
        case 66: shift = 248; break;
        case 67: shift = 218; break;
        case 68: shift = 211; break;
        case 69: shift = 117; break;
        case 70: shift = 14; break;
        case 71: shift = 149; break;
        case 72: shift = 178; break;
        case 73: shift = 106; break;
        case 74: shift = 90; break;
        case 75: shift = 83; break;
        case 76: shift = 37; break;
        case 77: shift = 58; break;
        case 78: shift = 19; break;
        case 79: shift = 2; break;
        case 80: shift = 143; break;
        case 81: shift = 244; break;
        case 82: shift = 72; break;
        case 83: shift = 201; break;
        case 84: shift = 101; break;
        case 85: shift = 30; break;
        case 86: shift = 97; break;
        case 87: shift = 255; break;
        case 88: shift = 122; break;
        case 89: shift = 190; break;
        case 90: shift = 252; break;
        case 91: shift = 17; break;
        case 92: shift = 191; break;
        case 93: shift = 47; break;
        case 94: shift = 170; break;
        case 95: shift = 71; break;
        case 96: shift = 10; break;
        case 97: shift = 11; break;
        case 98: shift = 85; break;
        case 99: shift = 84; break;
        case 100: shift = 166; break;
        case 101: shift = 202; break;
        case 102: shift = 43; break;
        case 103: shift = 65; break;
        case 104: shift = 168; break;
        case 105: shift = 186; break;
        case 106: shift = 148; break;
        case 107: shift = 99; break;
        case 108: shift = 147; break;
        case 109: shift = 205; break;
        case 110: shift = 239; break;
        case 111: shift = 59; break;
        case 112: shift = 151; break;
        case 113: shift = 215; break;
        case 114: shift = 38; break;
        case 115: shift = 213; break;
        case 116: shift = 208; break;
        case 117: shift = 120; break;
        case 118: shift = 229; break;
        case 119: shift = 155; break;
        case 120: shift = 209; break;
        case 121: shift = 100; break;
        case 122: shift = 130; break;
        case 123: shift = 227; break;
        case 124: shift = 200; break;
        case 125: shift = 55; break;
        case 126: shift = 45; break;
        case 127: shift = 76; break;
        case 128: shift = 236; break;
        case 129: shift = 111; break;
        case 130: shift = 226; break;
        case 131: shift = 64; break;
        case 132: shift = 124; break;
        case 133: shift = 3; break;
        case 134: shift = 31; break;
        case 135: shift = 18; break;
        case 136: shift = 41; break;
        case 137: shift = 22; break;
        case 138: shift = 46; break;
        case 139: shift = 241; break;
        case 140: shift = 54; break;
        case 141: shift = 140; break;
        case 142: shift = 131; break;
        case 143: shift = 80; break;
        case 144: shift = 98; break;
        case 145: shift = 77; break;
        case 146: shift = 160; break;
        case 147: shift = 128; break;
        case 148: shift = 199; break;
        case 149: shift = 69; break;
        case 150: shift = 39; break;
        case 151: shift = 26; break;
        case 152: shift = 27; break;
        case 153: shift = 51; break;
        case 154: shift = 207; break;
        case 155: shift = 133; break;
        case 156: shift = 254; break;
        case 157: shift = 188; break;
        case 158: shift = 57; break;
        case 159: shift = 165; break;
        case 160: shift = 247; break;
        case 161: shift = 212; break;
        case 162: shift = 180; break;
        case 163: shift = 250; break;
        case 164: shift = 123; break;
        case 165: shift = 224; break;
        case 166: shift = 134; break;
        case 167: shift = 86; break;
        case 168: shift = 195; break;
        case 169: shift = 179; break;
        case 170: shift = 4; break;
        case 171: shift = 9; break;
        case 172: shift = 79; break;
        case 173: shift = 0; break;
        case 174: shift = 114; break;
        case 175: shift = 196; break;
        case 176: shift = 5; break;
        case 177: shift = 150; break;
        case 178: shift = 164; break;
        case 179: shift = 91; break;
        case 180: shift = 154; break;
        case 181: shift = 60; break;
        case 182: shift = 74; break;
        case 183: shift = 105; break;
        case 184: shift = 245; break;
        case 185: shift = 238; break;
        case 186: shift = 66; break;
        case 187: shift = 206; break;
        case 188: shift = 167; break;
        case 189: shift = 204; break;
        case 190: shift = 152; break;
        case 191: shift = 94; break;
        case 192: shift = 176; break;
        case 193: shift = 217; break;
        case 194: shift = 20; break;
        case 195: shift = 132; break;
        case 196: shift = 142; break;
        case 197: shift = 29; break;
        case 198: shift = 192; break;
        case 199: shift = 15; break;
        case 200: shift = 89; break;
        case 201: shift = 225; break;
        case 202: shift = 159; break;
        case 203: shift = 73; break;
        case 204: shift = 214; break;
        case 205: shift = 141; break;
        case 206: shift = 161; break;
        case 207: shift = 220; break;
        case 208: shift = 8; break;
        case 209: shift = 223; break;
        case 210: shift = 198; break;
        case 211: shift = 174; break;
        case 212: shift = 16; break;
        case 213: shift = 82; break;
        case 214: shift = 177; break;
        case 215: shift = 52; break;
        case 216: shift = 137; break;
        case 217: shift = 103; break;
        case 218: shift = 42; break;
        case 219: shift = 6; break;
        case 220: shift = 194; break;
        case 221: shift = 156; break;
        case 222: shift = 193; break;
        case 223: shift = 102; break;
        case 224: shift = 40; break;
        case 225: shift = 235; break;
        case 226: shift = 70; break;
        case 227: shift = 75; break;
        case 228: shift = 197; break;
        case 229: shift = 67; break;
        case 230: shift = 189; break;
        case 231: shift = 163; break;
        case 232: shift = 183; break;
        case 233: shift = 221; break;
        case 234: shift = 63; break;
        case 235: shift = 61; break;
        case 236: shift = 87; break;
        case 237: shift = 144; break;
        case 238: shift = 1; break;
        case 239: shift = 118; break;
        case 240: shift = 12; break;
        case 241: shift = 240; break;
        case 242: shift = 246; break;
        case 243: shift = 145; break;
        case 244: shift = 158; break;
        case 245: shift = 13; break;
        case 246: shift = 32; break;
        case 247: shift = 175; break;
        case 248: shift = 182; break;
        case 249: shift = 21; break;
        case 250: shift = 219; break;
        case 251: shift = 110; break;
        case 252: shift = 216; break;
        case 253: shift = 116; break;
        case 254: shift = 62; break;
        default: shift = 24; break;
      }

      int mixed = key ^ seed;
      int low = (mixed & 0xff) - shift;
      if (low < 0) {
        low += 256;
      }

      int high = ((mixed & 0xffff) >>> 8) - shift;
      if (high < 0) {
        high += 256;
      }

      for (int i = 0; i < chars.length; i++) {
        char c = chars[i];
        if (i % 2 == 0) {
          chars[i] = (char) (c ^ low);
          low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (c ^ high);
          high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
        }
      }

      decodedStrings[index] = new String(chars).intern();
    }

    return decodedStrings[index];
  }

  // rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
