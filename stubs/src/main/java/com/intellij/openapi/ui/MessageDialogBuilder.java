// Stand-in for the IDE's message dialog builder (host API, not fetched): only the members this project calls.
// A headless host has no one to press a button: the message is logged and show() returns no button (null).
package com.intellij.openapi.ui;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.awt.Component;

public abstract class MessageDialogBuilder {
  public static final class Message extends MessageDialogBuilder {
    private final String title;
    private final String message;

    public Message(String title, String message) {
      this.title = title;
      this.message = message;
    }

    public Message buttons(String... buttons) {
      return this;
    }

    public String show(Project project, Component parent) {
      Logger.getInstance(MessageDialogBuilder.class).info(title + ": " + message + " (no answer)");
      return null;
    }
  }
}
