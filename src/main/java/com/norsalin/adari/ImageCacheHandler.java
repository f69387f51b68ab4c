/*
 * Puts bitmaps into ImageViews from an ImageCache, starting an AsyncTask download on a cache miss.
 * While a download runs, the view holds a placeholder DownloaderBitmapDrawable that weakly points
 * at its task, so a later request for the same view can find that task and either cancel it (other
 * address) or start nothing (same address). When a download finishes, the bitmap is cached and
 * shown only if the view still points to that task. Both the cached and the downloaded paths pass
 * the bitmap through getRoundedCornerBitmap and DetailArticle.scaleImage.
 */
package com.norsalin.adari;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageCacheHandler {
    static final String TAG = ImageCacheHandler.class.getSimpleName();
    
    private Bitmap mDefaultBitmap;
    
    private final ImageCache mImageCache;

    public ImageCacheHandler(ImageCache cache) {
        mImageCache = cache;
    }
    
    public void setImageBitmap(final String address, final ImageView imageView) {
        final Bitmap bitmap = mImageCache.getBitmapFromCache(address);
        if(bitmap == null) {
            if(cancelDownloaderTask(address, imageView)) {
                final BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
                // The placeholder uses mDefaultBitmap as set at this moment, which is null if
                // setDefaultBitmap has not been called yet.
                final DownloaderBitmapDrawable drawable = new DownloaderBitmapDrawable(mDefaultBitmap, task);
                imageView.setImageDrawable(drawable);
                task.execute(address);
            }
            
        } else {
            imageView.setImageBitmap(getRoundedCornerBitmap(bitmap));
            DetailArticle.scaleImage(imageView);
        }
    }
    public void setDefaultBitmap(Bitmap bitmap) {
        mDefaultBitmap = bitmap;
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }
    
    /**
     * Returns false only when the view's current task already targets this address, so the caller
     * starts nothing; a task for another address is cancelled and true returned. downloaderAddress
     * is set inside doInBackground, so a task that has not begun running counts as a different
     * address and is cancelled.
     */
    static boolean cancelDownloaderTask(final String address, final ImageView imageView) {
        final BitmapDownloaderTask task = getBitmapDownloaderTask(imageView);
        if(task != null) {
            if(task.downloaderAddress == null ||
                    !task.downloaderAddress.equals(address)) {
                task.cancel(true);
                
            } else {
                return false;
            }
        }
        return true;
    }
    
    static BitmapDownloaderTask getBitmapDownloaderTask(final ImageView imageView) {
        if(imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if(drawable instanceof DownloaderBitmapDrawable) {
                return ((DownloaderBitmapDrawable)drawable).getBitmapDownloaderTask();
            }
        }
        return null;
    }
    
    Bitmap downloadBitmap(final String urlAddress) {
        return null;
    }
    

    
    /**
     * Copies the source into a new ARGB_8888 bitmap of the same size by drawing it at the origin
     * with no paint; no clipping is applied here.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(output).drawBitmap(bitmap, 0, 0, null);

        return output;
    }

    class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private String downloaderAddress;
        private final WeakReference<ImageView> imageViewReference;

        public BitmapDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            downloaderAddress = params[0];
            return downloadBitmap(downloaderAddress);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs only for tasks that were not cancelled, since AsyncTask calls onCancelled
            // instead. A collected view gives null from get, which yields no task and so no match,
            // leaving the bitmap cached but not shown.
            if (bitmap != null) {
                mImageCache.addBitmapToCache(downloaderAddress, bitmap);
                if (imageViewReference != null) {
                    final ImageView imageView = imageViewReference.get();
                    final BitmapDownloaderTask task = getBitmapDownloaderTask(imageView);
                    if (this == task) {
                        imageView.setImageBitmap(getRoundedCornerBitmap(bitmap));
                        DetailArticle.scaleImage(imageView);
                    }
                }
            }
        }
    }
    
    static class DownloaderBitmapDrawable extends BitmapDrawable {
        /**
         * Weak, so the placeholder does not keep a finished or cancelled task alive; a cleared
         * reference reads as no task.
         */
        private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;
        DownloaderBitmapDrawable(Bitmap bitmap, BitmapDownloaderTask downloader) {
            super(bitmap);
            bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(downloader);
        }
        
        public BitmapDownloaderTask getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }
}
