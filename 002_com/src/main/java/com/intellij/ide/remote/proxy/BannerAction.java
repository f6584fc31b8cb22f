package com.intellij.ide.remote.proxy;

/** A banner action: its label and what it performs with the model's holder for the place it was invoked from. */
public record BannerAction(String label, Handler handler) {
  public interface Handler {
    void perform(Object holder);
  }
}
