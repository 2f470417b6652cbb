/*
 * Hytale server stand-in: the worlds and the players online in them.
 */
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.AddReason;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.entity.UUIDComponent;
import com.hypixel.hytale.server.core.entity.movement.MovementStatesComponent;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joml.Vector3d;

public final class Universe {

    private static final Universe UNIVERSE = new Universe();

    private final List<World> worlds = new CopyOnWriteArrayList<>();
    private final Map<UUID, PlayerRef> players = new ConcurrentHashMap<>();

    public static Universe get() {
        return UNIVERSE;
    }

    public World addWorld(String name) {
        World world = new World(name);
        worlds.add(world);
        return world;
    }

    /** Spawns the player's entity in the world, standing at the position and not crouching. */
    public PlayerRef addPlayer(UUID uuid, World world, Vector3d position) {
        Holder<EntityStore> holder = EntityStore.REGISTRY.newHolder();
        holder.putComponent(UUIDComponent.getComponentType(), new UUIDComponent(uuid));
        holder.putComponent(MovementStatesComponent.getComponentType(), new MovementStatesComponent(false));
        PlayerRef playerRef = new PlayerRef(world.getEntityStore().getStore().addEntity(holder, AddReason.SPAWN),
                new Transform(position, new Vector3f(0, 0, 0)));
        players.put(uuid, playerRef);
        return playerRef;
    }

    public PlayerRef getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    public void shutdown() throws InterruptedException {
        players.clear();
        for (World world : worlds) {
            world.stop();
        }
        worlds.clear();
    }
}
