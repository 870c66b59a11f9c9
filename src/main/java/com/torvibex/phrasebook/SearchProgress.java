/*
 * Progress callbacks: a start signal, integer result reports and a stop signal.
 */
package com.torvibex.phrasebook;

public interface SearchProgress {
    void start();
    void report(int result);
    void stop();
}
