// Stand-in for net.minecraft.client.gui.GuiGraphics (Minecraft): records every blit, fill, item, text and tooltip drawn, with pose-applied positions.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    /** One drawing call; x and y are screen positions after the pose, detail says what was drawn. */
    public record Call(String kind, float x, float y, int width, int height, String detail) {
        @Override
        public String toString() {
            return String.format("%s at (%s, %s) %dx%d %s", kind, fmt(x), fmt(y), width, height, detail);
        }

        private static String fmt(float f) {
            return f == (int) f ? Integer.toString((int) f) : Float.toString(f);
        }
    }

    public final List<Call> calls = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    private void record(String kind, int x, int y, int width, int height, String detail) {
        Vector3f at = pose.last().pose().transformPosition(new Vector3f(x, y, 0.0F));
        calls.add(new Call(kind, at.x(), at.y(), width, height, detail));
    }

    public void blit(ResourceLocation texture, int x, int y, int uOffset, int vOffset, int width, int height) {
        blit(texture, x, y, (float) uOffset, (float) vOffset, width, height, 256, 256);
    }

    public void blit(ResourceLocation texture, int x, int y, float uOffset, float vOffset, int width, int height, int textureWidth, int textureHeight) {
        record("blit", x, y, width, height, texture + " uv(" + Call.fmt(uOffset) + ", " + Call.fmt(vOffset) + ") of " + textureWidth + "x" + textureHeight);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        int x0 = Math.min(minX, maxX);
        int y0 = Math.min(minY, maxY);
        record("fill", x0, y0, Math.abs(maxX - minX), Math.abs(maxY - minY), String.format("color %08X", color));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        record("item", x, y, 16, 16, stack.getCount() + " " + stack.getItem());
    }

    /** The stack count (when not 1) and, when the item shows one, its bar: width 0..13 and colour as the item gives them. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        if (stack.getCount() != 1) {
            record("count", x, y, 16, 16, Integer.toString(stack.getCount()));
        }
        if (stack.isBarVisible()) {
            // Only the coloured part of the bar is recorded, not the dark 13-wide backing the game
            // also fills under it.
            record("bar", x + 2, y + 13, stack.getBarWidth(), 1, String.format("of 13, color %06X", stack.getBarColor() & 0xFFFFFF));
        }
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        record("tooltip", mouseX, mouseY, font.width(text), font.lineHeight, "\"" + text.getString() + "\"");
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        // Only the hover name is shown, where the game's item tooltip lists every tooltip line of
        // the stack.
        renderTooltip(font, stack.getHoverName(), mouseX, mouseY);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        String string = text.getString();
        record("text", x, y, font.width(string), font.lineHeight, String.format("\"%s\" color %06X%s", string, color & 0xFFFFFF, dropShadow ? " shadow" : ""));
        return x + font.width(string) + (dropShadow ? 1 : 0);
    }
}
