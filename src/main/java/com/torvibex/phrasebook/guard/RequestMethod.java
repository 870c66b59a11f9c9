/*
 * Lists the request methods GuardRequest accepts, and getUrl supports only HTTP_GET.
 */
package com.torvibex.phrasebook.guard;

public enum RequestMethod {
    HTTP_GET;
}
