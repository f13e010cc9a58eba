/*
 * Holds a cover block's primary material id and a MicroCoverStorage for covers on other faces, and
 * saves both under one NBT tag that is also used for client sync. Server-side changes call
 * forceClientRefresh, which sends a block update and a MicroCoverSyncPayload to players tracking
 * the chunk. A payload that arrives before the client entity exists is parked with queueClientTag
 * and applied in onLoad. When newer data from the vanilla update packet or update tag is loaded,
 * it clears any parked tag so stale data cannot overwrite it.
 */
package com.lanbetec.blitz;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class MicroCoverBlockEntity extends BlockEntity implements CoverableBlockEntity {
    /**
     * Sync tags that arrive before the client entity exists are parked here and applied in onLoad,
     * unless newer data reaches the entity first.
     * The map is keyed only by position.
     */
    private static final Map<BlockPos, CompoundTag> CLIENT_PENDING_TAGS = new HashMap<>();

    /**
     * Smooth stone is used until setBlockId runs, and it stays when a loaded tag has no
     * cover_block entry.
     */
    private String blockId = "minecraft:smooth_stone";
    private final MicroCoverStorage coverStorage = new MicroCoverStorage(this);

    public MicroCoverBlockEntity(BlockPos pos, BlockState state) {
        super(BlitzMod.MICRO_COVER_BLOCK_ENTITY.get(), pos, state);
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        // A null or blank id is ignored, and the previous material is kept.
        if (blockId == null || blockId.isBlank()) {
            return;
        }
        this.blockId = blockId;
        setChanged();
        // The change is saved and pushed to clients at once.
        forceClientRefresh();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null && level.isClientSide) {
            // The parked tag is removed as it is read, so it is applied at most once.
            CompoundTag pendingTag = CLIENT_PENDING_TAGS.remove(worldPosition);
            if (pendingTag != null) {
                applyClientTag(pendingTag, level.registryAccess());
            }
        }
    }

    public ItemStack createDrop(BlockState state) {
        // Thickness comes from the state and defaults to 8 when the state has no PIXELS property.
        int pixels = state.hasProperty(MicroCoverBlock.PIXELS) ? state.getValue(MicroCoverBlock.PIXELS) : 8;
        return MicroCoverItem.createCoverStack(blockId, pixels, 1);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("cover_block", blockId);
        coverStorage.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without cover_block keeps the current material instead of resetting it.
        if (tag.contains("cover_block")) {
            blockId = tag.getString("cover_block");
        }
        coverStorage.load(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full save data, so clients receive the material and every extra
        // cover.
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(
            Connection connection,
            ClientboundBlockEntityDataPacket pkt,
            HolderLookup.Provider lookupProvider) {
        CompoundTag tag = pkt.getTag();
        // An empty tag is ignored, so a bare packet cannot wipe the client's covers.
        if (!tag.isEmpty()) {
            loadAdditional(tag, lookupProvider);
            syncClientRender();
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        if (!tag.isEmpty()) {
            loadAdditional(tag, lookupProvider);
            syncClientRender();
        }
    }

    @Override
    public boolean addCover(Direction face, @Nullable String blockId, int pixels) {
        // The primary slab already occupies its face, so an extra cover there is refused.
        if (face == getBlockState().getValue(MicroCoverBlock.FACING)) {
            return false;
        }
        return coverStorage.addCover(face, blockId, pixels);
    }

    @Override
    public boolean hasCover(Direction face) {
        return coverStorage.hasCover(face);
    }

    @Override
    public ItemStack removeCover(Direction face) {
        return coverStorage.removeCover(face);
    }

    @Override
    @Nullable
    public String getCoverBlockId(Direction face) {
        return coverStorage.getCoverBlockId(face);
    }

    @Override
    public int getCoverPixels(Direction face) {
        return coverStorage.getCoverPixels(face);
    }

    @Override
    public List<ItemStack> removeCovers() {
        return coverStorage.removeCovers();
    }

    @Override
    public ModelData getModelData() {
        return MicroCoverModelDataHelper.buildModelData(this);
    }

    private void syncClientRender() {
        // Newer data has arrived, so a tag parked before this entity existed must not undo it in onLoad.
        CLIENT_PENDING_TAGS.remove(worldPosition);
        // The model data is rebuilt, and a block update makes the client re-render with the loaded
        // covers.
        requestModelDataUpdate();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public void forceClientRefresh() {
        requestModelDataUpdate();
        // On the server, the entity is saved, a block update is sent, and the custom payload goes
        // to every player tracking the chunk. On the client, the block is only re-rendered.
        if (level instanceof ServerLevel serverLevel) {
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            PacketDistributor.sendToPlayersTrackingChunk(
                    serverLevel,
                    new ChunkPos(worldPosition),
                    new MicroCoverSyncPayload(worldPosition, getUpdateTag(serverLevel.registryAccess())));
        } else if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public void applyClientTag(CompoundTag tag, HolderLookup.Provider registries) {
        // A null or empty tag is ignored.
        if (tag == null || tag.isEmpty()) {
            return;
        }
        loadAdditional(tag, registries);
        syncClientRender();
    }

    public static void queueClientTag(BlockPos pos, CompoundTag tag) {
        // The position is made immutable so a mutable key cannot shift, and the tag is copied. A
        // later tag for the same position replaces the earlier one.
        CLIENT_PENDING_TAGS.put(pos.immutable(), tag.copy());
    }
}
