package com.intellij.shared.facade;

/** A consumed allowance (such as a trial): whether it is exhausted and the date it started (read by key-based reflection). */
public interface ExhaustedAmountFacade {
}
