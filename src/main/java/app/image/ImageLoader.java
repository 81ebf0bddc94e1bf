package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.HttpApi;
import app.apptimer.BitmapCache;
import okhttp3.Response;

/**
 * Loads images (avatars, app logos) from URLs into ImageViews: fetched through HttpApi on a
 * background thread, decoded, kept in a BitmapCache by URL, and set on the view if the view still
 * waits for that URL. One instance serves the whole app.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    private final BitmapCache cache = new BitmapCache();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Same as getInstance. */
    public static ImageLoader get(Context context) {
        return getInstance(context);
    }

    /** Same as getInstance. */
    public static ImageLoader with(Context context) {
        return getInstance(context);
    }

    public void load(ImageView view, String url) {
        load(view, url, 0);
    }

    /** While the image loads, or when it fails, the view shows the placeholder drawable (0 for none). */
    public void load(final ImageView view, final String url, final int placeholder) {
        view.setTag(url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public void loadAvatar(ImageView view, String url) {
        load(view, url);
    }

    public void loadLogo(ImageView view, String url) {
        load(view, url);
    }

    /** Drops the cached image of the URL, so the next load fetches it again (e.g. a new avatar). */
    public void evict(String url) {
        cache.remove(url);
    }

    /** Same as evict. */
    public void invalidate(String url) {
        evict(url);
    }

    private static Bitmap fetch(String url) {
        try (Response response = HttpApi.get(url, new HashMap<String, String>())) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
