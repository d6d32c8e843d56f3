// Stand-in for NeoForge's FMLPaths: the config folder, config/ under the working folder or the fml.configDir property.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("fml.configDir", "config")).toAbsolutePath();
    }
}
