/*
 * Client-only Fabric data-generation entrypoint that sets up a single data pack.
 */
package me.zalritor.casinox.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

@Environment(EnvType.CLIENT)
public class CasinoxDataGenerator implements DataGeneratorEntrypoint {
  @Override
  public void onInitializeDataGenerator(FabricDataGenerator dataGen) {
    // No providers are added to this pack, so it generates no data.
    dataGen.createPack();
  }
}
