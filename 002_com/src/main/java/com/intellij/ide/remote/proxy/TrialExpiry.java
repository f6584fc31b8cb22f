package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.RemotePresentation;
import com.intellij.ide.remote.RemoteRecord;
import com.intellij.ide.remote.RemoteWindow;
import com.intellij.ide.consent2.ExitPolicy;
import com.intellij.ide.remote.session.MultiDialogService;
import com.intellij.ide.consent2.SessionState;
import com.intellij.shared.facade.ExhaustedAmountFacade;
import com.jetbrains.codeWithMe.model.ReflectionLookup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

class TrialExpiry extends RemoteProxyBase implements PresentationModel {
  private static final String[] encodedStrings4;
  private static final String[] decodedStrings9;

  // Decodes the encrypted string table.
  static {
    String[] decoded = new String[7];
    int count = 0;
    String source = "";
    int sourceLength = ""
        .length();
    char chunkLength = '>';
    int offset = -1;
    chunks:
    while (true) {
      int seed = 63;
      offset++;
      String chunk = source.substring(offset, offset + chunkLength);
      int phase = -1;
      while (true) {
        int currentPhase = phase;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int xorSeed = seed;
        int checkDone;
        if (charCount <= 1) {
          checkDone = 0;
        } else {
          checkDone = 1;
        }
        while (true) {
          if (checkDone != 0) {
            if (limit <= index) {
              String value = new String(buffer).intern();
              switch (currentPhase) {
                case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(offset);
                    break;
                  }
                  encodedStrings4 = decoded;
                  decodedStrings9 = new String[7];
                  break chunks;
                default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(offset);
                    continue chunks;
                  }
                  source = "";
                  sourceLength = ""
                      .length();
                  chunkLength = '\u0006';
                  offset = -1;
                  break;
              }
              seed = 99;
              offset++;
              chunk = source.substring(offset, offset + chunkLength);
              phase = 0;
              break;
            }
            checkDone = 0;
            continue;
          }
          int mask = xorSeed;
          char[] target = buffer;
          int position = index;
          while (true) {
            char original = target[position];
            int key;
            switch (index % 7) {
              case 0:
                key = 127;
                break;
              case 1:
                key = 79;
                break;
              case 2:
                key = 118;
                break;
              case 3:
                key = 99;
                break;
              case 4:
                key = 51;
                break;
              case 5:
                key = 73;
                break;
              default:
                key = 122;
                break;
            }
            target[position] = (char) (original ^ (mask ^ key));
            index++;
            if (xorSeed != 0) {
              checkDone = 1;
              break;
            }
            mask = xorSeed;
            target = buffer;
            position = xorSeed;
          }
        }
      }
    }
  }

  TrialExpiry(@NotNull char keyHigh, @NotNull int keyMid, @NotNull RemoteWindow remoteWindow,
              @NotNull RemotePresentation remotePresentation, @NotNull SessionState sessionState,
              short keyLow) throws IllegalAccessException {
    super(requireArg(remoteWindow, 0),
          (char) ((mix(keyHigh, keyMid, keyLow) ^ 0x382a84563ecdL) >>> 48),
          requireArg(remotePresentation, 1),
          (int) ((mix(keyHigh, keyMid, keyLow) ^ 0x382a84563ecdL) << 16 >>> 32),
          requireArg(sessionState, 2),
          (MultiDialogService) ReflectionLookup.field(4002920135622049703L, mix(keyHigh, keyMid, keyLow)).get(null),
          (short) ((mix(keyHigh, keyMid, keyLow) ^ 0x382a84563ecdL) << 48 >>> 48));
    long key = mix(keyHigh, keyMid, keyLow);
    long stateKey = key ^ 0x6d1ee94e88aaL;
    int stateHigh = (int) (stateKey >>> 48);
    int stateMid = (int) (stateKey << 16 >>> 32);
    int stateLow = (int) (stateKey << 48 >>> 48);
    long initKey = key ^ 0x34f140aba787L;
    try {
      Object container = ReflectionLookup.field(3948930699393555956L, key).get(null);
      Object[] stateArgs = ReflectionLookup.args((char) stateHigh, stateMid, (short) stateLow, remotePresentation, sessionState);
      Method stateMethod = ReflectionLookup.method(3586198552974243361L, key);
      Object state;
      try {
        state = stateMethod.invoke(null, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] initArgs = ReflectionLookup.args(container, initKey, state);
      Method initMethod = ReflectionLookup.method(4018030841679203544L, key);
      try {
        initMethod.invoke(this, initArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static ValueMatcher remainingDays(@NotNull char keyHigh, @NotNull int keyMid, short keyLow,
                                            @NotNull RemotePresentation remotePresentation,
                                            @NotNull SessionState sessionState) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long policyKey = key ^ 0x4c79f2b215L;
      long lookupKey = key ^ 0x18ec0fda8007L;
      long validityKey = key ^ 0x4e03bbebe675L;
      long amountKey = key ^ 0x3f39257f765cL;
      long exhaustedKey = key ^ 0x6a38e2ee9293L;
      long dateKey = key ^ 0x3382543654caL;
      long referenceKey = key ^ 0x48cb2644db3L;
      int flag = RemoteIO.flag();
      try {
        if (remotePresentation == null) {
          Object[] checkArgs = ReflectionLookup.args(3);
          Method checkMethod = ReflectionLookup.method(-5084979171012677466L, key);
          try {
            checkMethod.invoke(null, checkArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
      Object current;
      InvocationTargetException lookupFailure;
      lookup: {
        IllegalArgumentException caught;
        IllegalArgumentException rethrown;
        resolveFailed: {
          int state;
          stateReady: {
            nullCheckSkipped: {
              nullChecked: {
                IllegalArgumentException failure;
                try {
                  current = sessionState;
                  state = flag;
                  if (keyHigh < '\0') {
                    break stateReady;
                  }
                  if (state == 0) {
                    break nullCheckSkipped;
                  }
                  if (current != null) {
                    break nullChecked;
                  }
                } catch (IllegalArgumentException e) {
                  try {
                    throw passThrough(e);
                  } catch (IllegalArgumentException inner) {
                    failure = inner;
                    throw passThrough(failure);
                  }
                }
                try {
                  Object[] checkArgs = ReflectionLookup.args(4);
                  Method checkMethod = ReflectionLookup.method(-5084979171012677466L, key);
                  try {
                    checkMethod.invoke(null, checkArgs);
                    break nullChecked;
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                } catch (IllegalArgumentException e) {
                  failure = e;
                }
                throw passThrough(failure);
              }
              current = sessionState;
            }
            try {
              if (keyHigh < '\0') {
                break lookup;
              }
              state = flag;
            } catch (IllegalArgumentException e) {
              caught = e;
              break resolveFailed;
            }
          }
          policyChecked: {
            policyDiffers: {
              try {
                if (state == 0) {
                  break policyChecked;
                }
                Object[] policyArgs = ReflectionLookup.args(policyKey);
                Method policyMethod = ReflectionLookup.method(-4623341560875296178L, key);
                Object target = current;
                ExitPolicy policy;
                try {
                  policy = (ExitPolicy) policyMethod.invoke(target, policyArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (policy != (ExitPolicy) ReflectionLookup.field(-4837460104784418681L,
                    key).get(null)) {
                  break policyDiffers;
                }
              } catch (IllegalArgumentException e) {
                caught = e;
                break resolveFailed;
              }
              try {
                return new LocalParticipant();
              } catch (IllegalArgumentException e) {
                rethrown = e;
                throw passThrough(rethrown);
              }
            }
            current = sessionState;
          }
          Object[] lookupArgs = ReflectionLookup.args(remotePresentation, lookupKey);
          Method lookupMethod = ReflectionLookup.method(-4665074384837170387L, key);
          Object target = current;
          try {
            current = lookupMethod.invoke(target, lookupArgs);
            break lookup;
          } catch (InvocationTargetException e) {
            lookupFailure = e;
            throw lookupFailure.getTargetException();
          }
        }
        try {
          throw passThrough(caught);
        } catch (IllegalArgumentException e) {
          rethrown = e;
        }
        throw passThrough(rethrown);
      }
      RemoteRecord sessionRecord;
      try {
        if (false) {
          throw (InvocationTargetException) null;
        }
        sessionRecord = (RemoteRecord) current;
      } catch (InvocationTargetException e) {
        lookupFailure = e;
        throw lookupFailure.getTargetException();
      }
      Object amount;
      InvocationTargetException amountFailure;
      amountResolved: {
        IllegalArgumentException rethrown;
        recordInvalid: {
          IllegalArgumentException caught;
          amountFailed: {
            int state;
            recordChecked: {
              try {
                amount = sessionRecord;
                state = flag;
                if (keyHigh < '\0') {
                  break recordChecked;
                }
                if (state != 0) {
                  if (amount == null) {
                    break recordInvalid;
                  }
                  amount = sessionRecord;
                }
              } catch (IllegalArgumentException e) {
                throw passThrough(e);
              }
              try {
                if (keyHigh < '\0') {
                  break amountResolved;
                }
                state = flag;
              } catch (IllegalArgumentException e) {
                caught = e;
                break amountFailed;
              }
            }
            try {
              if (state != 0) {
                Object[] validityArgs = ReflectionLookup.args(validityKey);
                Method validityMethod = ReflectionLookup.method(-4837681504806343054L, key);
                Object target = amount;
                boolean valid;
                try {
                  valid = (Boolean) validityMethod.invoke(target, validityArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (!valid) {
                  break recordInvalid;
                }
                amount = sessionRecord;
              }
            } catch (IllegalArgumentException e) {
              caught = e;
              break amountFailed;
            }
            Object[] amountArgs = ReflectionLookup.args(amountKey);
            Method amountMethod = ReflectionLookup.method(-4890345958760776082L, key);
            Object target = amount;
            try {
              amount = amountMethod.invoke(target, amountArgs);
              break amountResolved;
            } catch (InvocationTargetException e) {
              amountFailure = e;
              throw amountFailure.getTargetException();
            }
          }
          try {
            throw passThrough(caught);
          } catch (IllegalArgumentException e) {
            rethrown = e;
            throw passThrough(rethrown);
          }
        }
        try {
          return new GuestParticipant();
        } catch (IllegalArgumentException e) {
          rethrown = e;
        }
        throw passThrough(rethrown);
      }
      ExhaustedAmountFacade amountFacade;
      try {
        if (false) {
          throw (InvocationTargetException) null;
        }
        amountFacade = (ExhaustedAmountFacade) amount;
      } catch (InvocationTargetException e) {
        amountFailure = e;
        throw amountFailure.getTargetException();
      }
      Object dateValue;
      InvocationTargetException dateFailure;
      dateResolved: {
        IllegalArgumentException rethrown;
        amountExhausted: {
          IllegalArgumentException caught;
          dateFailed: {
            int state;
            facadeChecked: {
              try {
                dateValue = amountFacade;
                state = flag;
                if (keyMid < 0) {
                  break facadeChecked;
                }
                if (state != 0) {
                  if (dateValue == null) {
                    break amountExhausted;
                  }
                  dateValue = amountFacade;
                }
              } catch (IllegalArgumentException e) {
                throw passThrough(e);
              }
              try {
                if (keyHigh < '\0') {
                  break dateResolved;
                }
                state = flag;
              } catch (IllegalArgumentException e) {
                caught = e;
                break dateFailed;
              }
            }
            try {
              if (state != 0) {
                Object[] exhaustedArgs = ReflectionLookup.args(exhaustedKey);
                Method exhaustedMethod = ReflectionLookup.method(-4890031229472938449L, key);
                Object target = dateValue;
                boolean exhausted;
                try {
                  exhausted = (Boolean) exhaustedMethod.invoke(target, exhaustedArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (exhausted) {
                  break amountExhausted;
                }
                dateValue = amountFacade;
              }
            } catch (IllegalArgumentException e) {
              caught = e;
              break dateFailed;
            }
            Object[] dateArgs = ReflectionLookup.args(dateKey);
            Method dateMethod = ReflectionLookup.method(-4659790951616345606L, key);
            Object target = dateValue;
            try {
              dateValue = dateMethod.invoke(target, dateArgs);
              break dateResolved;
            } catch (InvocationTargetException e) {
              dateFailure = e;
              throw dateFailure.getTargetException();
            }
          }
          try {
            throw passThrough(caught);
          } catch (IllegalArgumentException e) {
            rethrown = e;
            throw passThrough(rethrown);
          }
        }
        try {
          return new LocalParticipant();
        } catch (IllegalArgumentException e) {
          rethrown = e;
        }
        throw passThrough(rethrown);
      }
      Date date;
      try {
        if (false) {
          throw (InvocationTargetException) null;
        }
        date = (Date) dateValue;
      } catch (InvocationTargetException e) {
        dateFailure = e;
        throw dateFailure.getTargetException();
      }
      Object instantValue;
      InvocationTargetException instantFailure;
      instantResolved: {
        dateCheckSkipped: {
          dateChecked: {
            IllegalArgumentException failure;
            try {
              instantValue = date;
              if (keyLow >= 0) {
                break instantResolved;
              }
              if (flag == 0) {
                break dateCheckSkipped;
              }
              if (instantValue != null) {
                break dateChecked;
              }
            } catch (IllegalArgumentException e) {
              try {
                throw passThrough(e);
              } catch (IllegalArgumentException inner) {
                failure = inner;
                throw passThrough(failure);
              }
            }
            try {
              return new LocalParticipant();
            } catch (IllegalArgumentException e) {
              failure = e;
            }
            throw passThrough(failure);
          }
          instantValue = date;
        }
        Object[] instantArgs = ReflectionLookup.noArgs();
        Method instantMethod = ReflectionLookup.method(-4739876997546468296L, key);
        Object target = instantValue;
        try {
          instantValue = instantMethod.invoke(target, instantArgs);
        } catch (InvocationTargetException e) {
          instantFailure = e;
          throw instantFailure.getTargetException();
        }
      }
      Instant trialStart;
      try {
        if (false) {
          throw (InvocationTargetException) null;
        }
        trialStart = (Instant) instantValue;
      } catch (InvocationTargetException e) {
        instantFailure = e;
        throw instantFailure.getTargetException();
      }
      Instant trialExpiry = trialStart.plus(1L, ChronoUnit.DAYS);
      Instant now = Instant.now();
      int remaining;
      remainingComputed: {
        notExpired: {
          IllegalArgumentException failure;
          try {
            remaining = now.isAfter(trialExpiry) ? 1 : 0;
            if (flag == 0) {
              break remainingComputed;
            }
            if (remaining == 0) {
              break notExpired;
            }
          } catch (IllegalArgumentException e) {
            try {
              throw passThrough(e);
            } catch (IllegalArgumentException inner) {
              failure = inner;
              throw passThrough(failure);
            }
          }
          try {
            return new LocalParticipant();
          } catch (IllegalArgumentException e) {
            failure = e;
          }
          throw passThrough(failure);
        }
        remaining = (int) ChronoUnit.DAYS.between(now, trialExpiry);
      }
      int daysLeft = remaining;
      ChronoUnit unit = ChronoUnit.DAYS;
      Object[] referenceArgs = ReflectionLookup.args(referenceKey);
      Method referenceMethod = ReflectionLookup.method(-4828679634381998956L, key);
      Object reference;
      try {
        reference = referenceMethod.invoke(amountFacade, referenceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] startArgs = ReflectionLookup.noArgs();
      Method startMethod = ReflectionLookup.method(-4739876997546468296L, key);
      Instant referenceStart;
      try {
        referenceStart = (Instant) startMethod.invoke(reference, startArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      int clampedDays = Math.min(Math.max((int) unit.between(referenceStart, trialExpiry), 0), daysLeft + 1);
      return new HostParticipant(clampedDays);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Reports a missing argument at the given position.
  private static void failWithMessage(int index) {
    long key = 128418077288784L;
    int mode = RemoteIO.mode();
    String format;
    Object[] formatArgs;
    argument0: {
      IllegalArgumentException failure;
      variant2: {
        IllegalArgumentException caught;
        failed0: {
          variant1: {
            IllegalArgumentException pending;
            pending0: {
              try {
                format = decodeString8(-1444784610 + -(char) -10370, 1444915680 - (char) -7082, (int) key);
                formatArgs = new Object[3];
                if (mode != 0) {
                  break argument0;
                }
                switch (index) {
                  case 1:
                  case 3:
                    break variant1;
                  case 2:
                  case 4:
                    break variant2;
                  default:
                    break;
                }
              } catch (IllegalArgumentException e) {
                try {
                  throw passThrough(e);
                } catch (IllegalArgumentException inner) {
                  pending = inner;
                  break pending0;
                }
              }
              try {
                try {
                  formatArgs[0] = decodeString8(-1444784610 + -(char) -10371, 1444915680 - (char) -3529, (int) key);
                  if (mode != 0) {
                    break variant1;
                  }
                  break argument0;
                } catch (IllegalArgumentException e) {
                  pending = e;
                }
              } catch (IllegalArgumentException e) {
                caught = e;
                break failed0;
              }
            }
            try {
              throw passThrough(pending);
            } catch (IllegalArgumentException e) {
              caught = e;
              break failed0;
            }
          }
          try {
            try {
              formatArgs[0] = decodeString8(-1444784610 + -(char) -10372, 1444784610 + (char) -4382, (int) key);
              if (mode != 0) {
                break variant2;
              }
              break argument0;
            } catch (IllegalArgumentException e) {
              caught = e;
            }
          } catch (IllegalArgumentException e) {
            failure = e;
            throw passThrough(failure);
          }
        }
        try {
          throw passThrough(caught);
        } catch (IllegalArgumentException e) {
          failure = e;
          throw passThrough(failure);
        }
      }
      try {
        formatArgs[0] = decodeString8(-1444784610 + -(char) -10373, -1444915680 - -(char) -10963, (int) key);
        break argument0;
      } catch (IllegalArgumentException e) {
        failure = e;
      }
      throw passThrough(failure);
    }
    argument12: {
      IllegalArgumentException failure;
      variant34: {
        IllegalArgumentException caught;
        failed12: {
          try {
            formatArgs[1] = decodeString8(-1444784610 + -(char) -10374, 1444915680 - (char) -11114, (int) key);
            if (mode != 0) {
              break argument12;
            }
            switch (index) {
              case 3:
              case 4:
                break variant34;
              default:
                break;
            }
          } catch (IllegalArgumentException e) {
            try {
              throw passThrough(e);
            } catch (IllegalArgumentException inner) {
              caught = inner;
              break failed12;
            }
          }
          try {
            try {
              formatArgs[2] = decodeString8(-1444784610 + -(char) -10375, -1444915680 - -(char) -16315, (int) key);
              if (mode != 0) {
                break variant34;
              }
              break argument12;
            } catch (IllegalArgumentException e) {
              caught = e;
            }
          } catch (IllegalArgumentException e) {
            failure = e;
            throw passThrough(failure);
          }
        }
        try {
          throw passThrough(caught);
        } catch (IllegalArgumentException e) {
          failure = e;
          throw passThrough(failure);
        }
      }
      try {
        formatArgs[2] = decodeString8(-1444784610 + -(char) -10376, 1444915680 - (char) -12742, (int) key);
        break argument12;
      } catch (IllegalArgumentException e) {
        failure = e;
      }
      throw passThrough(failure);
    }
    String message = String.format(format, formatArgs);
    throw new IllegalArgumentException(message);
  }

  private static IllegalArgumentException passThrough(IllegalArgumentException e) {
    return e;
  }

  // Decrypts and caches the string at the slot derived from the given keys.
  private static String decodeString8(int slot, int seed, int key) {
    int index = (slot ^ key ^ 0x57f0) & 0xffff;
    if (decodedStrings9[index] == null) {
      char[] chars = encodedStrings4[index].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0:
          shift = 249;
          break;
        case 1:
          shift = 42;
          break;
        case 2:
          shift = 34;
          break;
        case 3:
          shift = 140;
          break;
        case 4:
          shift = 19;
          break;
        case 5:
          shift = 121;
          break;
        case 6:
          shift = 149;
          break;
        case 7:
          shift = 208;
          break;
        case 8:
          shift = 118;
          break;
        case 9:
          shift = 114;
          break;
        case 10:
          shift = 26;
          break;
        case 11:
          shift = 219;
          break;
        case 12:
          shift = 45;
          break;
        case 13:
          shift = 173;
          break;
        case 14:
          shift = 162;
          break;
        case 15:
          shift = 81;
          break;
        case 16:
          shift = 46;
          break;
        case 17:
          shift = 11;
          break;
        case 18:
          shift = 166;
          break;
        case 19:
          shift = 223;
          break;
        case 20:
          shift = 234;
          break;
        case 21:
          shift = 35;
          break;
        case 22:
          shift = 227;
          break;
        case 23:
          shift = 155;
          break;
        case 24:
          shift = 37;
          break;
        case 25:
          shift = 88;
          break;
        case 26:
          shift = 13;
          break;
        case 27:
          shift = 85;
          break;
        case 28:
          shift = 238;
          break;
        case 29:
          shift = 150;
          break;
        case 30:
          shift = 101;
          break;
        case 31:
          shift = 217;
          break;
        case 32:
          shift = 206;
          break;
        case 33:
          shift = 126;
          break;
        case 34:
          shift = 104;
          break;
        case 35:
          shift = 154;
          break;
        case 36:
          shift = 2;
          break;
        case 37:
          shift = 53;
          break;
        case 38:
          shift = 128;
          break;
        case 39:
          shift = 132;
          break;
        case 40:
          shift = 71;
          break;
        case 41:
          shift = 25;
          break;
        case 42:
          shift = 241;
          break;
        case 43:
          shift = 113;
          break;
        case 44:
          shift = 202;
          break;
        case 45:
          shift = 39;
          break;
        case 46:
          shift = 73;
          break;
        case 47:
          shift = 50;
          break;
        case 48:
          shift = 96;
          break;
        case 49:
          shift = 106;
          break;
        case 50:
          shift = 61;
          break;
        case 51:
          shift = 189;
          break;
        case 52:
          shift = 43;
          break;
        case 53:
          shift = 156;
          break;
        case 54:
          shift = 177;
          break;
        case 55:
          shift = 99;
          break;
        case 56:
          shift = 91;
          break;
        case 57:
          shift = 204;
          break;
        case 58:
          shift = 20;
          break;
        case 59:
          shift = 232;
          break;
        case 60:
          shift = 187;
          break;
        case 61:
          shift = 105;
          break;
        case 62:
          shift = 235;
          break;
        case 63:
          shift = 47;
          break;
        case 64:
          shift = 87;
          break;
        case 65:
          shift = 65;
          break;
        case 66:
          shift = 250;
          break;
        case 67:
          shift = 239;
          break;
        case 68:
          shift = 129;
          break;
        case 69:
          shift = 244;
          break;
        case 70:
          shift = 190;
          break;
        case 71:
          shift = 242;
          break;
        case 72:
          shift = 58;
          break;
        case 73:
          shift = 40;
          break;
        case 74:
          shift = 4;
          break;
        case 75:
          shift = 207;
          break;
        case 76:
          shift = 97;
          break;
        case 77:
          shift = 60;
          break;
        case 78:
          shift = 205;
          break;
        case 79:
          shift = 158;
          break;
        case 80:
          shift = 29;
          break;
        case 81:
          shift = 130;
          break;
        case 82:
          shift = 115;
          break;
        case 83:
          shift = 1;
          break;
        case 84:
          shift = 69;
          break;
        case 85:
          shift = 199;
          break;
        case 86:
          shift = 102;
          break;
        case 87:
          shift = 245;
          break;
        case 88:
          shift = 24;
          break;
        case 89:
          shift = 116;
          break;
        case 90:
          shift = 169;
          break;
        case 91:
          shift = 233;
          break;
        case 92:
          shift = 221;
          break;
        case 93:
          shift = 107;
          break;
        case 94:
          shift = 237;
          break;
        case 95:
          shift = 62;
          break;
        case 96:
          shift = 160;
          break;
        case 97:
          shift = 146;
          break;
        case 98:
          shift = 229;
          break;
        case 99:
          shift = 109;
          break;
        case 100:
          shift = 74;
          break;
        case 101:
          shift = 198;
          break;
        case 102:
          shift = 100;
          break;
        case 103:
          shift = 33;
          break;
        case 104:
          shift = 170;
          break;
        case 105:
          shift = 220;
          break;
        case 106:
          shift = 86;
          break;
        case 107:
          shift = 67;
          break;
        case 108:
          shift = 78;
          break;
        case 109:
          shift = 138;
          break;
        case 110:
          shift = 84;
          break;
        case 111:
          shift = 167;
          break;
        case 112:
          shift = 222;
          break;
        case 113:
          shift = 7;
          break;
        case 114:
          shift = 111;
          break;
        case 115:
          shift = 184;
          break;
        case 116:
          shift = 215;
          break;
        case 117:
          shift = 139;
          break;
        case 118:
          shift = 196;
          break;
        case 119:
          shift = 172;
          break;
        case 120:
          shift = 0;
          break;
        case 121:
          shift = 125;
          break;
        case 122:
          shift = 178;
          break;
        case 123:
          shift = 228;
          break;
        case 124:
          shift = 163;
          break;
        case 125:
          shift = 76;
          break;
        case 126:
          shift = 57;
          break;
        case 127:
          shift = 41;
          break;
        case 128:
          shift = 131;
          break;
        case 129:
          shift = 82;
          break;
        case 130:
          shift = 27;
          break;
        case 131:
          shift = 200;
          break;
        case 132:
          shift = 94;
          break;
        case 133:
          shift = 252;
          break;
        case 134:
          shift = 246;
          break;
        case 135:
          shift = 51;
          break;
        case 136:
          shift = 152;
          break;
        case 137:
          shift = 143;
          break;
        case 138:
          shift = 216;
          break;
        case 139:
          shift = 144;
          break;
        case 140:
          shift = 218;
          break;
        case 141:
          shift = 103;
          break;
        case 142:
          shift = 191;
          break;
        case 143:
          shift = 231;
          break;
        case 144:
          shift = 247;
          break;
        case 145:
          shift = 236;
          break;
        case 146:
          shift = 148;
          break;
        case 147:
          shift = 31;
          break;
        case 148:
          shift = 183;
          break;
        case 149:
          shift = 110;
          break;
        case 150:
          shift = 211;
          break;
        case 151:
          shift = 122;
          break;
        case 152:
          shift = 6;
          break;
        case 153:
          shift = 16;
          break;
        case 154:
          shift = 203;
          break;
        case 155:
          shift = 174;
          break;
        case 156:
          shift = 52;
          break;
        case 157:
          shift = 8;
          break;
        case 158:
          shift = 32;
          break;
        case 159:
          shift = 176;
          break;
        case 160:
          shift = 136;
          break;
        case 161:
          shift = 186;
          break;
        case 162:
          shift = 164;
          break;
        case 163:
          shift = 117;
          break;
        case 164:
          shift = 92;
          break;
        case 165:
          shift = 157;
          break;
        case 166:
          shift = 80;
          break;
        case 167:
          shift = 68;
          break;
        case 168:
          shift = 201;
          break;
        case 169:
          shift = 38;
          break;
        case 170:
          shift = 194;
          break;
        case 171:
          shift = 49;
          break;
        case 172:
          shift = 151;
          break;
        case 173:
          shift = 18;
          break;
        case 174:
          shift = 75;
          break;
        case 175:
          shift = 153;
          break;
        case 176:
          shift = 209;
          break;
        case 177:
          shift = 17;
          break;
        case 178:
          shift = 168;
          break;
        case 179:
          shift = 133;
          break;
        case 180:
          shift = 14;
          break;
        case 181:
          shift = 225;
          break;
        case 182:
          shift = 59;
          break;
        case 183:
          shift = 15;
          break;
        case 184:
          shift = 159;
          break;
        case 185:
          shift = 251;
          break;
        case 186:
          shift = 108;
          break;
        case 187:
          shift = 89;
          break;
        case 188:
          shift = 112;
          break;
        case 189:
          shift = 9;
          break;
        case 190:
          shift = 22;
          break;
        case 191:
          shift = 98;
          break;
        case 192:
          shift = 193;
          break;
        case 193:
          shift = 255;
          break;
        case 194:
          shift = 28;
          break;
        case 195:
          shift = 212;
          break;
        case 196:
          shift = 21;
          break;
        case 197:
          shift = 30;
          break;
        case 198:
          shift = 210;
          break;
        case 199:
          shift = 72;
          break;
        case 200:
          shift = 54;
          break;
        case 201:
          shift = 10;
          break;
        case 202:
          shift = 141;
          break;
        case 203:
          shift = 119;
          break;
        case 204:
          shift = 171;
          break;
        case 205:
          shift = 55;
          break;
        case 206:
          shift = 5;
          break;
        case 207:
          shift = 243;
          break;
        case 208:
          shift = 64;
          break;
        case 209:
          shift = 161;
          break;
        case 210:
          shift = 95;
          break;
        case 211:
          shift = 253;
          break;
        case 212:
          shift = 224;
          break;
        case 213:
          shift = 185;
          break;
        case 214:
          shift = 134;
          break;
        case 215:
          shift = 197;
          break;
        case 216:
          shift = 120;
          break;
        case 217:
          shift = 175;
          break;
        case 218:
          shift = 240;
          break;
        case 219:
          shift = 165;
          break;
        case 220:
          shift = 142;
          break;
        case 221:
          shift = 63;
          break;
        case 222:
          shift = 44;
          break;
        case 223:
          shift = 123;
          break;
        case 224:
          shift = 248;
          break;
        case 225:
          shift = 192;
          break;
        case 226:
          shift = 180;
          break;
        case 227:
          shift = 79;
          break;
        case 228:
          shift = 83;
          break;
        case 229:
          shift = 254;
          break;
        case 230:
          shift = 90;
          break;
        case 231:
          shift = 195;
          break;
        case 232:
          shift = 93;
          break;
        case 233:
          shift = 70;
          break;
        case 234:
          shift = 36;
          break;
        case 235:
          shift = 12;
          break;
        case 236:
          shift = 182;
          break;
        case 237:
          shift = 188;
          break;
        case 238:
          shift = 3;
          break;
        case 239:
          shift = 214;
          break;
        case 240:
          shift = 23;
          break;
        case 241:
          shift = 48;
          break;
        case 242:
          shift = 127;
          break;
        case 243:
          shift = 179;
          break;
        case 244:
          shift = 213;
          break;
        case 245:
          shift = 66;
          break;
        case 246:
          shift = 124;
          break;
        case 247:
          shift = 56;
          break;
        case 248:
          shift = 77;
          break;
        case 249:
          shift = 181;
          break;
        case 250:
          shift = 226;
          break;
        case 251:
          shift = 147;
          break;
        case 252:
          shift = 145;
          break;
        case 253:
          shift = 135;
          break;
        case 254:
          shift = 230;
          break;
        default:
          shift = 137;
          break;
      }
      int mixed;
      int evenKey = ((mixed = seed ^ key) & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        char original = chars[position];
        if (position % 2 == 0) {
          chars[position] = (char) (original ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (original ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      decodedStrings9[index] = new String(chars).intern();
    }
    return decodedStrings9[index];
  }

  // Packs the three key parts into one long.
  private static long mix(char high, int mid, short low) {
    return (long) high << 48 | (long) mid << 32 >>> 16 | (long) low << 48 >>> 48;
  }

  private static <T> T requireArg(T value, int index) {
    if (value == null) {
      failWithMessage(index);
    }

    return value;
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
