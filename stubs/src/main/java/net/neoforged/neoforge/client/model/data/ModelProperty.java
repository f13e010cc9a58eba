// Stand-in for net.neoforged.neoforge.client.model.data.ModelProperty (NeoForge): an identity key into ModelData.
package net.neoforged.neoforge.client.model.data;

public class ModelProperty<T> {
}
