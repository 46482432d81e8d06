// Stand-in for Fabric Loader's client entrypoint type: the entrypoint that fabric.mod.json names under "client".
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
