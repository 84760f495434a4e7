/*
 * Loads remote images through a file cache and a memory cache of weak bitmap references, and
 * derives 146 × 146 PNG thumbnails stored beside them. Each URL maps to a cache file named from
 * its hash code, and the memory cache is keyed by the hash code of that file's path, so isCached
 * and getBitmapForUrl look in the same slot. loadImage and loadThumbnail check the caches first
 * and download only over Wi-Fi, saving to the cache file and then decoding from it. A single
 * instance is created lazily.
 */
package fm.muses.android.phone.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.SparseArray;

import fm.muses.android.phone.app.AppConfig;
import fm.muses.android.phone.h.AppHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/***
 * Cache and expire, 缓存和释放图片
 * 
 */
public final class ThumbnailCache {
	private static ThumbnailCache instance;

	public static synchronized ThumbnailCache getInstance() {
		if (instance == null) {
			instance = new ThumbnailCache();
		}

		return instance;
	}

	private static final String TAG = ThumbnailCache.class.getSimpleName();

	private final SparseArray imageRefs;
	private final SparseArray thumbnailRefs;
	private final ArrayList pendingDownloads;
	private final int densityDpi;

	private File cacheDir;

	private ThumbnailCache() {
		this.imageRefs = new SparseArray();
		this.thumbnailRefs = new SparseArray();
		this.pendingDownloads = new ArrayList();
		this.densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
		this.cacheDir = AppConfig.getInstance().getImageDir();

	}

	private Bitmap decodeAndCache(final String href, final int hashCode,
			final SparseArray cache) {
		// Images at or above 800 × 480 pixels decode to null and are not cached; bitmaps that are
		// kept are tagged with the system density.
		final Bitmap cached = BitmapDecoder.decodeIfSmall(href);
		if (cached != null) {
			cached.setDensity(densityDpi);
			// A weak reference lets the garbage collector reclaim the bitmap, and callers then
			// decode it again.
			cache.put(hashCode, new WeakReference(cached));
		}

		return cached;
	}

	private boolean isValidImage(final File f) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.toString(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0
				|| TextUtils.isEmpty(options.outMimeType)) {
			// Side effect: a file with no readable size or MIME type is deleted, so
			// isValidCacheFile and hasCacheFile can remove broken downloads.
			f.delete();
			return false;
		}
		return true;
	}

	public Bitmap createThumbnail(final Bitmap source, final String path) {
		Bitmap thumbnail = null;

		if (source != null && !TextUtils.isEmpty(path)) {
			// extractThumbnail scales and center-crops to 146 × 146; the result is written to path
			// and also returned.
			thumbnail = ThumbnailUtils.extractThumbnail(source, 146, 146);
			saveBitmap(thumbnail, path);
		}
		return thumbnail;
	}

	public File cacheFileFor(final String href) {
		if (!TextUtils.isEmpty(href)) {
			// The name is the href's hash code as eight hex digits, so a hash of 255 gives
			// "000000ff.cache"; hrefs with equal hash codes share one file.
			return new File(cacheDir, String.format("%08x.cache",
					href.hashCode()));
		}
		return null;
	}

	public boolean isValidCacheFile(File file) {
		boolean ret = false;
		if (file == null) {
			return false;
		}
		if (!file.exists()) {
			return false;
		}

		ret = isValidImage(file);
		return ret;
	}

	public boolean downloadImage(final String href, File dest) {
		boolean result = false;
		if (!TextUtils.isEmpty(href)) {
			// 构造文件路径
			if (dest == null) {
				// Without a destination the file goes to the href's cache file, where
				// getBitmapForUrl later reads it.
				dest = cacheFileFor(href);
			}

			// 远程下载
			Logger.debugFormat(TAG, "Downloading image from %s to %s.", href,
					dest.toString());
			result = AppHttpClient.saveToFile(href, dest);
			Logger.debugFormat(TAG,
					"Downloaded image from %s to %s, RESULT = %s.", href,
					dest.toString(), String.valueOf(result));
		}

		return result;
	}

	public void saveBitmap(Bitmap b, String path) {
		try {
			File f = new File(path);
			f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public boolean isCached(final String href) {
		File dest = cacheFileFor(href);
		final SparseArray cache = imageRefs;
		boolean hasMemoryCache = false;
		boolean hasCacheFile = false;
		// Memory cache?
		if (dest != null) {
			final String s = dest.getPath();
			// Keyed by the path's hash code, which matches the key that getBitmapForUrl passes to
			// getCachedBitmap.
			final int key = s.hashCode();
			final WeakReference wr = (WeakReference) cache.get(key);
			if (wr != null) {
				final Bitmap cached = (Bitmap) wr.get();
				if (cached != null) {
					hasMemoryCache = true;
				}
			}
			// disk cache?
			if (dest.exists() && dest.length() != 0) {
				hasCacheFile = true;
			}
		}

		boolean bFind = hasMemoryCache || hasCacheFile;

		return bFind;
	}

	public boolean hasCacheFile(final String filepath) {
		File dest = cacheFileFor(filepath);
		if (dest != null) {
			// The argument is treated as an href and mapped to its cache file before validation.
			return isValidCacheFile(dest);
		}
		return false;
	}

	public Bitmap getCachedBitmap(final String href) {
		Bitmap cached = null;
		// 链接无效
		if (TextUtils.isEmpty(href)) {
			return cached;
		}

		final int hashCode = href.hashCode();

		final SparseArray cache = imageRefs;
		// 根据链接的hashcode获取关联的弱引用Bitmap
		final WeakReference wr = (WeakReference) cache.get(hashCode);
		if (wr != null) {
			cached = (Bitmap) wr.get();
		}
		// 如果不存在弱引用的Bitmap，重新构造Bitmap并添加到缓存列表中
		if (cached == null) {
			// A cleared or missing reference triggers a fresh decode of href as a file path, which
			// refills the slot.
			cached = decodeAndCache(href, hashCode, cache);
		}
		return cached;
	}

	/**
	 * 获取指定链接的Bitmap对象
	 */
	public Bitmap getBitmapForUrl(final String href) {
		Bitmap result = null;
		File dest = cacheFileFor(href);
		if (dest != null) {
			result = getCachedBitmap(dest.getPath());
		}
		return result;
	}

	public boolean download(final String href) {
		return downloadImage(href, null);
	}

	public Bitmap loadImage(final String filePath) {
		Bitmap cached = null;
		if (TextUtils.isEmpty(filePath)) {
			return cached;
		}

		// 如果缓存存在，则从缓存中获取
		if (isCached(filePath)) {
			cached = getBitmapForUrl(filePath);
		} else {
			// 仅在wifi状态下下载
			if (NetworkUtils.isWifi(AppConfig.getInstance().getContext())) {
				// The image is downloaded to its cache file and decoded, and a thumbnail is saved
				// under the thumbnail key's cache file; a large image decodes to null, so no
				// thumbnail is made.
				if (download(filePath)) {
					cached = getBitmapForUrl(filePath);
					String thumbPath = cacheFileFor(thumbnailKey(filePath))
							.getAbsolutePath();
					createThumbnail(cached, thumbPath);
				}
			}
		}
		return cached;
	}

	/**
	 * 缩略图
	 */
	public Bitmap loadThumbnail(final String filePath) {
		Bitmap thumbnail = null;
		if (!TextUtils.isEmpty(filePath)) {
			// Thumbnail keys append "Thumbnail" to the path, so each maps to its own cache file.
			String thumbPath = thumbnailKey(filePath);
			// 当缩略图存在则返回该缩略图
			if (isCached(thumbPath)) {
				thumbnail = getBitmapForUrl(thumbPath);
			} else {
				// 否则检查本地是否存在图片
				Bitmap cached = getBitmapForUrl(filePath);
				// 本地不存在图片
				if (cached == null) {
					// 仅在wifi状态下下载
					if (NetworkUtils.isWifi(AppConfig.getInstance().getContext())) {
						// The downloaded file is decoded directly, bypassing the memory cache, and
						// only the thumbnail is returned.
						if (download(filePath)) {
							File file = cacheFileFor(filePath);
							if (null != file) {
								thumbnail = createThumbnail(
										BitmapDecoder.decodeIfSmall(file.getAbsolutePath()),
										cacheFileFor(thumbPath)
												.getAbsolutePath());
							}
						}
					}
				} else {
					thumbnail = createThumbnail(cached, cacheFileFor(thumbPath)
							.getAbsolutePath());
				}
			}
		}
		return thumbnail;
	}

	/**
	 * 缩略图的键
	 */
	public String thumbnailKey(final String filePath) {
		return !TextUtils.isEmpty(filePath) ? (filePath + "Thumbnail") : null;
	}
}
