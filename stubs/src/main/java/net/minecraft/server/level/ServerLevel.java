// Stand-in for net.minecraft.server.level.ServerLevel (Minecraft): the server's level; adds scheduled and random block ticks, the server link, and records particles sent to players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    /** Vanilla's default randomTickSpeed: picks per 16x16x16 section per tick. */
    public static final int RANDOM_TICK_SPEED = 3;

    private final MinecraftServer server;
    public final List<SentParticles> sentParticles = new ArrayList<>();

    public record SentParticles(ParticleOptions options, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
    }

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e instanceof ServerPlayer p && !p.isRemoved()) list.add(p);
        }
        return list;
    }

    /** Recorded; returns how many players it would reach. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(options, x, y, z, count, xDist, yDist, zDist, speed));
        return players().size();
    }

    /** The server draws no particles (vanilla's ServerLevel.addParticle does nothing). */
    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** Server tick order: time, scheduled block ticks, random ticks, entities, block entities. */
    @Override
    public void tick() {
        tickTime();
        runBlockTicks();
        tickRandomBlocks();
        tickEntities();
        tickBlockEntities();
    }

    private void runBlockTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        for (ScheduledTick t : scheduledTicks) {
            if (t.dueTick() <= getGameTime()) due.add(t);
        }
        due.sort(Comparator.comparingLong(ScheduledTick::dueTick));
        scheduledTicks.removeAll(due);
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), random);
        }
    }

    /** Each changed position holding a randomly ticking block gets a random tick with vanilla's odds (3 in 4096 per tick). */
    private void tickRandomBlocks() {
        for (Map.Entry<BlockPos, BlockState> e : getChangedBlocks().entrySet()) {
            if (!e.getValue().isRandomlyTicking()) continue;
            if (random.nextInt(4096) < RANDOM_TICK_SPEED) {
                BlockState now = getBlockState(e.getKey());
                if (now == e.getValue()) now.randomTick(this, e.getKey(), random);
            }
        }
    }
}
