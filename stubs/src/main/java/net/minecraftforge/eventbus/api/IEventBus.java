/* Stand-in for Forge's IEventBus. */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Subscribes the static @SubscribeEvent methods of a class. */
    void register(Class<?> target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Delivers the event to each listener whose event type accepts it. */
    void post(Event event);
}
