/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.beltato.client.push.common;

public class ConsultNumberCount {

}
