// Stand-in for NeoForge (net.neoforged.fml.loading.FMLPaths): the game's folders. CONFIGDIR is
// "config" under the working directory, or the folder the system property fml.configDir names.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("fml.configDir", "config")).toAbsolutePath();
    }
}
