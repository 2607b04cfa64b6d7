/*
 * Declares a public class that has no members of its own.
 */
package com.selrelio.util;

public class SaveShareData {
}
