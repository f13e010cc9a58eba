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

    static List<String> screen(Minecraft minecraft) {
        if (minecraft.screen == null) throw new IllegalStateException("no screen is open");
        GuiGraphics graphics = new GuiGraphics();
        minecraft.screen.render(graphics, 0, 0, 0.0F);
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
        for (Map.Entry<RenderType, RecordingVertexConsumer> e : buffers.buffers.entrySet()) {
            lines.add(e.getKey() + ": " + e.getValue().quadCount() + " quads");
        }
        minecraft.getItemRenderer().rendered.stream().skip(items).forEach(r -> lines.add("item " + r));
        return lines;
    }
}
