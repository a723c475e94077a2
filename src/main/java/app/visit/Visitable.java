/*
 * Declares accept, through which an implementation is handed a Visitor to call.
 */
package app.visit;

public interface Visitable {
  void accept(Visitor v);
}
