/*
 * Result of a dictionary load: a general failure, a failure raised while opening through the
 * native layer, or no error.
 */
package com.torvibex.phrasebook;

public enum ErrorCode
{

    ERROR_COMMON, ERROR_JNI, ERROR_NO;

}
