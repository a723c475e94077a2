/*
 * Walks any Java array, primitive arrays included, through reflection, boxing each element in
 * turn; the constructor rejects non-arrays, a null argument fails at getClass, and removal is
 * refused.
 */
package app.iterate;

import java.lang.reflect.Array;
import java.util.Iterator;

public class ArrayIterator implements Iterator<Object> {
  private final Object array;
  private       int    position = 0;

  public ArrayIterator(Object array) {
    if (!array.getClass().isArray()) {
      throw new IllegalArgumentException("not an array");
    }
    this.array = array;
  }

  @Override
  public boolean hasNext() {
    return position < Array.getLength(array);
  }

  @Override
  public Object next() {
    return Array.get(array, position++);
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("cannot remove items from an array");
  }
}
