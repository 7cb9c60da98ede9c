/*
 * Holds a fixed array of six attribute resource ids as literal integers.
 */
package com.bramerel.translate.master;

public final class AttrIds {
  // Attribute resource ids
  public static final int[] attrs = {
          2130903449, 2130903450, 2130903596, 2130903600, 2130903603, 2130903605
  };
}
