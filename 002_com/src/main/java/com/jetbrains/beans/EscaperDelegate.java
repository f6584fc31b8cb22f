package com.jetbrains.beans;

/** The entity table behind {@link HtmlEscaper}: entity names and the character codes they stand for. */
interface EscaperDelegate {
    void add(char keyHigh, int keyMiddle, short keyLow, String name, int code);

    String name(long key, int code);

    int value(char keyHigh, int keyMiddle, short keyLow, String name);
}
