// Stand-in for the Umeng share SDK (not served by any registry here): an image from a URL, bytes or a file.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage extends BaseMediaObject {
    private final byte[] bytes;

    public UMImage(Context context, String url) {
        super(url);
        bytes = null;
    }

    public UMImage(Context context, byte[] bytes) {
        super(null);
        this.bytes = bytes;
    }

    public UMImage(Context context, File file) {
        super(file.getAbsolutePath());
        bytes = null;
    }

    @Override
    public String toString() {
        return bytes != null ? "UMImage{" + bytes.length + " bytes}" : super.toString();
    }
}
