// Stand-in for BGA photopicker's BGAPhotoHelper: the intent that picks a picture from the
// device's gallery, the intent that crops a picture into a new file in the helper's folder, that
// file's path, and the file path behind a picked picture's URI.
package cn.bingoogolapple.photopicker.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BGAPhotoHelper {
    private final File mCameraFileDir;
    private String mCropFilePath;

    public BGAPhotoHelper(File cameraFileDir) {
        mCameraFileDir = cameraFileDir;
    }

    public Intent getChooseIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** Crops the picture at inputFilePath to width x height into a new file in the folder. */
    public Intent getCropIntent(String inputFilePath, int width, int height) throws IOException {
        if (inputFilePath == null || !new File(inputFilePath).exists()) {
            throw new IOException("no picture at " + inputFilePath);
        }
        if (!mCameraFileDir.exists() && !mCameraFileDir.mkdirs()) {
            throw new IOException("cannot make " + mCameraFileDir);
        }
        File crop = new File(mCameraFileDir, "crop_" + System.currentTimeMillis() + ".jpg");
        if (!crop.createNewFile()) {
            throw new IOException("cannot make " + crop);
        }
        mCropFilePath = crop.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(inputFilePath)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(crop));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public String getCropFilePath() {
        return mCropFilePath;
    }

    /** The helper never takes photos itself (the app picks from the gallery), so no camera file is left. */
    public void deleteCameraFile() {
    }

    public void deleteCropFile() {
        if (mCropFilePath != null) {
            new File(mCropFilePath).delete();
            mCropFilePath = null;
        }
    }

    /**
     * The file behind a picked picture: a file URI's path, or the media store's DATA column; where
     * the provider gives no path, the picture is copied into the app's cache.
     */
    public static String getFilePathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = application();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).canRead()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The running application, for the static look-up above, which is given no context. */
    static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
