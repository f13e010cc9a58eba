// Stand-in for net.neoforged.fml.event.lifecycle.ParallelDispatchEvent (FML): setup event whose enqueued work runs on the main thread.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
}
