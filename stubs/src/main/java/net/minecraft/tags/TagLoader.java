// Stand-in for Minecraft (net.minecraft.tags.TagLoader): reads the tag files data/<namespace>/tags/<registry>/<path>.json
// from every classpath root, as the game loads its own and the mods' data; the ids listed under "values" are the members.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.minecraft.resources.Identifier;

public final class TagLoader {
    private static final Map<TagKey<?>, Set<Identifier>> LOADED = new ConcurrentHashMap<>();

    private TagLoader() {
    }

    public static boolean contains(TagKey<?> tag, Identifier id) {
        return LOADED.computeIfAbsent(tag, TagLoader::load).contains(id);
    }

    private static Set<Identifier> load(TagKey<?> tag) {
        String file = "data/" + tag.location().getNamespace() + "/tags/" + tag.registry().identifier().getPath() + "/" + tag.location().getPath() + ".json";
        Set<Identifier> ids = new HashSet<>();
        try {
            for (URL url : Collections.list(TagLoader.class.getClassLoader().getResources(file))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    // Each value must be a plain id: a #tag reference or an {id, required} object,
                    // which Minecraft's tag files allow, throws here, and "replace" is ignored, so
                    // all files' values merge.
                    for (JsonElement value : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values"))
                        ids.add(Identifier.parse(value.getAsString()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids;
    }
}
