// Stand-in for the IDE's statistics machine-id manager (host API, not fetched): only the members this project calls.
package com.intellij.internal.statistic.eventLog.fus;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;

public final class MachineIdManager {
  public static final MachineIdManager INSTANCE = new MachineIdManager();

  private MachineIdManager() {}

  /** This machine's id (systemd's machine-id, else the host name) hashed with the caller's purpose; null if none is known. */
  public String getAnonymizedMachineId(String purpose) {
    try {
      Path idFile = Path.of("/etc/machine-id");
      String id = Files.isReadable(idFile) ? Files.readString(idFile).trim() : InetAddress.getLocalHost().getHostName();
      if (id.isEmpty()) return null;
      MessageDigest sha = MessageDigest.getInstance("SHA-256");
      sha.update(purpose.getBytes(StandardCharsets.UTF_8));
      return HexFormat.of().formatHex(sha.digest(id.getBytes(StandardCharsets.UTF_8)));
    }
    catch (Exception e) {
      return null;
    }
  }
}
