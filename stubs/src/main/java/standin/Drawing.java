// Stand-in example of the host's part (not a class of the game): draws the open screen, a block (its model and its block entity's renderer) or an entity into the recorders and lists what was drawn.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.RecordingVertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

final class Drawing {
    private Drawing() {
    }

    static List<String> screen(Minecraft minecraft, int mouseX, int mouseY) {
        if (minecraft.screen == null) throw new IllegalStateException("no screen is open");
        GuiGraphics graphics = new GuiGraphics();
        minecraft.screen.render(graphics, mouseX, mouseY, 0.0F);
        List<String> lines = new ArrayList<>();
        lines.add("screen " + minecraft.screen.getTitle().getString());
        for (GuiGraphics.Call call : graphics.calls) lines.add(call.toString());
        return lines;
    }

    /** The block as the chunk renderer draws it (its model, with the level's model data), then its block entity's renderer. */
    static List<String> block(Minecraft minecraft, BlockPos pos) {
        ClientLevel level = minecraft.level;
        BlockState state = level.getBlockState(pos);
        List<String> lines = new ArrayList<>();
        if (state.getRenderShape() == RenderShape.MODEL) {
            BakedModel model = minecraft.getBlockRenderer().getBlockModel(state);
            ModelData data = model.getModelData(level, pos, state, level.getModelData(pos));
            RecordingBufferSource buffers = new RecordingBufferSource();
            Set<String> sprites = new LinkedHashSet<>();
            int light = BlockEntityRenderDispatcher.lightAt(level, pos);
            for (RenderType type : model.getRenderTypes(state, RandomSource.create(42L), data).asList()) {
                minecraft.getBlockRenderer().getModelRenderer().renderModel(new PoseStack().last(), buffers.getBuffer(type), state, model, 1.0F, 1.0F, 1.0F,
                        light, OverlayTexture.NO_OVERLAY, data, type);
                for (Direction side : ModelBlockRenderer.SIDES) {
                    model.getQuads(state, side, RandomSource.create(42L), data, type).forEach(q -> sprites.add(q.getSprite().contents().name().toString()));
                }
            }
            buffers(buffers).forEach(l -> lines.add("model " + l));
            if (!sprites.isEmpty()) lines.add("sprites " + String.join(", ", sprites));
        }
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null) lines.addAll(drawn(minecraft, buffers -> minecraft.getBlockEntityRenderDispatcher().render(be, 0.0F, new PoseStack(), buffers)));
        if (lines.isEmpty()) lines.add("nothing drawn at " + TextGame.p(pos));
        return lines;
    }

    /** The entity with the renderer the dispatcher gives for it, layers included. */
    static List<String> entity(Minecraft minecraft, Entity entity) {
        List<String> lines = drawn(minecraft, buffers -> minecraft.getEntityRenderDispatcher().render(entity, 0.0F, new PoseStack(), buffers));
        if (lines.isEmpty()) lines.add("nothing drawn for " + entity.getId());
        return lines;
    }

    /** What one renderer drew: its buffers and the items it had the item renderer draw. */
    private static List<String> drawn(Minecraft minecraft, Consumer<RecordingBufferSource> render) {
        RecordingBufferSource buffers = new RecordingBufferSource();
        int items = minecraft.getItemRenderer().rendered.size();
        render.accept(buffers);
        List<String> lines = buffers(buffers);
        minecraft.getItemRenderer().rendered.stream().skip(items).forEach(r -> lines.add("item " + r));
        return lines;
    }

    /** Each buffer drawn into with its quads and the bounds of what it got, so a turn, a level or a box can be read. */
    static List<String> buffers(RecordingBufferSource buffers) {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<RenderType, RecordingVertexConsumer> e : buffers.buffers.entrySet()) {
            float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
            float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            for (RecordingVertexConsumer.Vertex v : e.getValue().vertices) {
                float[] xyz = {v.x, v.y, v.z};
                for (int i = 0; i < 3; i++) {
                    min[i] = Math.min(min[i], xyz[i]);
                    max[i] = Math.max(max[i], xyz[i]);
                }
            }
            lines.add(String.format("%s: %d quads from (%.3f, %.3f, %.3f) to (%.3f, %.3f, %.3f)", e.getKey(), e.getValue().quadCount(),
                    min[0], min[1], min[2], max[0], max[1], max[2]));
        }
        return lines;
    }
}
