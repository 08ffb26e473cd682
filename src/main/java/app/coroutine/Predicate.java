/*
 * Abstract yes-or-no check that subclasses implement for any object value.
 */
package app.coroutine;

public abstract class Predicate {

	public abstract boolean test(Object value);
}
