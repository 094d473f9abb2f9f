/*
 * Static helpers that move images between decoded bitmaps, files, content URIs, bytes and Base64
 * text, and reshape them by scaling, rotating and stitching. Scaling comes in three forms: to a
 * set height or width keeping the aspect ratio, to an explicit width and height, or to a size
 * budget in KB. For the budget form, zoomBitmapByLengh measures a quality-100 JPEG, and
 * zoomImageFileByLength decodes a file, applies that scaling and writes the result to the cache
 * directory. Helpers that touch the system go through the shared application context in
 * CtGlobalDataCenter, which must be set before they run. Most failures are printed and become a
 * null or unchanged result rather than an exception.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

/**
 * 图片处理工具
 */
public class BitmapUtils {

    /**
     * 获取位图占用内存的大小
     *
     * @param bm
     * @return
     */
    private static float getSizeOfBitmap(Bitmap bm) {
        // Counts decoded pixel memory, not encoded file size: an ARGB_8888 bitmap of 100 by 100
        // has 400 row bytes, so 40,000 bytes, about 39 KB. A null bitmap counts as 0.
        return bm == null ? 0 : bm.getRowBytes() * bm.getHeight();
    }


    /**
     * 等高缩放
     *
     * @param bm        原图
     * @param newHeight 缩放后的高度
     * @return
     */
    public static Bitmap zoomImgByHeight(Bitmap bm, int newHeight) {
        if (bm != null) {
            // 得到图片的宽，高
            int width = bm.getWidth();
            int height = bm.getHeight();
            // 计算缩放比例
            float scaleHeight = ((float) newHeight) / height;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            // The same factor on both axes keeps the aspect ratio: a 400 by 200 bitmap asked for
            // height 100 gets factor 0.25 and becomes 100 by 50. A new bitmap is returned and the
            // input is left as it is; null comes back as null.
            matrix.postScale(scaleHeight, scaleHeight);
            // 得到新的图片
            bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        }
        return bm;
    }

    /**
     * 等宽缩放
     *
     * @param bm       原图
     * @param newWidth 缩放后的宽
     * @return
     */
    public static Bitmap zoomImgByWidth(Bitmap bm, int newWidth) {
        if (bm != null) {
            // 得到图片的宽，高
            int width = bm.getWidth();
            int height = bm.getHeight();
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            // Here width drives the single factor: 300 by 600 asked for width 150 gives 0.5 and a
            // 150 by 300 result.
            matrix.postScale(scaleWidth, scaleWidth);
            // 得到新的图片
            bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        }
        return bm;
    }

    /**
     * 图片压缩 原理原理，先缩放图片，再压缩质量
     *
     * @param bm      原图
     * @param maxsize 图片最大尺寸KB
     * @param height  图片最大高度,等高缩放
     * @return
     */
    public static Bitmap compressBitmap(Bitmap bm, float maxsize, int height) {
        Bitmap resizeBmp = null;
        try {
            if (bm == null)
                return resizeBmp;
            // 图片缩放至maxsize附近参考值
            if (getSizeOfBitmap(bm) / 1024f <= maxsize) {
                // The budget is compared with in-memory pixel size from getSizeOfBitmap, so a
                // bitmap already within maxsize KB is returned untouched, with no scaling.
                return bm;
            }

            // Only bitmaps taller than height are scaled down, keeping their aspect ratio; shorter
            // ones keep their size.
            if (bm.getHeight() > height) {
                bm = zoomImgByHeight(bm, height);
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            resizeBmp = bm;
            while (baos.toByteArray().length / 1024f > maxsize) {
                options -= 4;
                baos.reset();

                if (options <= 0)
                    return bm;
                resizeBmp.compress(Bitmap.CompressFormat.JPEG, options, baos); // 这里压缩options%，把压缩后的数据存放到baos中100表示不压缩，0表示压缩到最小
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Any exception during scaling or encoding makes the method return null instead of
                // a partly processed bitmap.
                resizeBmp = null;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return resizeBmp;
    }

    /**
     * 按从上到下顺序将两个位图拼接在一起
     *
     * @param first  最终拼接图的上侧位图
     * @param second 最终拼接图的下侧位图
     * @return null : if any of parameter is null
     */
    public static Bitmap add2Bitmap(Bitmap first, Bitmap second) {
        // The two-argument form always stacks vertically; null in either input gives null.
        if (first != null && second != null)
            return add2Bitmap(first, second, true);
        else
            return null;

    }

    /**
     * 将两个位图拼接在一起
     *
     * @param first    最终拼接图的左(上)侧位图
     * @param second   最终拼接图的右(下)侧位图
     * @param vertical 是否垂直拼接
     * @return null : if any of parameter is null
     */
    public static Bitmap add2Bitmap(Bitmap first, Bitmap second,
                                    boolean vertical) {
        if (first == null || second == null)
            return null;
        int width, height;
        Canvas canvas;
        // In vertical mode the canvas takes the first bitmap's width and the second is centred
        // horizontally. Widths 100 and 60 give an offset of (100 - 60) / 2 = 20, so the second is
        // drawn from x = 20. A wider second bitmap gets a negative offset and is clipped equally
        // on both sides.
        if (vertical) {
            width = first.getWidth();
            height = first.getHeight() + second.getHeight();
            // ARGB_8888 keeps an alpha channel, so canvas areas covered by neither bitmap stay
            // transparent.
            Bitmap result = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(result);
            if (first.getWidth() == second.getWidth()) {
                canvas.drawBitmap(first, 0, 0, null);
                canvas.drawBitmap(second, 0, first.getHeight(), null);
            } else {
                // The division is done in integers before the float conversion, so an odd gap
                // loses half a pixel: widths 101 and 60 give 20, not 20.5.
                float adjustWidth = (first.getWidth() - second.getWidth()) / 2;
                canvas.drawBitmap(first, 0, 0, null);
                canvas.drawBitmap(second, adjustWidth, first.getHeight(),
                        null);
            }
            return result;
        } else {
            // Horizontal mode mirrors this: the width is the sum, the height is the first
            // bitmap's, and the second is centred vertically by the same halved gap.
            width = first.getWidth() + second.getWidth();
            height = first.getHeight();
            Bitmap result = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(result);
            if (first.getHeight() == second.getHeight()) {
                canvas.drawBitmap(first, 0, 0, null);
                canvas.drawBitmap(second, first.getWidth(), 0, null);
            } else {
                float adjustHeight = (first.getHeight() - second.getHeight()) / 2;
                canvas.drawBitmap(first, 0, 0, null);
                canvas.drawBitmap(second, first.getWidth(), adjustHeight, null);

            }
            return result;
        }

    }

    /**
     * 图片文件按照指定大小KB进行缩放
     *
     * @param path   原图片本地地址
     * @param length 缩放后的最大大小KB
     * @return
     * @throws FileNotFoundException
     * @throws OutOfMemoryError
     */
    public static File zoomImageFileByLength(String path, double length)
            throws FileNotFoundException, OutOfMemoryError {
        Bitmap bitmap = null;
        File result = null;
        try {
            // An OutOfMemoryError while decoding is caught here and, like an unreadable path, ends
            // in a null result.
            bitmap = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        if (bitmap == null) {
            return result;
        } else {
            bitmap = zoomBitmapByLengh(bitmap, length);
            // The output is named by the current time in milliseconds inside the app cache
            // directory; the FileNotFoundException that FileOutputStream can throw is passed on to
            // the caller.
            result = new File(CtGlobalDataCenter.applicationContext.getCacheDir(),System.currentTimeMillis()+"");
            OutputStream os = new FileOutputStream(result);
            // Saved as JPEG, the format zoomBitmapByLengh measures.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            } finally {
                try {
                    // A failed close is only printed; the file is returned either way.
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    public static Bitmap zoomBitmapByLengh(Bitmap bitmap, double length)
            throws OutOfMemoryError {
        Bitmap result = bitmap;
        if (bitmap == null) {
            return result;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The size is measured as a JPEG at quality 100, the format zoomImageFileByLength
            // writes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();

            double bitmapLenghtkb = bytes.length / 1024.0;

            // A bitmap already within the limit is returned as the same object.
            if (bitmapLenghtkb > length) {
                // Dividing each side by the square root of the overshoot divides the pixel count
                // by the overshoot: 400 KB against a 100 KB limit gives degree 4 and square root
                // 2, so 1000 by 800 becomes 500 by 400. The encoded size is not measured again, so
                // the result lands near the limit, not surely under it.
                double degree = (bitmapLenghtkb / length);
                result = zoomBitmap(bitmap,
                        (bitmap.getWidth() / Math.sqrt(degree)),
                        (bitmap.getHeight() / Math.sqrt(degree)));
            }
            return result;
        }
    }

    /**
     * 缩放图片资源
     *
     * @param bitmap 原图
     * @param width  缩放后的宽
     * @param height 缩放后的高
     * @return
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, double width, double height)
            throws OutOfMemoryError {
        Bitmap result = null;
        if (bitmap == null) {
            return result;
        } else {
            float oldWidth = bitmap.getWidth();
            float oldHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Each axis gets its own factor, so the aspect ratio can change: 200 by 100 asked for
            // 50 by 50 gives factors 0.25 and 0.5.
            float scaleWidth = ((float) width / oldWidth);
            float scaleHeight = ((float) height / oldHeight);
            matrix.postScale(scaleWidth, scaleHeight);
            result = Bitmap.createBitmap(bitmap, 0, 0, (int) oldWidth,
                    (int) oldHeight, matrix, true);
            // 获得新的图片
            return result;
        }
    }

    /**
     * 将图片位图转成二进制流
     *
     * @param bm
     * @return
     */
    public static byte[] bitmap2Bytes(Bitmap bm) {
        if (bm == null)
            return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Always JPEG at quality 100, so any transparency in the bitmap is lost in the bytes.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to an angle; normal, flipped, transposed or
            // missing orientation, and any read error, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 获取图片的bitmap为了把横屏拍摄的图片转为正确的图片
     *
     * @param imagePath
     * @return
     */
    public static Bitmap rotateImage(String imagePath) {
        Bitmap rotated = null;
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4, halving decode memory at the cost of alpha
        // and colour depth.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        try {
            bitmap = BitmapFactory.decodeFile(imagePath, opts);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        if (bitmap == null) {
            return rotated;
        } else {
            try {
                int angle = readPictureDegree(imagePath);
                Matrix m = new Matrix();
                // Rotating by the EXIF angle turns sideways camera photos upright.
                m.setRotate(angle); // 旋转angle度
                rotated = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), m, true);// 从新生成图片
            } catch (Exception e) {
                e.printStackTrace();
                // If rotation fails, the unrotated decode is returned rather than null.
                rotated = bitmap;
            }
            return rotated;
        }
    }

    public static Bitmap getBitmapByUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Decodes at full size; any exception, such as a missing or unreadable URI, gives
            // null.
            bitmap = MediaStore.Images.Media.getBitmap(CtGlobalDataCenter.applicationContext.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static File getFileFromMediaUri(Uri uri) {
        // A content URI is resolved through the _data column of the first row, a file URI maps
        // straight to its path, and any other scheme gives null.
        if (uri.getScheme().compareTo("content") == 0) {
            Cursor cursor = null;
            try {
                ContentResolver cr = CtGlobalDataCenter.applicationContext.getContentResolver();
                cursor = cr.query(uri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    String filePath = cursor.getString(cursor.getColumnIndex("_data"));
                    if (filePath != null) {
                        return new File(filePath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (uri.getScheme().compareTo("file") == 0) {
            return new File(uri.getPath());
        }
        return null;
    }

    public static Uri getUriFromBitmap(Context context, Bitmap bitmap) {
        Uri uri = null;
        if (bitmap != null) {
            try {
                // Inserts the bitmap into the shared image media store through the global
                // application context and returns the new entry's URI; failures are printed and
                // give null.
                String imageUrl = MediaStore.Images.Media.insertImage(CtGlobalDataCenter.applicationContext.getContentResolver(), bitmap, null, null);
                uri = Uri.parse(imageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    public static void saveImageToSD(String filepath, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return;
        }
        BufferedOutputStream bos = null;
        try {
            // Parent directories are created from everything before the last separator, so
            // filepath must contain one.
            File file = new File(filepath.substring(0, filepath.lastIndexOf(File.separator)));
            if (!file.exists()) {
                file.mkdirs();
            }
            bos = new BufferedOutputStream(new FileOutputStream(filepath));
            // The format follows the extension: .png or .PNG writes PNG, which ignores quality,
            // and anything else writes JPEG at the given quality.
            if (filepath.endsWith(".png") || filepath.endsWith(".PNG")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //发送广播通知系统图库更新图片
    public static void scanPhoto(String imgFileName) {
        // Asks the media scanner to index the file so it shows in the gallery; the file's
        // existence is not checked.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imgFileName);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        CtGlobalDataCenter.applicationContext.sendBroadcast(mediaScanIntent);
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Bitmap bmp = null;
        if (bitmap == null) {
            return bmp;
        } else {
            //旋转图片 动作
            Matrix matrix = new Matrix();
            // createBitmap sizes the result to the rotated bounds, so 90 degrees on a 200 by 100
            // bitmap gives 100 by 200.
            matrix.postRotate(angle);
            System.out.println("angle2=" + angle);
            // 创建新的图片
            bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            return bmp;
        }
    }

    /**
     * @param path 路径
     * @return 是否是图片
     */
    public static boolean isImage(String path) {
        // A path with no "." is compared whole, and matches no image type.
        String filetypeUpper = path.substring(Math.max(path.lastIndexOf("."), 0)).toUpperCase();
        // Upper-casing makes the match case-insensitive: photo.Jpg becomes .JPG and matches.
        if (".PNG".equals(filetypeUpper))
            return true;
        if (".JPG".equals(filetypeUpper))
            return true;
        if (".JPEG".equals(filetypeUpper))
            return true;
        if (".BMP".equals(filetypeUpper))
            return true;
        if (".GIF".equals(filetypeUpper))
            return true;
        if (".WMF".equals(filetypeUpper))
            return true;
        return false;
    }

    /**
     * 将图关系信息Base64转换成Bitmap
     *
     * @param base64
     * @return
     */
    public static Bitmap getVerifyImageBitmap(String base64) {
        // Malformed Base64 makes decode throw IllegalArgumentException rather than return null.
        byte[] imageData = Base64.decode(base64, Base64.DEFAULT);//解析图片流
        InputStream imgInput = new ByteArrayInputStream(imageData);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 keeps every second pixel on each axis, so a 200 by 100 image decodes to
        // 100 by 50, a quarter of the memory.
        options.inSampleSize = 2;//缩放的比例
        // Data that cannot be decoded makes decodeStream return null, which is passed back as is.
        SoftReference<Bitmap> imageSource = new SoftReference<Bitmap>(BitmapFactory.decodeStream(imgInput, null, options));//生成图片
        return imageSource.get();

    }
}
