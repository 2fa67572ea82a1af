package com.CyvaVan.RainyMood.cache;

import com.a.a.i;

/**
 * Single instance created eagerly; post forwards every event to the same bus field.
 */
public final class EventBus
{
    private static EventBus _instance = new EventBus();

    public com.a.a.b bus = new com.a.a.b(i.b);

    private EventBus()
    {
    }

    public static EventBus getInstance()
    {
        return _instance;
    }

    public final void post(Object event)
    {
        bus.b(event);
    }
}
