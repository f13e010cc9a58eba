// Stand-in for net.neoforged.fml.event.IModBusEvent (FML): marker for events posted on a mod's bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
