/*
 * Holds one image cache for the whole process, restored from a fixed cache file when that file
 * exists and written back to it by save.
 */
package com.norsalin.adari;

import java.io.File;

public class ImageRepository extends ImageCacheHandler {
    private static final String FILE_NAME = "/data/data/app.demo/cache/resource_image.cache";
    
    public static final ImageRepository INSTANCE = new ImageRepository();
    
    private ImageRepository() {
        super(new File(FILE_NAME).exists() ? ImageCache.toImageCache(FILE_NAME) : new ImageCache());
    }
    
    public void save() {
        File outDirectory = new File(FILE_NAME).getParentFile();
        if (!outDirectory.isDirectory()) {
            // mkdir creates only this last directory level.
            outDirectory.mkdir();
        }
        
        ImageCache.fromImageCache(FILE_NAME, getImageCache());
    }

}
