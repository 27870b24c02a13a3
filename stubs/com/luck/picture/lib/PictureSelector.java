// Stand-in for the picture picker's entry point (com.luck.picture.lib.PictureSelector), over the device's gallery and camera.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    // For copying picked content:// items into files; set by create().
    private static Context appContext;
    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        appContext = fragment.requireContext().getApplicationContext();
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    void startForResult(Intent intent, int requestCode) {
        Fragment host = fragment.get();
        if (host != null) {
            host.startActivityForResult(intent, requestCode);
            return;
        }
        Activity owner = activity.get();
        if (owner != null) {
            owner.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The picked items of a result Intent: the PictureConfig.EXTRA_RESULT_SELECTION paths if
     * present, else the ClipData items or the data Uri, else the camera's thumbnail bitmap.
     * file:// Uris and plain paths are used as they are; content:// items are copied into the
     * app's cache directory first. Each item's compressed and cropped paths are its path.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        // Only a string list of paths is read under this key. The library stores its selection
        // there as parcelable LocalMedia objects, so a result the library produced would not be
        // found here.
        ArrayList<String> paths = data.getStringArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        if (paths != null) {
            for (String path : paths) {
                result.add(new LocalMedia(path));
            }
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null && clip.getItemCount() > 0) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    result.add(new LocalMedia(pathOf(uri)));
                }
            }
        } else if (data.getData() != null) {
            result.add(new LocalMedia(pathOf(data.getData())));
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            String path = save((Bitmap) data.getExtras().get("data"));
            if (path != null) {
                result.add(new LocalMedia(path));
            }
        }
        return result;
    }

    private static String pathOf(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return uri.toString();
        }
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) && appContext != null) {
            ContentResolver resolver = appContext.getContentResolver();
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            InputStream in = null;
            OutputStream out = null;
            try {
                in = resolver.openInputStream(uri);
                if (in != null) {
                    File file = File.createTempFile("picked", "." + (extension == null ? "jpg" : extension),
                            appContext.getCacheDir());
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    return file.getAbsolutePath();
                }
            } catch (IOException | SecurityException e) {
                Log.w("PictureSelector", "cannot read " + uri, e);
            } finally {
                close(in);
                close(out);
            }
        }
        return uri.toString();
    }

    private static String save(Bitmap bitmap) {
        OutputStream out = null;
        try {
            File dir = appContext != null ? appContext.getCacheDir() : null;
            File file = File.createTempFile("camera", ".jpg", dir);
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.w("PictureSelector", "cannot save the photo", e);
            return null;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
