package com.peltatra.edelweiss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {
    /**
     * Returns the AppFiles path on external storage, ending in "/". Nothing is created here.
     */
    public static String getTempFile() {
        String folder = "/AppFiles/";

        File sd = Environment.getExternalStorageDirectory();
        folder = sd.getPath() + folder;
        return folder;
    }

    /**
     * Returns null when the folder still does not exist. An existing file of the same name is kept
     * as is, because createNewFile leaves it alone.
     */
    public static File createFileInSDCard(String folder, String fileName) {
        File file = null;
        File directory = new File(folder);
        try {
            // "Directory is not created" is also printed when the folder already existed.
            if (!directory.exists() && directory.mkdirs()) {
                System.out.println("Directory created");
            } else {
                System.out.println("Directory is not created");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (directory.exists()) {
                file = new File(directory, fileName);
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Decodes in two passes: the first reads only the bounds, the second decodes with a
     * power-of-two sample size.
     */
    public static Bitmap decodeFile(File f) {
        Bitmap b = null;
        int IMAGE_MAX_SIZE = 400; //max bitmap image size

        int scale = 1;
        try {
            BitmapFactory.Options bmOP = new BitmapFactory.Options();
            bmOP.inJustDecodeBounds = true;
            FileInputStream fisOP = new FileInputStream(f);
            BitmapFactory.decodeStream(fisOP, null, bmOP);
            fisOP.close();

            if (bmOP.outHeight > IMAGE_MAX_SIZE || bmOP.outWidth > IMAGE_MAX_SIZE) {
                // The longest side is halved until it is about 400 px. Example: 1600 px gives
                // 400/1600 = 0.25, two halvings, so scale 4. 1000 px rounds to one halving, so
                // scale 2 and a 500 px result.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(bmOP.outHeight, bmOP.outWidth)) / Math.log(0.5)));
            }
        }

        catch (Exception e) {
            // Returns null if the bounds pass fails. A failing second pass also leaves the result
            // null.
            return null;
        }

        try {
            BitmapFactory.Options bmOP = new BitmapFactory.Options();
            bmOP.inSampleSize = scale;

            FileInputStream fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, bmOP);
            fis.close();
        }
        catch (Exception e) {
        }
        return b;
    }

    /**
     * Fits the image inside 1000x1000 while keeping its aspect ratio, applies the EXIF rotation,
     * writes a JPEG at quality 90 and returns the new file's path.
     */
    public static String compressImage(Context contexts, Uri imageUri) {
        String filePath = FileUtils.getPath(contexts, imageUri);
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 1000x1000
        float maxHeight = 1000.0f;
        float maxWidth = 1000.0f;
        // Example: 3000x2000 gives a ratio of 1.5, so width becomes 1000 and height 666.
        float imgRatio = (float) actualWidth / actualHeight;

//      width and height values are set maintaining the aspect ratio of the image
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < 1) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > 1) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                // Oversized square images become exactly 1000x1000.
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the full decode, outWidth and outHeight hold the sampled bitmap's size. These
        // ratios stretch it to the target size around the centre.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      Rotate the bitmap according to the orientation stored in the image's EXIF data.
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // EXIF orientation values 6, 3 and 8 become clockwise turns of 90, 180 and 270
            // degrees. A missing tag (0) and all other values leave the image unturned.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Names come from the current millisecond, so two saves in the same millisecond share a
        // path.
        String strMyImagePath = getFilename();

        File file = new File(strMyImagePath);

        try {
            FileOutputStream out = new FileOutputStream(file);
            // Compress the bitmap and save in jpg format
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return strMyImagePath;
    }

    public static String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "AppFiles/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        String uriSting = (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        return uriSting;
    }

    /**
     * Example: 4000x3000 into 1000x750 gives ratios 4 and 4, so sample 4. Then 12,000,000 / 16 =
     * 750,000 pixels, which is within the cap of 1,500,000, so it stays 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
//      Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

//          use the smaller of the two ratios
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // width * height is multiplied as int before the conversion to float.
        final float totalPixels = width * height;

//      increase the sample size until the decoded image has at most twice the requested number of pixels
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }
}
