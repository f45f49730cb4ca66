/*
 * Builds intents for picking, capturing and cropping images, chooses storage folders, makes
 * timestamped file names and saves bitmaps. Capture and crop intents carry a fresh file URI from
 * newImageFile as EXTRA_OUTPUT. The caller stores the sent intent in an ActivityResult, then
 * passes it with the result code and returned data to parseCaptureResult or parseCropResult. Those
 * methods read the output URI back from the stored intent. Storage prefers a fixed folder on
 * mounted external storage and otherwise falls back to the app's own directories from getAppDir.
 */
package com.jaldano.adulttoy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {

    
    /**
     * The chosen image comes back as the result intent's data URI from the media store's external
     * images collection.
     */
    public static Intent pickImageIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Only builds a path in the "images" subfolder, named yyyyMMdd_HHmmss followed by displayName,
     * which acts as a suffix such as ".jpg"; the file itself is not created.
     */
    public static File newImageFile(Context context, String displayName){
        File dir = getStorageDir(context, "images");
        return createTimestampedFile(dir, displayName, false, false);
    }

    public static Intent createCaptureIntent(Context context) throws IOException {

        // The file is left uncreated; the camera app writes into it through the URI.
        File imageFile = newImageFile(context, ".jpg");
        return CaptureHelper.createCaptureIntent(Uri.fromFile(imageFile));
    }
    
    /**
     * result must hold the capture intent that was started, because the output URI is read from it
     * and not from data.
     */
    public static Uri parseCaptureResult(Context context, ActivityResult result, int resultCode, Intent data) {
        
        return CaptureHelper.getCapturedUri(context, result.getIntent(), resultCode, data);
    }


    /**
     * Forces a square crop: a width of 300 gives aspect 1:1 and an output of 300 by 300 pixels.
     */
    public static Intent createCropIntent(Context context, Uri uri, int width) {
        
        return buildCropIntent(context, uri, 1, 1, width, width);
    }

    public static Intent buildCropIntent(Context context, Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
        
        return CropHelper.createCropIntent(
                context, uri, aspectX, aspectY, outputX, outputY);
    }

    public static Uri parseCropResult(Context context, ActivityResult result, int resultCode, Intent data) {
        
        // As with capture, the output location comes from the crop intent stored in result.
        return CropHelper.getCroppedUri(context, result.getIntent(), resultCode, data);
    }

    public static File getAppDir(Context context, String directory) {
        // Drops one leading separator, so "/cache" becomes "cache" below the chosen base folder.
        if (directory != null && directory.startsWith(File.separator)) {
            directory = directory.substring(File.separator.length());
        }

        File appDir = null;

        File externalDir = context.getExternalFilesDir(null);
        appDir = externalDir;
        // The second isDirectory check accepts a folder that appeared while mkdirs was failing,
        // for example one created by another thread.
        if (appDir == null
                || (!appDir.isDirectory() && !appDir.mkdirs()
                && !appDir.isDirectory())) {
            appDir = null;
        }
        if (appDir == null) {
            appDir = context.getFilesDir();
        }
        // If the internal files dir is also null, the external dir is used again even if it could
        // not be made usable.
        if (appDir == null) {
            appDir = externalDir;
        }

        if (directory == null) {
            return appDir;
        } else {
            // The child path is returned without being created.
            return new File(appDir, directory);
        }
    }

    /**
     * Uses a fixed folder at the external storage root when the medium is mounted and the folder
     * exists or can be made. Otherwise it uses the same folder name under getAppDir. For a child
     * like "images" only its parent, the base folder, is ensured; the child folder itself is not
     * created.
     */
    public static File getStorageDir(Context context, String child) {
        String directory = "cousdy";
        File directoryFile;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            directoryFile = new File(Environment.getExternalStorageDirectory(),
                    directory);
            if (ensureDir(directoryFile)) {
                if (child == null) {
                    return directoryFile;
                } else {
                    File dir = new File(directoryFile, child);
                    ensureDir(dir.getParentFile());
                    return dir;
                }

            }
        }

        directoryFile = getAppDir(context, directory);
        ensureDir(directoryFile);

        if (child == null) {
            return directoryFile;
        } else {
            File dir = new File(directoryFile, child);
            ensureDir(dir.getParentFile());
            return dir;
        }
    }


    /**
     * With needCheck false the result is only a path. With needCheck true a file is really created
     * under a free name.
     */
    public static File createTimestampedFile(File dir, String suffix, boolean monthDir, boolean needCheck) {

        ensureDir(dir);

        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.CHINA).format(new Date());
        // monthDir keeps the first six characters (yyyyMM) as a subfolder and recurses with a
        // fresh timestamp. The recursive call passes needCheck as false, so no file is created
        // there.
        if (monthDir) {
            timestamp = timestamp.substring(0, 6);
            return createTimestampedFile(new File(dir,timestamp), suffix, false, false);
        } else {
            File file = new File(dir, timestamp + suffix);
            if (!needCheck) {
                return file;
            } else {
                // Names tried are timestamp+suffix, then timestamp-1+suffix, timestamp-2+suffix
                // and so on. An IOException ends the loop and returns the last candidate, which
                // may not exist.
                int i = -1;
                try {
                    // Insert a decreasing counter until a file can be created under an unused name
                    while (!file.createNewFile()) {
                        file = new File(dir, timestamp + i + suffix);
                        i--;
                    }
                } catch (IOException e) { }

                return file;
            }
        }
    }
    public static boolean ensureDir(File dir) {
        // Returns true only when dir is a directory once the call ends, whether it existed before
        // or was just made.
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }

    /**
     * Returns false if the file cannot be opened, written or closed, and deletes it after a failed
     * write or close. Errors from compress are rethrown after the stream is closed.
     */
    public static boolean saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {

        FileOutputStream out;
        try {
            ensureDir(file.getParentFile());
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            
            return false;
        }

        boolean written;
        try {
            // compress signals failure by returning false; that case falls through to the delete
            // below.
            written = bitmap.compress(format, quality, out);
        } catch (Throwable e) {
            try {
                out.close();
            } catch (IOException closeError) {
                
            }
            // Rethrowing a Throwable compiles without a throws clause because the try body throws
            // no checked exceptions.
            throw e;
        }

        try {
            out.close();
            if (written) return true;
        } catch (IOException e) {
            
        }

        // Reached when compress returned false or closing failed.
        file.delete();
        return false;
    }


    /**
     * Carries the intent that was started so the parse methods can read its EXTRA_OUTPUT later;
     * resultCode starts as RESULT_OK until setResult is called.
     */
    public static class ActivityResult {
        private Intent intent;
        private Bundle extras;
        private int resultCode = Activity.RESULT_OK;

        public Intent getIntent() {
            return intent;
        }

        public void setResult(Intent intent, Bundle extras, int resultCode) {
            this.intent = intent;
            this.extras = extras;
            this.resultCode = resultCode;
        }

    }

    private static class CaptureHelper {

        private static Intent createCaptureIntent(Uri imageUri) {
            
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT asks the camera to write the full image to this URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            
            return intent;
        }

        private static Uri getCapturedUri(Context context, Intent intent, int resultCode,
                Intent data) {
            
            if (resultCode == Activity.RESULT_OK) {
                
                Uri imageUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                // Only file: URIs can be checked on disk; other schemes, such as content URIs, are
                // returned without a size check.
                File imageFile = imageUri != null && "file".equals(imageUri.getScheme())
                        ? new File(imageUri.getPath()) : null;
                
                if (imageFile == null) {
                    
                    return imageUri;
                    
                }
                
                // An empty file means the camera wrote no image
                if (imageFile.length() == 0) {
                    
                    return null;
                }
                
                return imageUri;
            } else {
                
                return null;
            }
        }
    }

    private static class CropHelper {

        private static Intent createCropIntent(Context context, Uri inputUri, int aspectX,
                int aspectY, int outputX, int outputY) {
            
            // The aspect, output size, scale and return-data extras are read by whichever activity
            // handles this crop action.
            Intent intent = new Intent("com.android.camera.action.CROP").setType("image/*");

            if (inputUri != null) {
                // A null input URI falls back to the media store's external images collection.
                intent.setDataAndType(inputUri, "image/*");
            } else {
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            }

            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            
            File croppedFile = newImageFile(context, ".jpg");

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(croppedFile));
            // With return-data false, the cropped image is expected at EXTRA_OUTPUT rather than as
            // a bitmap in the result.
            intent.putExtra("return-data", false);
            
            return intent;
        }

        private static Uri getCroppedUri(Context context, Intent intent, int resultCode,
                Intent data) {
            
            if (resultCode != Activity.RESULT_OK) {
                
                return null;
            }

            if (intent == null) {
                
                return null;
            }

            // When the sent intent asked for returned data, a missing result intent means there is
            // nothing to read.
            if (intent.getBooleanExtra("return-data", false)) {
                if (data == null) {
                    
                    return null;
                }
            }

            // A stored output URI wins. Otherwise the "data" bitmap is saved as a JPEG at quality
            // 80 to a new file, and the finally block recycles the bitmap whether or not saving
            // worked.
            Uri imageUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            
            if (imageUri != null) {
                
                return imageUri;
            } else {
                Bitmap bitmap = data.getParcelableExtra("data");
                try {
                    if (bitmap == null) {
                        
                        return null;
                    }
                    File croppedFile = newImageFile(context, ".jpg");
                    
                    if (!saveBitmap(croppedFile, bitmap, Bitmap.CompressFormat.JPEG, 80)) {
                        
                        return null;
                    }
                    
                    return Uri.fromFile(croppedFile);
                } finally {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }
}
