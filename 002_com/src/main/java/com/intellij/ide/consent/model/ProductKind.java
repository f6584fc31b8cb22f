package com.intellij.ide.consent.model;

/** The kind of product a licence event is about. */
public interface ProductKind {
}
