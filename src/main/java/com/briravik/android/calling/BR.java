/*
 * Declares _all as 0, the only id that convertBrIdToString turns into a name.
 */
package com.briravik.android.calling;

public class BR {
  public static final int _all = 0;
}
