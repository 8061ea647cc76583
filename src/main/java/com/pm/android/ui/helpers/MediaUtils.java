/*
 * Static image helpers. They resolve a content Uri to a file path through MediaStore, rotate a
 * bitmap by its EXIF orientation, estimate a vertical offset that keeps a detected face in a
 * thumbnail, and build a URL with the app's protocol prefix. calculateFacialOffset renders a
 * drawable to a bitmap and passes it to calculateFaceOffset. Failures are reported through
 * ErrorReporter or logged, and a fallback value is returned.
 */
package com.pm.android.ui.helpers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;

public class MediaUtils {
  private static final String logTag = MediaUtils.class.getSimpleName();

  /**
   * Returns null only for a null Uri. If the query gives no cursor or throws, the Uri's own path
   * is returned.
   */
  public static String getPathFromUri(Uri contentUri, Context context) {
    if (contentUri == null) {
      return null;
    }
    Cursor cursor = null;
    String path = contentUri.getPath();
    try {
      cursor = context.getContentResolver().query(contentUri, null, null, null, null);
      if (cursor != null) {
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        path = cursor.getString(column_index);
      }
    } catch (Exception ex) {
      Ioc.getInstance().get(ErrorReporter.class).reportException(ex, null);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return path;
  }

  /**
   * Returns the input bitmap for normal or unlisted orientations, and a new rotated bitmap for 90,
   * 180 or 270. Returns null if reading the EXIF data or creating the bitmap throws.
   */
  public static Bitmap rotateBitmapByExif(Bitmap bitmap, String photoPath) {
    Bitmap rotatedImage = bitmap;

    try {
      ExifInterface exif = new ExifInterface(photoPath);
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

      int angle = 0;

      if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
        angle = 90;
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
        angle = 180;
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
        angle = 270;
      }

      if (angle != 0) {
        Matrix mat = new Matrix();
        mat.postRotate(angle);

        // The true flag applies filtering while rotating.
        rotatedImage =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
      }
    } catch (Exception ex) {
      Log.v(logTag, "Exception", ex);
      rotatedImage = null;
    }

    return rotatedImage;
  }

  /**
   * Returns (0,0) when the bitmap cannot be made or anything throws. A drawable without an
   * intrinsic size, reporting -1, makes createBitmap throw, and that is caught here.
   */
  public static PointF calculateFacialOffset(Drawable drawable, float newImageHeight, float thumbnailSize) {
    PointF offset = new PointF(0, 0);

    try {
      // FaceDetector only accepts RGB_565 bitmaps, so the drawable is drawn into one at its
      // intrinsic size.
      Bitmap bitmap =
          Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
      if (bitmap == null) {
        Ioc.getInstance().get(ErrorReporter.class).reportMessage("Could not create bitmap for calculateFacialOffset");
      } else {
        Canvas canvas = new Canvas(bitmap);
        if (canvas == null) {
          Ioc.getInstance().get(ErrorReporter.class).reportMessage("Canvas was null calculateFacialOffset");
        } else {
          drawable.setBounds(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
          drawable.draw(canvas);
          offset = calculateFaceOffset(bitmap, newImageHeight, thumbnailSize);
        }
      }
    } catch (Exception ex) {
      Ioc.getInstance().get(ErrorReporter.class).reportException(ex, null);
    }

    return offset;
  }

  /**
   * Looks for up to three faces. Only offset.y is ever set; x stays 0.
   */
  public static PointF calculateFaceOffset(Bitmap bitmap, float newHeight, float thumbNailSize) {
    PointF offset = new PointF(0, 0);
    FaceDetector face_detector;
    PointF center;

    try {
      FaceDetector.Face[] faces = new FaceDetector.Face[3];
      face_detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 3);
      int numFoundFaces = face_detector.findFaces(bitmap, faces);

      float maxFound = 0;
      PointF bestCenter = null;

      for (int j = 0; j < numFoundFaces; j++) {
        FaceDetector.Face face = faces[j];

        // With a single face, that face is used. With several faces, a face is kept only when its
        // confidence beats the best so far.
        if (numFoundFaces == 1 || (numFoundFaces > 1 && face.confidence() > maxFound)) {
          maxFound = face.confidence();
          center = new PointF();
          face.getMidPoint(center);
          bestCenter = center;
          offset.y = 0;

          // For example, bitmap height 400, newHeight 0.5, thumbnail 100 and face center y 300:
          // 200 > 100 and 150 > 50, so offset.y = 75.
          if ((bitmap.getHeight() * newHeight) > thumbNailSize && bestCenter.y * newHeight > (thumbNailSize / 2)) {
            offset.y = (bestCenter.y * newHeight) / 2;
          }
        }
      }
    } catch (Exception ex) {
    }

    return offset;
  }

  public static String buildProtocolUrl(String url, String appendagePath) {
    return ((PeopleMediaApplication.getInstance()
                                   .getString(R.string.protocol) + "://" + url) + appendagePath).replace("////", "//");
  }
}
