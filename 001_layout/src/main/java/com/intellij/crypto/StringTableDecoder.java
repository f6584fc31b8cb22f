/*
 * Maps an id from 0 to 7 to a string, decrypting it in two DES layers on first request and caching
 * it. Class loading derives key from KeyChain, decrypts two chunked texts whose first chunks are
 * 32 chars into the nine-entry strings table, and sizes cache to match. decode XORs its k argument
 * with key, and each case mixes that with its own constant before lookupString turns id into an
 * index and decrypts.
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
public class StringTableDecoder {
  private final static long key;

  private static final String[] strings;
  private final static String[] cache;

  // per-thread cipher objects, created on first use
  private final static Map threadCiphers;

  static {
    key = KeyChain.create(5738448136255408427L, 7626075508858463725L, null).deriveKey(216732409956531L);

    threadCiphers = new HashMap(13);

    try {
      // The load-time DES key is key XOR a constant, split into bytes from high to low; the cipher
      // is CBC with an all-zero IV and PKCS5 padding.
      long seed = key ^ 0x4283f423acbdL;
      Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory f = SecretKeyFactory.getInstance("DES");
      byte[] k = new byte[8];
      k[0] = (byte)(seed >>> 56);
      for (int pos = 1; pos < 8; pos++) {
        k[pos] = (byte)(seed << pos*8 >>> 56);
      }
      SecretKey k2 = f.generateSecret(new DESKeySpec(k));
      c.init(Cipher.DECRYPT_MODE, k2, new IvParameterSpec(new byte[8]));

      String[] ss = new String[9];
      int pos = 0;

      // the first chunk has a fixed length, each later one is preceded by its length character
      String s = "";
      int ll = s.length();
      // With len 32, the first pass decrypts chars 0..31 and j becomes 32; the char there gives
      // the next length, and the next pass starts at 33.
      int len = 32;
      for (int j = -1; ; ) {
        j++;
        ss[pos++] = toStringFromBytes(c.doFinal(s.substring(j, j+len).getBytes("ISO8859-1"))).intern();
        if ((j += len) >= ll) {
          break;
        }
        len = s.charAt(j);
      }

      s = "";
      ll = s.length();
      len = 32;
      for (int j = -1; ; ) {
        j++;
        ss[pos++] = toStringFromBytes(c.doFinal(s.substring(j, j+len).getBytes("ISO8859-1"))).intern();
        if ((j += len) >= ll) {
          break;
        }
        len = s.charAt(j);
      }

      strings = ss;
      cache = new String[9];
    } catch(Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static String decode(int id, long k) {
    // The caller's k and the class key both feed the per-entry key, so a different k changes both
    // the index and the DES key.
    k ^= key;

    try {
      switch(id) {
        case 0: return lookupString(21099, 0x2aa545d24fb3444cL^k);
        case 1: return lookupString(1374, 0x45d3901d1d09937aL^k);
        case 2: return lookupString(20218, 0x444c5e2c910458d9L^k);
        case 3: return lookupString(21823, 0x7fceb4ef4b42c319L^k);
        case 4: return lookupString(4654, 0x79d68abe5cce840cL^k);
        case 5: return lookupString(13011, 0x7788b5151414a4f6L^k);
        case 6: return lookupString(15808, 0x3ee149d097172be1L^k);
        case 7: return lookupString(12167, 0xa25eb07dfa239a7L^k);
      }
    } catch(IllegalArgumentException e) {
      throw unwrap(e);
    }

    // Ids outside 0..7, including negatives, reach this throw; its message prefix is itself a
    // decrypted entry.
    throw new IllegalArgumentException(lookupString(31077, 0x492ad2ec61926f4aL^k) + id);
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
        // Three-byte form, taken only when two more bytes follow: 0xE2 0x82 0xAC gives
        // (2<<12)|(2<<6)|0x2C = 8364; a lead byte of 224 or above nearer the end is dropped.
        chars[pos++] = (char)(((char)(ch&15)<<12)|(char)(b[++i]&63)<<6|(char)(b[++i]&63));
      }
    }
    return new String(chars, 0, pos);
  }

  private static String lookupString(int id, long k) {
    try {
      // XOR undoes itself, so the index is 3 exactly when (k & 0x7fff) equals id ^ 0x57c6 ^ 3;
      // results outside 0..8 make the array access throw.
      int i = id ^ ((int)(k&0x7fff) ^ 0x57c6);

      if (cache[i]==null) {
        byte[] seed;
        SecretKey k2;
        DESKeySpec descks;

        Object[] objs;
        try {
          // Lookups by the current thread id reuse that thread's cipher objects; a failure while
          // creating them is wrapped in a RuntimeException.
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
          throw new RuntimeException("com/intellij/I/h/f", e);
        }

        seed = new byte[8];
        seed[0] = (byte)(k >>> 56);
        for (int pos = 1; pos < 8; pos++) {
          seed[pos] = (byte)(k << pos*8 >>> 56);
        }
        descks = new DESKeySpec(seed);
        k2 = ((SecretKeyFactory)objs[1]).generateSecret(descks);
        ((javax.crypto.Cipher)objs[0]).init(Cipher.DECRYPT_MODE, k2, (IvParameterSpec)objs[2]);
        byte[] s = strings[i].getBytes("ISO8859-1");
        // Only the second-layer plaintext is cached here, not interned; the first layer was
        // interned at load time.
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
