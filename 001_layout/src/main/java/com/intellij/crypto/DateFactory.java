/*
 * Turns a year, month and day into a Date at the start of that day, in a time zone whose id is
 * DES-decrypted once when the class loads. The long-parameter makeDate builds a US-locale Calendar
 * in that zone and passes it to the Calendar overload, which sets the fields.
 */
package com.intellij.crypto;

import com.intellij.ide.protection.keys.KeyChain;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DateFactory {
  private final static long key;

  private static final String timeZoneId;

  static {
    key = KeyChain.create(3780620214769832074L, -3920358133821253328L, null).deriveKey(245376886099800L);

    try {
      long seed = key ^ 0x16cf213bc934L;
      Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory f = SecretKeyFactory.getInstance("DES");
      byte[] k = new byte[8];
      // The DES key bytes are seed in big-endian order: each step shifts byte pos to the top and
      // keeps the high eight bits.
      k[0] = (byte)(seed >>> 56);
      for (int pos = 1; pos < 8; pos++) {
        k[pos] = (byte)(seed << pos*8 >>> 56);
      }
      SecretKey k2 = f.generateSecret(new DESKeySpec(k));
      c.init(Cipher.DECRYPT_MODE, k2, new IvParameterSpec(new byte[8]));
      timeZoneId = toStringFromBytes(c.doFinal("".getBytes("ISO8859-1"))).intern();
    } catch(Throwable t) {
      // The catch must end abruptly so the static finals stay definitely assigned; sneakyThrow
      // lets checked exceptions leave without wrapping.
      throw sneakyThrow(t);
    }
  }

  public static Date makeDate(int year, int month, int date, long k) {
    k ^= key;

    return makeDate(year, month, date, Calendar.getInstance(TimeZone.getTimeZone(timeZoneId), Locale.US));
  }

  public static Date makeDate(int year, int month, int date, Calendar cal) {
    // clear() comes first, so hour, minute, second and millisecond are zero; month is zero-based
    // as in Calendar, and cal itself is changed.
    cal.clear();
    cal.set(year, month, date);
    return cal.getTime();
  }

  private static String toStringFromBytes(byte[] b) {
    int ch, l = b.length;
    char[] chars = new char[l];
    int pos = 0;
    for (int i = 0; i < l; i++) {
      ch = 255 & b[i];
      if (ch < 192) {
        chars[pos++] = (char)ch;
      }
      else if (ch < 224) {
        // Two-byte form: 0xC3 0xA9 gives (3<<6)|0x29 = 233.
        chars[pos++] = (char)(((char)(ch&31)<<6)|(char)(b[++i]&63));
      }
      else if (i < l-2) {
        chars[pos++] = (char)(((char)(ch&15)<<12)|(char)(b[++i]&63)<<6|(char)(b[++i]&63));
      }
    }
    return new String(chars, 0, pos);
  }

  // rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
