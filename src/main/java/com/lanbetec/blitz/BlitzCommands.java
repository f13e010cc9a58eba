/*
 * Registers an operator-only /blitz energy command whose max, clear, check and set subcommands map
 * to action codes 1 to 4. handleEnergyCommand first tries the energy capability of the item in the
 * player's main hand. Failing that, it ray-traces 10 blocks from the eye to find a known Blitz
 * machine. Either way it passes the storage, a display name and a type label to processEnergy,
 * which performs the action and reports the outcome in chat. The handler returns the brigadier
 * result: 1 when a target was found and 0 otherwise.
 */
package com.lanbetec.blitz;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class BlitzCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Action codes are 1 max, 2 clear, 3 check and 4 set. Only set uses amount, and integer(0)
        // rejects negative values while the command is parsed.
        dispatcher.register(net.minecraft.commands.Commands.literal("blitz")
                .requires(source -> source.hasPermission(2)) // Sadece OP izni olanlar (2 = OP)

                .then(net.minecraft.commands.Commands.literal("energy")
                        .then(net.minecraft.commands.Commands.literal("max")
                                .executes(context -> handleEnergyCommand(context.getSource(), 1, 0))
                        )
                        .then(net.minecraft.commands.Commands.literal("clear")
                                .executes(context -> handleEnergyCommand(context.getSource(), 2, 0))
                        )
                        .then(net.minecraft.commands.Commands.literal("check")
                                .executes(context -> handleEnergyCommand(context.getSource(), 3, 0))
                        )
                        .then(net.minecraft.commands.Commands.literal("set")
                                .then(net.minecraft.commands.Commands.argument("amount", IntegerArgumentType.integer(0))
                                        .executes(context -> handleEnergyCommand(context.getSource(), 4, IntegerArgumentType.getInteger(context, "amount")))
                                )
                        )
                )
        );
    }

    /**
     * Returns 1 whenever a target was found, even if processEnergy then refuses the action.
     * getPlayerOrException throws for a non-player source such as the console, and the catch below
     * turns that into a chat failure.
     */
    private static int handleEnergyCommand(CommandSourceStack source, int action, int amount) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            Level level = player.level();

            // 1. Önce Oyuncunun Elindeki Bataryayı Kontrol Et
            ItemStack heldItem = player.getMainHandItem();
            // The held item takes priority, so a player holding a powered item cannot reach the
            // block they are looking at.
            if (!heldItem.isEmpty()) {
                IEnergyStorage itemEnergy = heldItem.getCapability(Capabilities.EnergyStorage.ITEM);
                if (itemEnergy != null) {
                    processEnergy(source, itemEnergy, heldItem.getHoverName().getString(), "Taşınabilir Batarya", action, amount);
                    return 1;
                } else if (heldItem.getItem() instanceof SpringBatteryItem) {
                    source.sendFailure(net.minecraft.network.chat.Component.literal("§c[Blitz] §fBatarya tanındı ama BlitzMod.java içinde Capability (Yetenek) kaydı yok! Bu yüzden enerji okunamıyor."));
                    return 0;
                }
            }

            // 2. Oyuncunun Baktığı Makineyi (Blok Varlığını) Bul
            Vec3 eyePos = player.getEyePosition();
            Vec3 lookVec = player.getViewVector(1.0F);
            // The end point lies 10 blocks along the unit view vector. For example, looking
            // straight down from an eye height of 65.6 ends the ray at 55.6.
            Vec3 endPos = eyePos.add(lookVec.x * 10, lookVec.y * 10, lookVec.z * 10);

            // OUTLINE shapes are used and fluids are ignored, so aiming through water still
            // reaches the block behind it.
            BlockHitResult hitResult = level.clip(new net.minecraft.world.level.ClipContext(
                    eyePos, endPos, net.minecraft.world.level.ClipContext.Block.OUTLINE, net.minecraft.world.level.ClipContext.Fluid.NONE, player
            ));

            if (hitResult.getType() == HitResult.Type.BLOCK) {
                BlockPos pos = hitResult.getBlockPos();
                BlockEntity be = level.getBlockEntity(pos);

                if (be != null) {
                    // Each machine's storage is handed over directly, and setChanged afterwards
                    // marks the block entity dirty so the changed energy is saved with the chunk.
                    if (be instanceof BatteryStationBlockEntity station) {
                        processEnergy(source, station.energyStorage, "Evrensel Şarj İstasyonu", "Evrensel Şarj Havuzu", action, amount);
                        station.setChanged();
                        return 1;
                    } else if (be instanceof MaceratorBlockEntity macerator) {
                        processEnergy(source, macerator.energyStorage, "Öğütücü (Macerator)", "Düşük Voltaj Makinesi (16 BE paket)", action, amount);
                        macerator.setChanged();
                        return 1;
                    } else if (be instanceof MagmaFormerBlockEntity magmaFormer) {
                        processEnergy(source, magmaFormer.energyStorage, "Magma Former", "Düşük Voltaj Makinesi (16 BE paket)", action, amount);
                        magmaFormer.setChanged();
                        return 1;
                    } else if (be instanceof CalibellBlockEntity calibell) {
                        processEnergy(source, calibell.energyStorage, "Soğutucu (Calibell)", "Düşük Voltaj Makinesi (16 BE paket)", action, amount);
                        calibell.setChanged();
                        return 1;
                    } else if (be instanceof ElectricFurnaceBlockEntity electricFurnace) {
                        processEnergy(source, electricFurnace.energyStorage, "Elektrikli Fırın", "Düşük Voltaj Makinesi (16 BE paket)", action, amount);
                        electricFurnace.setChanged();
                        return 1;
                    } else if (be instanceof SolarPanelBlockEntity solar) {
                        processEnergy(source, solar.energyStorage, "Güneş Paneli", "Ham Orta Paket Üretici (64 BE darbe)", action, amount);
                        solar.setChanged();
                        return 1;
                    } else if (be instanceof TransformerBlockEntity transformer) {
                        String type = "LV Transformatör (MV -> LV)";
                        // The tier label comes from the buffer capacity: the MV buffer size means
                        // MV, the HV buffer size means HV, and any other capacity keeps the LV
                        // label.
                        if (transformer.energyStorage.getMaxEnergyStored() == BlitzBalance.MV_TRANSFORMER_BUFFER) {
                            type = "MV Transformatör (HV -> MV)";
                        } else if (transformer.energyStorage.getMaxEnergyStored() == BlitzBalance.HV_TRANSFORMER_BUFFER) {
                            type = "HV Transformatör (EV -> HV)";
                        }
                        processEnergy(source, transformer.energyStorage, "Transformatör", type, action, amount);
                        transformer.setChanged();
                        return 1;
                    } else if (be instanceof FuseBoxBlockEntity fuseBox) {
                        // Fuse box and cable storages are fetched with a null side; if that
                        // storage reports zero capacity, processEnergy refuses every action except
                        // check.
                        processEnergy(source, fuseBox.getEnergyStorage(null), "Sigorta Kutusu (Fuse Box)", "Gümrük Kapısı (Enerji Depolamaz)", action, amount);
                        return 1;
                    } else if (be instanceof CableBlockEntity cable) {
                        processEnergy(source, cable.getEnergyStorage(null), "İletken Kablo", "Şebeke Kablosu", action, amount);
                        cable.setChanged();
                        return 1;
                    }
                }
                // Reached when there is no block entity at the hit position or when its type is
                // none of the ones above.
                source.sendFailure(net.minecraft.network.chat.Component.literal("§e[Blitz] §fBaktığın blok bir Blitz enerji makinesi değil!"));
            } else {
                source.sendFailure(net.minecraft.network.chat.Component.literal("§c[Blitz] §fLütfen enerjisini değiştirmek istediğin makineye bak veya eline bir batarya al!"));
            }
        } catch (Exception e) {
            // Any exception ends up here, including the one thrown when a non-player runs the
            // command.
            source.sendFailure(net.minecraft.network.chat.Component.literal("Hata oluştu: " + e.getMessage()));
        }
        return 0;
    }

    /**
     * Performs one action on the storage and reports it. A storage with capacity 0 or less is
     * refused for every action except check.
     */
    private static void processEnergy(CommandSourceStack source, IEnergyStorage storage, String name, String type, int action, int amount) {
        if (storage.getMaxEnergyStored() <= 0 && action != 3) {
            source.sendFailure(net.minecraft.network.chat.Component.literal("§c[Blitz] §f" + name + " enerji depolayabilen bir blok değil, sadece içinden enerji geçer."));
            return;
        }

        if (action == 3) { // CHECK (Sorgulama)
            // Check only reads the storage: stored energy over capacity, plus the type label.
            source.sendSuccess(() -> net.minecraft.network.chat.Component.literal("§b[Blitz] Makine/Eşya: §f" + name + "\n§e⚡ Enerji: §f" + storage.getEnergyStored() + " / " + storage.getMaxEnergyStored() + " BE\n§6🔌 Tür/Voltaj: §f" + type), false);
        } else if (action == 1) { // MAX (Fullemek)
            // A BlitzEnergyStorage is set directly, with no transfer limits. Any other storage is
            // filled by repeated receiveEnergy calls until it is full or accepts nothing. For
            // example, a storage that takes 16 per call needs 63 calls to fill a capacity of 1000.
            if (storage instanceof BlitzEnergyStorage blitzStorage) {
                blitzStorage.setEnergy(blitzStorage.getMaxEnergyStored());
            } else {
                // Genel arayüz için: dolana ya da enerji kabul edilmeyene kadar doldur.
                int received;
                do {
                    received = storage.receiveEnergy(Integer.MAX_VALUE, false);
                } while (received > 0 && storage.getEnergyStored() < storage.getMaxEnergyStored());
            }
            source.sendSuccess(() -> net.minecraft.network.chat.Component.literal("§a[Blitz] §f" + name + " Enerjisi Fullendi! (" + storage.getEnergyStored() + " BE)"), false);
        } else if (action == 2) { // CLEAR (Sıfırlamak)
            if (storage instanceof BlitzEnergyStorage blitzStorage) {
                blitzStorage.setEnergy(0);
            } else {
                int extracted;
                do {
                    // Mirrors the fill loop, extracting until empty or until nothing more comes
                    // out.
                    extracted = storage.extractEnergy(Integer.MAX_VALUE, false);
                } while (extracted > 0 && storage.getEnergyStored() > 0);
            }
            source.sendSuccess(() -> net.minecraft.network.chat.Component.literal("§c[Blitz] §f" + name + " Enerjisi Sıfırlandı! (0 BE)"), false);
        } else if (action == 4) { // SET (Ayarlamak)
            if (storage instanceof BlitzEnergyStorage blitzStorage) {
                // The amount is clamped to capacity, so asking for 5000 on a 4000 buffer stores
                // 4000.
                blitzStorage.setEnergy(Math.min(amount, blitzStorage.getMaxEnergyStored()));
            } else {
                // Önce eski enerjiyi boşalt, sonra istenen miktarı ver.
                while (storage.getEnergyStored() > 0 && storage.extractEnergy(Integer.MAX_VALUE, false) > 0);
                int toGive = amount;
                // After draining, the amount is fed in chunks until it is all given or the storage
                // refuses more. The reply reads the real stored value, so it can show less than
                // the amount asked for.
                while (toGive > 0) {
                    int given = storage.receiveEnergy(toGive, false);
                    if (given == 0) break;
                    toGive -= given;
                }
            }
            source.sendSuccess(() -> net.minecraft.network.chat.Component.literal("§a[Blitz] §f" + name + " Enerjisi " + storage.getEnergyStored() + " BE olarak ayarlandı!"), false);
        }
    }
}
