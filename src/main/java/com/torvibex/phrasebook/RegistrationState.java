/*
 * Three registration states, named demo, ok and super, in that declared order.
 */
package com.torvibex.phrasebook;

enum RegistrationState
{
    regDemo, regOk, regSuper;
}
