/*
 * Declares an empty public class with no members.
 */
package com.beltato.client.system;

public class dddd {
}
