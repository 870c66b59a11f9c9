/*
 * A checked exception carrying a message, which DeviceIdentity.cipherBytes catches separately.
 */
package com.torvibex.phrasebook.guard;

public final class GuardException extends java.lang.Exception {
    public GuardException(String what) {
        super(what);
    }
}
