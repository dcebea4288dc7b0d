package com.brinefen.keyboard.Util;

/**
 * An asset file of an installed package, as an image model: the package in {@code label}, the asset path inside
 * it in {@code path}. PackageAssetStreamLoader opens it for Glide.
 */
public class PathEntry {
    public final String label;
    public final String path;

    public PathEntry(String packageName, String dir, String name) {
        this.label = packageName;
        this.path = dir + "/" + name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PathEntry && label.equals(((PathEntry) o).label) && path.equals(((PathEntry) o).path);
    }

    @Override
    public int hashCode() {
        return label.hashCode() * 31 + path.hashCode();
    }
}
