// Stand-in for the picture picker's picked item (com.luck.picture.lib.entity.LocalMedia).
package com.luck.picture.lib.entity;

/** A picked file. Nothing is compressed or cropped here, so all three paths are the same file. */
public class LocalMedia {
    private String path;
    private String compressPath;
    private String cutPath;

    public LocalMedia() {
    }

    public LocalMedia(String path) {
        this.path = path;
        this.compressPath = path;
        this.cutPath = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }
}
