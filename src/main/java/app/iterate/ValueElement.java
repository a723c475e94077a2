/*
 * Holds one value so that a visitor can receive it: accept hands the raw value to visit.
 */
package app.iterate;

import app.visit.Visitable;
import app.visit.Visitor;

public class ValueElement<T> implements Visitable {
  private T value;

  public ValueElement(T value) {
    this.value = value;
  }

  @Override
  public void accept(Visitor v) {
    v.visit(value);
  }

}
