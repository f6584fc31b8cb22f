package com.intellij.ide.invite.ui;

/** The control of a card switch (made by a keyed factory). */
interface SwitchControl {
}
