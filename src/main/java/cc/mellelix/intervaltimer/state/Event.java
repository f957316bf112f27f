/*
 * Hands a wrapped value out once: the first getContentIfNotHandled call returns it, and every
 * later call returns null.
 */
package cc.mellelix.intervaltimer.state;

public class Event<T> {
    private final T content;
    private boolean handled;
    public Event(T content) {
        this.content = content;
    }
    public T getContentIfNotHandled() {
        return handled ? null : (handled = true) ? content : content;
    }
}
