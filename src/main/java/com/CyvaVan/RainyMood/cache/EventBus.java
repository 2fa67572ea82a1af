/*
 * Holds one Otto bus, created eagerly and shared process-wide, so all posters and subscribers go
 * through getInstance to reach the same instance.
 */
package com.CyvaVan.RainyMood.cache;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class EventBus
{
    private static EventBus _instance = new EventBus();

    /**
     * ThreadEnforcer.MAIN makes Otto reject posts and registrations made off the main thread.
     */
    public Bus bus = new Bus(ThreadEnforcer.MAIN);

    private EventBus()
    {
    }

    public static EventBus getInstance()
    {
        return _instance;
    }

    public final void post(Object event)
    {
        bus.post(event);
    }
}
