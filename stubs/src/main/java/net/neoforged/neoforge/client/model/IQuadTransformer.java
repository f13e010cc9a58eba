// Stand-in for net.neoforged.neoforge.client.model.IQuadTransformer (NeoForge): offsets into a baked quad's packed vertex data.
package net.neoforged.neoforge.client.model;

public interface IQuadTransformer {
    int COLOR = 3;
    int UV0 = 4;
}
