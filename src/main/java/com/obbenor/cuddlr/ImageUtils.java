/*
 * Helpers for preparing an image upload: choosing the upload's file name, reading all bytes behind
 * a content or file Uri, and turning image bytes into a square JPEG. readUriBytes logs and returns
 * null when reading fails. makeThumbnailJpeg decodes the bytes through BitmapUtils before cropping
 * the image.
 */
package com.obbenor.cuddlr;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class ImageUtils {
  public static final String TAG = ImageUtils.class.getSimpleName();

  public static String getUploadFileName(Context context, Uri imageUri, String asTypeIndex) {
    String fileName;
    // Type index "0" gets the fixed jpg name, whatever the Uri is.
    if (asTypeIndex.equals("0")) {
      fileName = "uploaded_file.jpg";
    } else if (imageUri.getScheme().equals("content")) {
      String mimeType = context.getContentResolver().getType(imageUri);
      // the upload is a JPEG thumbnail whatever the source's type
      fileName = "uploaded_file." +
          (mimeType == null ? "jpg" : mimeType.substring(mimeType.indexOf("/") + 1));
    } else {
      // For other schemes, such as file, the Uri's last path segment is used as the name.
      fileName = imageUri.getLastPathSegment();
    }
    return fileName;
  }

  public static byte[] readUriBytes(Context context, Uri uri) {
    if (uri.getScheme().equals("content")) {
      InputStream iStream = null;
      ByteArrayOutputStream byteBuffer = null;
      byte[] result = null;
      try {
        iStream = context.getContentResolver().openInputStream(uri);
        byteBuffer = new ByteArrayOutputStream();
        // The stream is copied in 1 MB chunks, and the final array holds only the bytes actually
        // read.
        int bufferSize = 1024 * 1024;
        byte[] buffer = new byte[bufferSize];

        int len;
        while ((len = iStream.read(buffer)) != -1) {
          byteBuffer.write(buffer, 0, len);
        }
        result = byteBuffer.toByteArray();
      } catch (IOException ioe) {
        Log.e(TAG, ioe.getMessage());
      } finally {
        try {
          if (iStream != null) {
            iStream.close();
          }
          if (byteBuffer != null) {
            byteBuffer.close();
          }
        } catch (IOException ignored) {
        }
      }
      return result;
    } else {
      InputStream iStream = null;
      byte[] result = null;
      try {
        // Any Uri that is not a content Uri is treated as a filesystem path.
        File file = new File(uri.getPath());
        iStream = new FileInputStream(file);
        result = IOUtils.toByteArray(iStream);
      } catch (IOException ioe) {
        Log.e(TAG, ioe.getMessage());
      } finally {
        IOUtils.closeQuietly(iStream);
      }
      return result;
    }
  }

  public static byte[] makeThumbnailJpeg(byte[] sourceBytes) {
    Bitmap sourceBitmap = BitmapUtils.decodeScaled(sourceBytes, 320);
    int minDimension = BitmapUtils.getMinDimension(sourceBitmap);
    // extractThumbnail scales and center-crops the bitmap to the requested size, here a square
    // whose side is minDimension.
    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(sourceBitmap,
        minDimension,
        minDimension);
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
    byte[] jpegBytes = stream.toByteArray();
    try {
      stream.close();
    } catch (IOException ignored) {
    }
    return jpegBytes;
  }

}
