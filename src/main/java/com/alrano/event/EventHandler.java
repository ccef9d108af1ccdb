/*
 * Handlers sit in a plain list, so one added twice runs twice and none can be removed singly;
 * clear drops them all.
 */
package com.alrano.event;

import java.util.ArrayList;
import java.util.List;

/**
 * An event: the handlers added to it run in the order they were added each time it is raised.
 */
public class EventHandler {

    public interface Action {
        void execute(Object sender, Object arg);
    }

    List<Action> actions = new ArrayList<>();

    public void add(Action action) {
        actions.add(action);
    }

    /**
     * Handlers run on the caller's thread, and an exception from one stops those after it.
     */
    public void invoke(Object sender, Object arg) {
        for (Action action : actions) {
            action.execute(sender, arg);
        }
    }

    public void clear() {
        actions.clear();
    }
}
