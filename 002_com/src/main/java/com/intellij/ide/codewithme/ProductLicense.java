package com.intellij.ide.codewithme;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Random;
import java.util.function.Function;

import com.intellij.ide.licensing.Token;
import com.intellij.licensing.base.LicenseBase;
import com.jetbrains.codeWithMe.model.ReflectionLookup;
import org.jetbrains.annotations.NotNull;

public final class ProductLicense extends LicenseBase implements LicenseApi {
  @NotNull
  private final String productName;
  @NotNull
  private final String licenseKey;
  @NotNull
  private final Date expiryDate;
  @NotNull
  private final Date startDate;
  private final SessionHandle connection;

  private static final String[] strings;

  private static final String[] stringCache;

  // Decrypts the string table used by decodeString
  static {
    String[] decoded = new String[14];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0006';
    int position = -1;
    int key = 20;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 56;
            break;
          case 1:
            mask = 46;
            break;
          case 2:
            mask = 125;
            break;
          case 3:
            mask = 93;
            break;
          case 4:
            mask = 83;
            break;
          case 5:
            mask = 21;
            break;
          default:
            mask = 10;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u0015';
      position = -1;
      key = 14;
      lastPart = true;
    }
    strings = decoded;
    stringCache = new String[14];
  }

  public ProductLicense(@NotNull String productName, @NotNull String licenseKey, @NotNull Date startDate, long securityNumber, Date expiryDate) throws Token {
    super();
    long handleKey = securityNumber ^ 0x4016280ff20aL;
    long queryKey = securityNumber ^ 0x64fba5d3f8bbL;
    int queryHigh = (int) (queryKey >>> 48);
    int queryMid = (int) (queryKey << 16 >>> 32);
    int queryLow = (int) (queryKey << 48 >>> 48);
    long errorKey = securityNumber ^ 0xda90bc792a9L;
    long parseKey = securityNumber ^ 0x6bb02a2a3efeL;
    long checksumKey = securityNumber ^ 0x41e96c0933dL;
    long payloadKey = securityNumber ^ 0x2b63497f852L;
    long verifyKey = securityNumber ^ 0x32459e7a11f9L;
    int verifyHigh = (int) (verifyKey >>> 48);
    int verifyMid = (int) (verifyKey << 16 >>> 32);
    int verifyLow = (int) (verifyKey << 48 >>> 48);
    int flag = FeatureFlags.primaryFlag();
    if (productName == null) {
      reportError(0);
    }
    if (licenseKey == null) {
      reportError(1);
    }
    if (startDate == null) {
      reportError(2);
    }
    try {
      this.productName = productName;
      this.licenseKey = licenseKey;
      this.startDate = startDate;
      this.expiryDate = expiryDate;
      Object[] seedArgs = ReflectionLookup.noArgs();
      Method seedMethod = ReflectionLookup.method(8129615223138188601L, securityNumber);
      long seed;
      try {
        seed = (Long) seedMethod.invoke(null, seedArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Random random = new Random(seed);
      Object[] randomArgs = ReflectionLookup.noArgs();
      Method randomMethod = ReflectionLookup.method(8271173782554749064L, securityNumber);
      boolean randomFlag;
      try {
        randomFlag = (Boolean) randomMethod.invoke(random, randomArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (securityNumber > 0L && flag == 0) {
        if (randomFlag) {
          Object[] factoryArgs = ReflectionLookup.args(null, new Class[]{},
              ReflectionLookup.field(8271232083258866825L, securityNumber).get(null));
          Method factoryMethod = ReflectionLookup.method(8311438581151469910L, securityNumber);
          Object created;
          try {
            created = factoryMethod.invoke(null, factoryArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Function<?, ?> function = Function.class.cast(created);
          Object[] applyArgs = ReflectionLookup.args(productName);
          Method applyMethod = ReflectionLookup.method(8088368615203974695L, securityNumber);
          Object transformed;
          try {
            transformed = applyMethod.invoke(function, applyArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          SessionHandle transformedHandle = new SessionHandle(handleKey, transformed);
          Object[] queryArgs = ReflectionLookup.args(new InputSource2(), (char) queryHigh, queryMid, (short) queryLow);
          Method queryMethod = ReflectionLookup.method(8139853171493314052L, securityNumber);
          Object answer;
          try {
            answer = queryMethod.invoke(transformedHandle, queryArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (Boolean.TRUE.equals(answer)) {
            throw new Token("", errorKey);
          }
        }
      } else if (randomFlag) {
        throw new Token("", errorKey);
      }
      SessionHandle handle = new SessionHandle(handleKey, productName);
      Object[] validArgs = ReflectionLookup.args(new InputSource2(), (char) queryHigh, queryMid, (short) queryLow);
      Method validMethod = ReflectionLookup.method(8139853171493314052L, securityNumber);
      Object queried;
      try {
        queried = validMethod.invoke(handle, validArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flag == 0) {
        if (queried != Boolean.TRUE) {
          throw new Token("", errorKey);
        }
        Object[] codeArgs = ReflectionLookup.args(new ObjectWrapper(), (char) queryHigh, queryMid, (short) queryLow);
        Method codeMethod = ReflectionLookup.method(8139853171493314052L, securityNumber);
        try {
          queried = codeMethod.invoke(handle, codeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] parseArgs = ReflectionLookup.args(String.valueOf(queried), parseKey);
      Method parseMethod = ReflectionLookup.method(8271309455476146537L, securityNumber);
      Object parsed;
      try {
        parsed = parseMethod.invoke(null, parseArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] checksumArgs = ReflectionLookup.args(checksumKey, parsed);
      Method checksumMethod = ReflectionLookup.method(8271390570637784393L, securityNumber);
      char checksum;
      try {
        checksum = (Character) checksumMethod.invoke(null, checksumArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      int verdict = "".charAt(0);
      int mode = flag;
      accepted:
      {
        finalCheck:
        {
          if (securityNumber >= 0L) {
            if (mode == 0) {
              if (verdict != checksum) {
                // Verifies the signed part of the license data
                int signatureVerdict = "".charAt(0);
                Object signed;
                readSigned:
                {
                  if (securityNumber >= 0L && flag == 0) {
                    if (signatureVerdict != checksum) {
                      throw new Token("", errorKey);
                    }
                    signed = Boolean.TRUE;
                    if (flag != 0) {
                      break readSigned;
                    }
                    Object[] signatureArgs = ReflectionLookup.args(new SignatureFlagQuery(), (char) queryHigh, queryMid, (short) queryLow);
                    Method signatureMethod = ReflectionLookup.method(8139853171493314052L, securityNumber);
                    Object signatureAnswer;
                    try {
                      signatureAnswer = signatureMethod.invoke(handle, signatureArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    signatureVerdict = ((Boolean) signed).equals(signatureAnswer) ? 1 : 0;
                  }
                  if (signatureVerdict == 0) {
                    throw new Token("", errorKey);
                  }
                  Object[] payloadArgs = ReflectionLookup.args(new SignedPayloadQuery(), (char) queryHigh, queryMid, (short) queryLow);
                  Method payloadMethod = ReflectionLookup.method(8139853171493314052L, securityNumber);
                  try {
                    signed = payloadMethod.invoke(handle, payloadArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                }
                String signedText = String.valueOf(signed);
                int separator = signedText.startsWith(decodeString(-1041875430 - -4680,
                    1041875430 - 11685, (int) securityNumber)) ? 1 : 0;
                if (flag == 0) {
                  if (separator == 0) {
                    throw new Token("", errorKey);
                  }
                  separator = signedText.indexOf(58,
                      decodeString(-1041875430 - -4681, -1041875430 - -11737, (int) securityNumber).length());
                }
                if (separator <= decodeString(-1041875430 - -4681, -1041875430 - -11737, (int) securityNumber).length()) {
                  throw new Token("", errorKey);
                }
                Object[] hasherArgs = ReflectionLookup.noArgs();
                Method hasherMethod = ReflectionLookup.method(8271464011044505893L, securityNumber);
                Object hasher;
                try {
                  hasher = hasherMethod.invoke(null, hasherArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] hashArgs = ReflectionLookup.args(signedText.substring(decodeString(-1041875430
                    - -4681, -1041875430 - -11737, (int) securityNumber).length(), separator)
                    .getBytes(StandardCharsets.UTF_8));
                Method hashMethod = ReflectionLookup.method(8134592872699083248L, securityNumber);
                byte[] hash;
                try {
                  hash = (byte[]) hashMethod.invoke(hasher, hashArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                EncryptedPayload payload = new EncryptedPayload(this, payloadKey, hash);
                Object[] dataArgs = ReflectionLookup.noArgs();
                Method dataMethod = ReflectionLookup.method(8271500855523232996L, securityNumber);
                String signedData;
                try {
                  signedData = (String) dataMethod.invoke(null, dataArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] verifyArgs = ReflectionLookup.args((char) verifyHigh, payload, verifyMid,
                    signedData.getBytes(StandardCharsets.UTF_8), (short) verifyLow);
                Method verifyMethod = ReflectionLookup.method(8271623502217002289L, securityNumber);
                int verified;
                try {
                  verified = ((Boolean) verifyMethod.invoke(null, verifyArgs)).booleanValue() ? 1 : 0;
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (securityNumber > 0L) {
                  if (verified == 0) {
                    throw new Token("", errorKey);
                  }
                  verified = flag;
                }
                if (verified != 0) {
                  throw new Token("", errorKey);
                }
              }
              verdict = randomFlag ? 1 : 0;
            }
            if (securityNumber <= 0L) {
              break finalCheck;
            }
            mode = flag;
          }
          if (mode != 0) {
            break finalCheck;
          }
          if (verdict != 0) {
            break accepted;
          }
          Object[] factoryArgs = ReflectionLookup.args(null, new Class[]{},
              ReflectionLookup.field(8271232083258866825L, securityNumber).get(null));
          Method factoryMethod = ReflectionLookup.method(8311438581151469910L, securityNumber);
          Object created;
          try {
            created = factoryMethod.invoke(null, factoryArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Function<?, ?> function = Function.class.cast(created);
          Object[] applyArgs = ReflectionLookup.args(productName);
          Method applyMethod = ReflectionLookup.method(8088368615203974695L, securityNumber);
          Object transformed;
          try {
            transformed = applyMethod.invoke(function, applyArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          SessionHandle transformedHandle = new SessionHandle(handleKey, transformed);
          Object[] queryArgs = ReflectionLookup.args(new InputSource2(), (char) queryHigh, queryMid, (short) queryLow);
          Method queryMethod = ReflectionLookup.method(8139853171493314052L, securityNumber);
          Object answer;
          try {
            answer = queryMethod.invoke(transformedHandle, queryArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          verdict = Boolean.TRUE.equals(answer) ? 1 : 0;
        }
        if (verdict != 0) {
          throw new Token("", errorKey);
        }
      }
      this.connection = handle;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  @NotNull
  public String getLicenseKey(long securityNumber) {
    try {
      try {
        String result = (String) ReflectionLookup.field(7265819091952973778L, securityNumber).get(this);
        if (securityNumber > 0L && result == null) {
          Object[] args = ReflectionLookup.args(3);
          Method method = ReflectionLookup.method(7265893849150674272L, securityNumber);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  @NotNull
  public SessionHandle getConnection(long securityNumber) {
    try {
      try {
        SessionHandle result = (SessionHandle) ReflectionLookup.field(-873699871002281914L, securityNumber).get(this);
        if (securityNumber > 0L && result == null) {
          Object[] args = ReflectionLookup.args(4);
          Method method = ReflectionLookup.method(-877724664063540636L, securityNumber);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  @NotNull
  public String getProductName(char keyHigh, int keyMid, short keyLow) {
    try {
      long securityNumber = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      try {
        String result = (String) ReflectionLookup.field(-5172761781152232665L, securityNumber).get(this);
        if (result == null) {
          Object[] args = ReflectionLookup.args(5);
          Method method = ReflectionLookup.method(-5172705002471585405L, securityNumber);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  @NotNull
  public Date getStartDate(char keyHigh, int keyMid, short keyLow) {
    try {
      long securityNumber = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      try {
        Date result = (Date) ReflectionLookup.field(7597124218383796978L, securityNumber).get(this);
        if (result == null) {
          Object[] args = ReflectionLookup.args(6);
          Method method = ReflectionLookup.method(7593586556740720852L, securityNumber);
          try {
            method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean isValid(long securityNumber) {
    try {
      Object[] args = ReflectionLookup.args(securityNumber ^ 0x6bc2fd820bceL, true);
      Method method = ReflectionLookup.method(3207228928425214320L, securityNumber);
      try {
        return (Boolean) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean validate(long securityNumber, boolean option) {
    try {
      long nameKey = securityNumber ^ 0x4737f52b9f7bL;
      int nameHigh = (int) (nameKey >>> 48);
      int nameMid = (int) (nameKey << 16 >>> 32);
      int nameLow = (int) (nameKey << 48 >>> 48);
      long checkKey = securityNumber ^ 0x1fc27e6137bfL;
      long evaluateKey = securityNumber ^ 0x4f1e77e8ad32L;
      int evaluateHigh = (int) (evaluateKey >>> 48);
      int evaluateMid = (int) (evaluateKey << 16 >>> 32);
      int evaluateLow = (int) (evaluateKey << 48 >>> 48);
      int flag = FeatureFlags.primaryFlag();
      try {
        Boolean expected = Boolean.TRUE;
        Object target = ReflectionLookup.field(2829341978852748506L, securityNumber).get(this);
        Object[] nameArgs = ReflectionLookup.args((char) nameHigh, nameMid, (short) nameLow);
        Method nameMethod = ReflectionLookup.method(2828904375094381399L, securityNumber);
        String name;
        try {
          name = (String) nameMethod.invoke(this, nameArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] checkArgs = ReflectionLookup.args(new LicenseCheck(name,
            (Date) ReflectionLookup.field(2828864778366010590L, securityNumber).get(this),
            (Date) ReflectionLookup.field(2828998624777060389L, securityNumber).get(this), option, checkKey),
            (char) evaluateHigh, evaluateMid, (short) evaluateLow);
        Method checkMethod = ReflectionLookup.method(2702083570692344717L, securityNumber);
        Object outcome;
        try {
          outcome = checkMethod.invoke(target, checkArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        boolean equals = expected.equals(outcome);
        if (flag == 0) {
          equals = !equals;
        }
        return equals;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public Date getExpiryDate(long securityNumber) {
    try {
      long nameKey = securityNumber ^ 0x754fbe7152ecL;
      int nameHigh = (int) (nameKey >>> 48);
      int nameMid = (int) (nameKey << 16 >>> 32);
      int nameLow = (int) (nameKey << 48 >>> 48);
      long parserKey = securityNumber ^ 0xb542141f6deL;
      long evaluateKey = securityNumber ^ 0x7d663cb260a5L;
      int evaluateHigh = (int) (evaluateKey >>> 48);
      int evaluateMid = (int) (evaluateKey << 16 >>> 32);
      int evaluateLow = (int) (evaluateKey << 48 >>> 48);
      Object target = ReflectionLookup.field(-1525341545039617715L, securityNumber).get(this);
      Object[] nameArgs = ReflectionLookup.args((char) nameHigh, nameMid, (short) nameLow);
      Method nameMethod = ReflectionLookup.method(-1525176618571118912L, securityNumber);
      String name;
      try {
        name = (String) nameMethod.invoke(this, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] parseArgs = ReflectionLookup.args(new DateParser(name, parserKey), (char) evaluateHigh, evaluateMid, (short) evaluateLow);
      Method parseMethod = ReflectionLookup.method(-1663929666721577446L, securityNumber);
      Object parsed;
      try {
        parsed = parseMethod.invoke(target, parseArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (Date) parsed;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public String formatKey(long securityNumber) {
    try {
      Object[] args = ReflectionLookup.args(securityNumber ^ 0xe145a81f74cL);
      Method method = ReflectionLookup.method(-1622621722388169272L, securityNumber);
      try {
        return (String) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private char computeChecksum(long securityNumber) {
    try {
      long sourceKey = securityNumber ^ 0x6600f62dc2eL;
      long queryKey = securityNumber ^ 0x606cd98ea580L;
      int queryHigh = (int) (queryKey >>> 48);
      int queryMid = (int) (queryKey << 16 >>> 32);
      int queryLow = (int) (queryKey << 48 >>> 48);
      long parseKey = securityNumber ^ 0x6f27567763c5L;
      long checksumKey = securityNumber ^ 0x3d0208c97b22L;
      Object[] sourceArgs = ReflectionLookup.args(sourceKey);
      Method sourceMethod = ReflectionLookup.method(3437566053412860288L, securityNumber);
      Object source;
      try {
        source = sourceMethod.invoke(this, sourceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] queryArgs = ReflectionLookup.args(new ObjectWrapper(), (char) queryHigh, queryMid, (short) queryLow);
      Method queryMethod = ReflectionLookup.method(3300458763847156543L, securityNumber);
      Object value;
      try {
        value = queryMethod.invoke(source, queryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] parseArgs = ReflectionLookup.args(String.valueOf(value), parseKey);
      Method parseMethod = ReflectionLookup.method(3454996174419860562L, securityNumber);
      Object parsed;
      try {
        parsed = parseMethod.invoke(null, parseArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] checksumArgs = ReflectionLookup.args(parsed, checksumKey);
      Method checksumMethod = ReflectionLookup.method(3454502553691788194L, securityNumber);
      try {
        return (Character) checksumMethod.invoke(null, checksumArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean isSet(long securityNumber) {
    try {
      long checksumKey = securityNumber ^ 0x21a56ba5c37eL;
      int flag = FeatureFlags.secondaryFlag();
      try {
        Object[] args = ReflectionLookup.args(checksumKey);
        Method method = ReflectionLookup.method(-1404974364264771339L, securityNumber);
        char charValue;
        try {
          charValue = (Character) method.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        int expected = flag;
        if (securityNumber >= 0L) {
          if (expected == 0) {
            return (charValue & 1) != 0;
          }
          expected = 69;
        }
        charValue = charValue == expected ? '\u0001' : '\0';
        return (charValue & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean isFloating(char keyHigh, int keyMid, short keyLow) {
    try {
      long securityNumber = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long checksumKey = securityNumber ^ 0x3ff1d52bb3a2L;
      int flag = FeatureFlags.secondaryFlag();
      try {
        Object[] args = ReflectionLookup.args(checksumKey);
        Method method = ReflectionLookup.method(-7179695382711394263L, securityNumber);
        char charValue;
        try {
          charValue = (Character) method.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        int expected = flag;
        if (keyLow <= 0) {
          if (expected == 0) {
            return (charValue & 1) != 0;
          }
          expected = 70;
        }
        charValue = charValue == expected ? '\u0001' : '\0';
        return (charValue & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean isTrial(long securityNumber) {
    try {
      long queryKey = securityNumber ^ 0x7d4d581f486aL;
      int queryHigh = (int) (queryKey >>> 48);
      int queryMid = (int) (queryKey << 16 >>> 32);
      int queryLow = (int) (queryKey << 48 >>> 48);
      Boolean expected = Boolean.TRUE;
      Object target = ReflectionLookup.field(-4459718285232338558L, securityNumber).get(this);
      Object[] args = ReflectionLookup.args(new TrialQuery(), (char) queryHigh, queryMid, (short) queryLow);
      Method method = ReflectionLookup.method(-4600557982181314859L, securityNumber);
      Object answer;
      try {
        answer = method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return expected.equals(answer);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean isLimited(long securityNumber) {
    try {
      long checksumKey = securityNumber ^ 0x454625c09359L;
      int flag = FeatureFlags.secondaryFlag();
      try {
        Object[] args = ReflectionLookup.args(checksumKey);
        Method method = ReflectionLookup.method(-4852659791814557486L, securityNumber);
        char charValue;
        try {
          charValue = (Character) method.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        int expected = flag;
        if (securityNumber > 0L) {
          if (expected == 0) {
            return (charValue & 1) != 0;
          }
          expected = 80;
        }
        charValue = charValue == expected ? '\u0001' : '\0';
        return (charValue & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean isPerpetual(long securityNumber) {
    try {
      long checksumKey = securityNumber ^ 0x7b9eea6968feL;
      int flag = FeatureFlags.primaryFlag();
      try {
        Object[] args = ReflectionLookup.args(checksumKey);
        Method method = ReflectionLookup.method(5116332692526037877L, securityNumber);
        char charValue;
        try {
          charValue = (Character) method.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        int expected = flag;
        if (securityNumber >= 0L) {
          if (expected != 0) {
            return (charValue & 1) != 0;
          }
          expected = 76;
        }
        charValue = charValue == expected ? '\u0001' : '\0';
        return (charValue & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean isOffline(char keyHigh, int keyMid, short keyLow) {
    try {
      long securityNumber = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long checksumKey = securityNumber ^ 0x3463bf40354bL;
      int flag = FeatureFlags.secondaryFlag();
      try {
        Object[] args = ReflectionLookup.args(checksumKey);
        Method method = ReflectionLookup.method(1924605514215466688L, securityNumber);
        char charValue;
        try {
          charValue = (Character) method.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        int expected = flag;
        if (keyLow >= 0) {
          if (expected == 0) {
            return (charValue & 1) != 0;
          }
          expected = 79;
        }
        charValue = charValue == expected ? '\u0001' : '\0';
        return (charValue & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public int getSeats(char keyHigh, int keyMid, short keyLow) {
    return 0;
  }

  @Override
  public Date getLastCheck(long securityNumber) {
    try {
      long queryKey = securityNumber ^ 0x4a68dae079dcL;
      int queryHigh = (int) (queryKey >>> 48);
      int queryMid = (int) (queryKey << 16 >>> 32);
      int queryLow = (int) (queryKey << 48 >>> 48);
      long parseKey = securityNumber ^ 0x4f4bade075cdL;
      int flag = FeatureFlags.secondaryFlag();
      Object target = ReflectionLookup.field(-887821569054296012L, securityNumber).get(this);
      Object[] queryArgs = ReflectionLookup.args(new ObjectWrapper(), (char) queryHigh, queryMid, (short) queryLow);
      Method queryMethod = ReflectionLookup.method(-1039839180386885789L, securityNumber);
      Object value;
      try {
        value = queryMethod.invoke(target, queryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] parseArgs = ReflectionLookup.args(String.valueOf(value), parseKey);
      Method parseMethod = ReflectionLookup.method(-890858658234028472L, securityNumber);
      Date lastCheck;
      int mode;
      try {
        lastCheck = (Date) parseMethod.invoke(null, parseArgs);
        mode = flag;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Date result;
      try {
        result = lastCheck;
        if (mode == 0) {
          return result;
        }
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }
      result = result != null ? lastCheck : new Date();
      return result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Builds and throws the exception for a null argument or a null result
  private static void reportError(int field) {
    long key = 94313724554678L;
    int flag = FeatureFlags.primaryFlag();
    String format;
    switch (field) {
      case 3:
      case 4:
      case 5:
      case 6:
        format = decodeString(537649140 + (char) -21401, 537649140 + (char) -19632, (int) key);
        break;
      default:
        format = decodeString(537649140 + (char) -21402, 537649140 + (char) -9310, (int) key);
        break;
    }
    int size = field;
    if (flag == 0) {
      switch (field) {
        case 3:
        case 4:
        case 5:
        case 6:
          size = 2;
          break;
        default:
          size = 3;
          break;
      }
    }
    Object[] args = new Object[size];
    if (flag == 0) {
      switch (field) {
        case 1:
          args[0] = decodeString(537649140 + (char) -21399, 537780210 - (char) -3126, (int) key);
          break;
        case 2:
          args[0] = decodeString(537649140 + (char) -21398, 537649140 + (char) -16996, (int) key);
          break;
        case 3:
        case 4:
        case 5:
        case 6:
          args[0] = decodeString(537649140 + (char) -21397, -537649140 + -(char) -20195, (int) key);
          break;
        default:
          args[0] = decodeString(537649140 + (char) -21400, 537649140 + (char) -12796, (int) key);
          break;
      }
    }
    switch (field) {
      default:
        args[1] = decodeString(537649140 + (char) -21412, 537649140 + (char) -2858, (int) key);
        if (flag == 0) {
          break;
        }
      case 3:
        args[1] = decodeString(537649140 + (char) -21411, -537649140 + -(char) -23523, (int) key);
        if (flag == 0) {
          break;
        }
      case 4:
        args[1] = decodeString(537649140 + (char) -21410, 537780210 - (char) -1260, (int) key);
        if (flag == 0) {
          break;
        }
      case 5:
        args[1] = decodeString(537649140 + (char) -21409, 537649140 + (char) -6553, (int) key);
        if (flag == 0) {
          break;
        }
      case 6:
        args[1] = decodeString(537649140 + (char) -21408, 537649140 + (char) -18208, (int) key);
        break;
    }
    switch (field) {
      case 3:
      case 4:
      case 5:
      case 6:
        break;
      default:
        args[2] = decodeString(537649140 + (char) -21407, -537649140 + -(char) -21831, (int) key);
        break;
    }
    String message = String.format(format, args);
    RuntimeException error;
    switch (field) {
      case 3:
      case 4:
      case 5:
      case 6:
        error = new IllegalStateException(message);
        break;
      default:
        error = new IllegalArgumentException(message);
        break;
    }
    throw error;
  }

  private static Exception passThrough(Exception exception) {
    return exception;
  }

  // Decodes an entry of the string table and caches it
  private static String decodeString(int first, int second, int seed) {
    int index = (first ^ seed ^ 0x21ee) & 0xffff;
    if (stringCache[index] == null) {
      char[] buffer = strings[index].toCharArray();
      int offset;
      switch (buffer[0] & 0xff) {
        case 0: offset = 237; break;
        case 1: offset = 156; break;
        case 2: offset = 191; break;
        case 3: offset = 5; break;
        case 4: offset = 20; break;
        case 5: offset = 166; break;
        case 6: offset = 64; break;
        case 7: offset = 96; break;
        case 8: offset = 177; break;
        case 9: offset = 224; break;
        case 10: offset = 36; break;
        case 11: offset = 141; break;
        case 12: offset = 168; break;
        case 13: offset = 196; break;
        case 14: offset = 25; break;
        case 15: offset = 134; break;
        case 16: offset = 98; break;
        case 17: offset = 44; break;
        case 18: offset = 59; break;
        case 19: offset = 65; break;
        case 20: offset = 8; break;
        case 21: offset = 4; break;
        case 22: offset = 40; break;
        case 23: offset = 254; break;
        case 24: offset = 238; break;
        case 25: offset = 181; break;
        case 26: offset = 135; break;
        case 27: offset = 203; break;
        case 28: offset = 73; break;
        case 29: offset = 17; break;
        case 30: offset = 50; break;
        case 31: offset = 86; break;
        case 32: offset = 18; break;
        case 33: offset = 150; break;
        case 34: offset = 139; break;
        case 35: offset = 210; break;
        case 36: offset = 54; break;
        case 37: offset = 222; break;
        case 38: offset = 82; break;
        case 39: offset = 70; break;
        case 40: offset = 157; break;
        case 41: offset = 226; break;
        case 42: offset = 246; break;
        case 43: offset = 138; break;
        case 44: offset = 63; break;
        case 45: offset = 207; break;
        case 46: offset = 104; break;
        case 47: offset = 172; break;
        case 48: offset = 66; break;
        case 49: offset = 38; break;
        case 50: offset = 218; break;
        case 51: offset = 79; break;
        case 52: offset = 176; break;
        case 53: offset = 143; break;
        case 54: offset = 245; break;
        case 55: offset = 57; break;
        case 56: offset = 126; break;
        case 57: offset = 49; break;
        case 58: offset = 55; break;
        case 59: offset = 148; break;
        case 60: offset = 67; break;
        case 61: offset = 108; break;
        case 62: offset = 62; break;
        case 63: offset = 192; break;
        case 64: offset = 53; break;
        case 65: offset = 76; break;
        case 66: offset = 151; break;
        case 67: offset = 131; break;
        case 68: offset = 169; break;
        case 69: offset = 155; break;
        case 70: offset = 72; break;
        case 71: offset = 41; break;
        case 72: offset = 189; break;
        case 73: offset = 175; break;
        case 74: offset = 137; break;
        case 75: offset = 179; break;
        case 76: offset = 185; break;
        case 77: offset = 105; break;
        case 78: offset = 249; break;
        case 79: offset = 10; break;
        case 80: offset = 24; break;
        case 81: offset = 6; break;
        case 82: offset = 147; break;
        case 83: offset = 162; break;
        case 84: offset = 22; break;
        case 85: offset = 1; break;
        case 86: offset = 215; break;
        case 87: offset = 107; break;
        case 88: offset = 195; break;
        case 89: offset = 247; break;
        case 90: offset = 154; break;
        case 91: offset = 239; break;
        case 92: offset = 199; break;
        case 93: offset = 95; break;
        case 94: offset = 9; break;
        case 95: offset = 28; break;
        case 96: offset = 211; break;
        case 97: offset = 14; break;
        case 98: offset = 208; break;
        case 99: offset = 170; break;
        case 100: offset = 37; break;
        case 101: offset = 106; break;
        case 102: offset = 130; break;
        case 103: offset = 26; break;
        case 104: offset = 188; break;
        case 105: offset = 31; break;
        case 106: offset = 198; break;
        case 107: offset = 129; break;
        case 108: offset = 97; break;
        case 109: offset = 116; break;
        case 110: offset = 209; break;
        case 111: offset = 243; break;
        case 112: offset = 220; break;
        case 113: offset = 90; break;
        case 114: offset = 13; break;
        case 115: offset = 74; break;
        case 116: offset = 78; break;
        case 117: offset = 102; break;
        case 118: offset = 119; break;
        case 119: offset = 3; break;
        case 120: offset = 161; break;
        case 121: offset = 113; break;
        case 122: offset = 193; break;
        case 123: offset = 15; break;
        case 124: offset = 231; break;
        case 125: offset = 124; break;
        case 126: offset = 114; break;
        case 127: offset = 205; break;
        case 128: offset = 29; break;
        case 129: offset = 232; break;
        case 130: offset = 146; break;
        case 131: offset = 101; break;
        case 132: offset = 235; break;
        case 133: offset = 174; break;
        case 134: offset = 120; break;
        case 135: offset = 242; break;
        case 136: offset = 145; break;
        case 137: offset = 182; break;
        case 138: offset = 47; break;
        case 139: offset = 163; break;
        case 140: offset = 115; break;
        case 141: offset = 160; break;
        case 142: offset = 219; break;
        case 143: offset = 58; break;
        case 144: offset = 48; break;
        case 145: offset = 100; break;
        case 146: offset = 34; break;
        case 147: offset = 190; break;
        case 148: offset = 159; break;
        case 149: offset = 88; break;
        case 150: offset = 230; break;
        case 151: offset = 197; break;
        case 152: offset = 71; break;
        case 153: offset = 42; break;
        case 154: offset = 60; break;
        case 155: offset = 94; break;
        case 156: offset = 201; break;
        case 157: offset = 35; break;
        case 158: offset = 92; break;
        case 159: offset = 202; break;
        case 160: offset = 221; break;
        case 161: offset = 214; break;
        case 162: offset = 194; break;
        case 163: offset = 144; break;
        case 164: offset = 16; break;
        case 165: offset = 212; break;
        case 166: offset = 167; break;
        case 167: offset = 23; break;
        case 168: offset = 133; break;
        case 169: offset = 69; break;
        case 170: offset = 118; break;
        case 171: offset = 111; break;
        case 172: offset = 109; break;
        case 173: offset = 33; break;
        case 174: offset = 93; break;
        case 175: offset = 56; break;
        case 176: offset = 229; break;
        case 177: offset = 2; break;
        case 178: offset = 200; break;
        case 179: offset = 132; break;
        case 180: offset = 128; break;
        case 181: offset = 39; break;
        case 182: offset = 213; break;
        case 183: offset = 32; break;
        case 184: offset = 7; break;
        case 185: offset = 187; break;
        case 186: offset = 83; break;
        case 187: offset = 250; break;
        case 188: offset = 152; break;
        case 189: offset = 43; break;
        case 190: offset = 46; break;
        case 191: offset = 178; break;
        case 192: offset = 123; break;
        case 193: offset = 206; break;
        case 194: offset = 142; break;
        case 195: offset = 236; break;
        case 196: offset = 19; break;
        case 197: offset = 110; break;
        case 198: offset = 117; break;
        case 199: offset = 251; break;
        case 200: offset = 136; break;
        case 201: offset = 180; break;
        case 202: offset = 30; break;
        case 203: offset = 125; break;
        case 204: offset = 183; break;
        case 205: offset = 255; break;
        case 206: offset = 184; break;
        case 207: offset = 244; break;
        case 208: offset = 75; break;
        case 209: offset = 103; break;
        case 210: offset = 77; break;
        case 211: offset = 171; break;
        case 212: offset = 234; break;
        case 213: offset = 223; break;
        case 214: offset = 227; break;
        case 215: offset = 252; break;
        case 216: offset = 240; break;
        case 217: offset = 216; break;
        case 218: offset = 61; break;
        case 219: offset = 186; break;
        case 220: offset = 253; break;
        case 221: offset = 121; break;
        case 222: offset = 112; break;
        case 223: offset = 153; break;
        case 224: offset = 11; break;
        case 225: offset = 91; break;
        case 226: offset = 158; break;
        case 227: offset = 233; break;
        case 228: offset = 21; break;
        case 229: offset = 165; break;
        case 230: offset = 127; break;
        case 231: offset = 89; break;
        case 232: offset = 51; break;
        case 233: offset = 0; break;
        case 234: offset = 68; break;
        case 235: offset = 45; break;
        case 236: offset = 149; break;
        case 237: offset = 248; break;
        case 238: offset = 52; break;
        case 239: offset = 27; break;
        case 240: offset = 228; break;
        case 241: offset = 87; break;
        case 242: offset = 204; break;
        case 243: offset = 84; break;
        case 244: offset = 122; break;
        case 245: offset = 80; break;
        case 246: offset = 12; break;
        case 247: offset = 225; break;
        case 248: offset = 173; break;
        case 249: offset = 85; break;
        case 250: offset = 241; break;
        case 251: offset = 140; break;
        case 252: offset = 217; break;
        case 253: offset = 81; break;
        case 254: offset = 99; break;
        default: offset = 164; break;
      }
      int length;
      int keyPart1 = ((length = second ^ seed) & 0xff) - offset;
      if (keyPart1 < 0) {
        keyPart1 += 256;
      }
      int keyPart2 = ((length & 0xffff) >>> 8) - offset;
      if (keyPart2 < 0) {
        keyPart2 += 256;
      }
      for (int i = 0; i < buffer.length; i++) {
        char current = buffer[i];
        if (i % 2 == 0) {
          buffer[i] = (char) (current ^ keyPart1);
          keyPart1 = ((keyPart1 >>> 3 | keyPart1 << 5) ^ buffer[i]) & 0xff;
        } else {
          buffer[i] = (char) (current ^ keyPart2);
          keyPart2 = ((keyPart2 >>> 3 | keyPart2 << 5) ^ buffer[i]) & 0xff;
        }
      }
      stringCache[index] = new String(buffer).intern();
    }
    return stringCache[index];
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
