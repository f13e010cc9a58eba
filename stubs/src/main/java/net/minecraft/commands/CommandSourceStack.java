// Stand-in for net.minecraft.commands.CommandSourceStack (Minecraft): who runs a command (entity, level, permission level); records the replies.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    // Replies as the player would see them in chat (failures in red).
    private final List<Component> messages = new ArrayList<>();
    @Nullable
    private final Entity entity;
    private final ServerLevel level;
    private final int permissionLevel;

    public CommandSourceStack(@Nullable Entity entity, ServerLevel level, int permissionLevel) {
        this.entity = entity;
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * allowLogging is ignored here and the reply is only appended to messages; in Minecraft a true
     * value also lets the feedback be broadcast to other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        messages.add(message.get());
    }

    public void sendFailure(Component message) {
        messages.add(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    public List<Component> messages() {
        return messages;
    }
}
