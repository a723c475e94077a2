/*
 * Adapts any iterator into one that yields Visitable items by wrapping each element in a new
 * ValueElement; hasNext and remove go straight to the source.
 */
package app.iterate;

import app.visit.Visitable;

import java.util.Iterator;

public class WrappingIterator<T> implements Iterator<Visitable> {
  private Iterator<T> source;

  public WrappingIterator(Iterator<T> s) {
    source = s;
  }

  @Override
  public boolean hasNext() {
    return source.hasNext();
  }

  @Override
  public Visitable next() {
    return new ValueElement<T>(source.next());
  }

  @Override
  public void remove() {
    source.remove();
  }

}
