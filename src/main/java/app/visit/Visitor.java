/*
 * A callback that receives each visited value as a plain Object, so implementations must check the
 * type themselves.
 */
package app.visit;

public interface Visitor {
  void visit(Object value);
}
