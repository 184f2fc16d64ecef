package lib.core.common.callback;

/**
 * A generic callback with two free arguments.
 */
public interface Callback<T> {

    T onResult(Object obj0, Object obj1);
}
