// Stand-in example of the host's part (not a class of the game): draws the open screen or a block entity's renderer into the recorders and lists what was drawn.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.RecordingVertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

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

    static List<String> blockEntity(Minecraft minecraft, BlockPos pos) {
        BlockEntity be = minecraft.level.getBlockEntity(pos);
        if (be == null) throw new IllegalArgumentException("no block entity at " + TextGame.p(pos));
        RecordingBufferSource buffers = new RecordingBufferSource();
        int items = minecraft.getItemRenderer().rendered.size();
        boolean drawn = minecraft.getBlockEntityRenderDispatcher().render(be, 0.0F, new PoseStack(), buffers);
        List<String> lines = new ArrayList<>();
        if (!drawn) lines.add("no renderer for " + TextGame.p(pos));
        lines.addAll(buffers(buffers));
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
