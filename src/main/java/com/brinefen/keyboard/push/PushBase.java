/*
 * Declares an empty class with no fields, methods or behavior of its own.
 */
package com.brinefen.keyboard.push;

public class PushBase {
}
