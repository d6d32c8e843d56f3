// Stand-in for Minecraft's ResourceLocation: a namespaced id such as minecraft:stone.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) {
    public ResourceLocation {
        if (!getNamespace.matches("[a-z0-9_.-]+") || !getPath.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + getNamespace + ":" + getPath);
        }
    }

    /** "stone" parses as minecraft:stone, "pixelmon:x" keeps its namespace. */
    public static ResourceLocation parse(String raw) {
        int colon = raw.indexOf(':');
        // A leading colon leaves an empty namespace, which the constructor rejects; Minecraft
        // parses ":stone" as minecraft:stone.
        return colon < 0 ? withDefaultNamespace(raw) : new ResourceLocation(raw.substring(0, colon), raw.substring(colon + 1));
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}
