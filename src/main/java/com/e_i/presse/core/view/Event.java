package com.e_i.presse.core.view;

/**
 * A value handed out through a LiveData that should be acted on once: the first
 * {@link #getContentIfNotHandled()} gets it, later ones get null; {@link #peekContent()} always
 * gets it.
 */
public class Event<T> {

    private final T content;
    private boolean hasBeenHandled;

    public Event(T content) {
        this.content = content;
    }

    public synchronized T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    public T peekContent() {
        return content;
    }

    public boolean hasBeenHandled() {
        return hasBeenHandled;
    }
}
