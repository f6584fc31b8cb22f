/*
 * Returns strings chosen by a selector, decrypted in two DES layers and cached. Class loading
 * derives key from KeyChain, decrypts chunked text into the ten-entry strings table, and allocates
 * a cache of the same size. decode packs p1, p2 and p3 into a 64-bit mask, picks an id and key
 * constant by p5, and calls lookupString. lookupString turns the id into a table index, decrypts
 * that entry with a DES key taken from the mixed long, and stores the text in cache for later
 * calls.
 */
package com.intellij.crypto;

import com.intellij.ide.protection.keys.KeyChain;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Decodes encrypted strings selected by index and key.
 */
public class StringDecoder {
  private final static long key;

  private static final String[] strings;
  private final static String[] cache;

  // per-thread cipher objects, created on first use
  private final static Map threadCiphers;

  static {
    key = KeyChain.create(-6985127855605397256L, -5690529315361446508L, null).deriveKey(52849362326060L);

    threadCiphers = new HashMap(13);

    try {
      long seed = key ^ 0x1f443df1bc75L;
      Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory f = SecretKeyFactory.getInstance("DES");
      byte[] k = new byte[8];
      k[0] = (byte)(seed >>> 56);
      for (int pos = 1; pos < 8; pos++) {
        k[pos] = (byte)(seed << pos*8 >>> 56);
      }
      SecretKey k2 = f.generateSecret(new DESKeySpec(k));
      c.init(Cipher.DECRYPT_MODE, k2, new IvParameterSpec(new byte[8]));

      String[] ss = new String[10];
      int pos = 0;

      // the first chunk has a fixed length, each later one is preceded by its length character
      String s = "";
      int ll = s.length();
      int len = 16;
      // Trace: j goes from -1 to 0 and chars 0..15 are decrypted, then j is 16; if text remains,
      // the char at 16 becomes len and the next pass starts at 17, past the length char.
      for (int j = -1; ; ) {
        j++;
        ss[pos++] = toStringFromBytes(c.doFinal(s.substring(j, j+len).getBytes("ISO8859-1"))).intern();
        if ((j += len) >= ll) {
          break;
        }
        len = s.charAt(j);
      }

      // A second chunked text keeps filling ss from where pos stopped, so both texts share one
      // index space.
      s = "";
      ll = s.length();
      len = 16;
      for (int j = -1; ; ) {
        j++;
        ss[pos++] = toStringFromBytes(c.doFinal(s.substring(j, j+len).getBytes("ISO8859-1"))).intern();
        if ((j += len) >= ll) {
          break;
        }
        len = s.charAt(j);
      }

      strings = ss;
      cache = new String[10];
    } catch(Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static String decode(char p1, int p2, short p3, int p5) {
    // Packs p1 into bits 48-63, all 32 bits of p2 into bits 16-47 and the low 16 bits of p3 into
    // bits 0-15; p1=1, p2=2, p3=3 gives 0x0001000000020003 before the XOR with key.
    long k = key ^ ((((long) p1)<<48) | (((long) p2)<<32)>>>16 | (((long) p3)<<48)>>>48);

    try {
      switch(p5) {
        case 1: return lookupString(28466, 0x4f04b724c41da3a6L^k);
        case 4: return lookupString(25456, 0x3fcb92c57f5d2fe5L^k);
        case 5: return lookupString(32505, 0x650d84880fefb26fL^k);
        case 6: return lookupString(12758, 0x1ec662a6bfe97d41L^k);
        case 7: return lookupString(25356, 0x22a737f3924baf9cL^k);
        case 8: return lookupString(23681, 0x6198220d4ef79010L^k);
        case 9: return lookupString(23655, 0x58acfb51ac9290f5L^k);
        case 10: return lookupString(15572, 0x7ec3dcc5308df047L^k);
        case 11: return lookupString(7012, 0x6eea6d2907c557f8L^k);
      }
    } catch(IllegalArgumentException e) {
      // unwrap returns its argument, so this rethrows the same exception.
      throw unwrap(e);
    }

    // Any p5 without a case, such as 0, 2 or 3, ends here; the message prefix is itself a
    // decrypted entry.
    throw new IllegalArgumentException(lookupString(7500, 0x6a80e52b6f44d1d1L^k) + p5);
  }

  private static IllegalArgumentException unwrap(IllegalArgumentException e) {
    return e;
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
        chars[pos++] = (char)(((char)(ch&31)<<6)|(char)(b[++i]&63));
      }
      else if (i < l-2) {
        chars[pos++] = (char)(((char)(ch&15)<<12)|(char)(b[++i]&63)<<6|(char)(b[++i]&63));
      }
    }
    return new String(chars, 0, pos);
  }

  private static String lookupString(int id, long k) {
    try {
      // The low 15 bits of k, XORed with id and a constant, give the index; it must land in 0..9
      // or the array access throws, which sneakyThrow passes on.
      int i = id ^ ((int)(k&0x7fff) ^ 0x303f);

      if (cache[i]==null) {
        byte[] seed;
        SecretKey k2;
        DESKeySpec descks;

        Object[] objs;
        try {
          Long tid = Thread.currentThread().getId();
          objs = (Object[])threadCiphers.get(tid);
          if (objs==null) {
            objs = new Object[3];
            objs[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            objs[1] = SecretKeyFactory.getInstance("DES");
            objs[2] = new IvParameterSpec(new byte[8]);

            threadCiphers.put(tid, objs);
          }
        }
        catch(Exception e) {
          throw new RuntimeException("com/intellij/I/h/e", e);
        }

        seed = new byte[8];
        // The per-entry DES key is k in big-endian byte order, so each case's constant yields its
        // own key.
        seed[0] = (byte)(k >>> 56);
        for (int pos = 1; pos < 8; pos++) {
          seed[pos] = (byte)(k << pos*8 >>> 56);
        }
        descks = new DESKeySpec(seed);
        k2 = ((SecretKeyFactory)objs[1]).generateSecret(descks);
        ((javax.crypto.Cipher)objs[0]).init(Cipher.DECRYPT_MODE, k2, (IvParameterSpec)objs[2]);
        // ISO8859-1 turns each char of the first-layer result back into one byte for the second
        // decryption.
        byte[] s = strings[i].getBytes("ISO8859-1");
        cache[i] = toStringFromBytes(((javax.crypto.Cipher)objs[0]).doFinal(s));
      }

      return cache[i];
    } catch(Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
