package com.jetbrains.beans;

import java.util.HashMap;
import java.util.Map;

/** The entity table {@link HtmlEscaper} stores in its delegate: names to codes and back; -1 marks an unknown name. */
class EntityHelper implements EscaperDelegate {
    private final Map<String, Integer> codes = new HashMap<>();
    private final Map<Integer, String> names = new HashMap<>();

    @Override
    public void add(char keyHigh, int keyMiddle, short keyLow, String name, int code) {
        codes.put(name, code);
        names.put(code, name);
    }

    @Override
    public String name(long key, int code) {
        return names.get(code);
    }

    @Override
    public int value(char keyHigh, int keyMiddle, short keyLow, String name) {
        Integer code = codes.get(name);
        return code == null ? -1 : code;
    }
}
