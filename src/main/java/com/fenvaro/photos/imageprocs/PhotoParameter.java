/*
 * Holds the output settings for a saved photo: target directory, compression format, quality and a
 * target pixel size. The setters and selectors change this mutable state in place.
 * generateFilePath later reads the directory and format to build a timestamped file path, and
 * getMimeType reads the same format to report the matching MIME type. PhotoSize also derives width
 * and height for a chosen AspectRatio.
 */
package com.fenvaro.photos.imageprocs;

import android.graphics.Bitmap;
import android.os.Environment;

import androidx.core.util.Pair;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PhotoParameter {

    /**
     * Used when outputDir is null, and as the first fallback when outputDir cannot be created.
     */
    public String defaultDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
    public String outputDir;
    /**
     * Last fallback directory in generateFilePath, tried only after both outputDir and defaultDir
     * are unusable.
     */
    public String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public int quality = 90;
    public PhotoSize photoSize = PhotoParameter.PhotoSize.P1920;

    static {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
    }

    /**
     * Square base sizes. The fields are mutable, and each enum constant is a single shared
     * instance, so setPhotoSize changes the size for every holder of that constant.
     */
    public enum PhotoSize {

        P720(720, 720),
        P1024(1024, 1024),
        P1080(1080, 1080),
        P1660(1660, 1660),
        P1920(1920, 1920),
        P2048(2048, 2048);

        private int width, height;

        PhotoSize(int w, int h) {
            width = w;
            height = h;
        }

        /**
         * The shorter side keeps the base size and the longer side is scaled. With P1920 and
         * SixteenToNine, x is about 1.778, so h = 1920 and w = (int)(1920 * 1.778) = 3413. With
         * NineToSixteen, x = 0.5625, so w = 1920 and h = (int)(1920 / 0.5625) = 3413. OneToOne has
         * x = 1, which takes the portrait branch and yields 1920 x 1920.
         */
        public Pair<Integer, Integer> convert(AspectRatio ratio) {
            float x = ratio.ratio();
            final int h = (int) ((x > 1 ? width : height * 1 / x));
            final int w = (int) ((x > 1 ? width * x : height));

            return new Pair<Integer, Integer>(w, h);
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public void setPhotoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public PhotoParameter(String outputDir) {
        this.outputDir = outputDir;
    }

    /**
     * Only the six exact sizes are recognised. Any other value leaves the current photoSize
     * unchanged and returns it.
     */
    public PhotoSize selectPhotoSize(int maxSize) {
        switch (maxSize) {

            case 2048:
                photoSize = PhotoSize.P2048;
                break;
            case 1920:
                photoSize = PhotoSize.P1920;
                break;
            case 1660:
                photoSize = PhotoSize.P1660;
                break;
            case 1080:
                photoSize = PhotoSize.P1080;
                break;
            case 1024:
                photoSize = PhotoSize.P1024;
                break;
            case 720:
                photoSize = PhotoSize.P720;
                break;
        }

        return photoSize;
    }

    /**
     * Matching is case-sensitive, and an unknown name keeps the current format. A null name throws
     * NullPointerException, because Java's switch on a String rejects null.
     */
    public Bitmap.CompressFormat setFormatByName(String formatName) {
        switch (formatName) {
            case "JPEG":
                format = Bitmap.CompressFormat.JPEG;
                break;
            case "PNG":
                format = Bitmap.CompressFormat.PNG;
                break;
            case "WEBP":
                format = Bitmap.CompressFormat.WEBP;
                break;

        }

        return format;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * Builds a name of the form COLLAGE_yyyyMMdd_HHmmss from the given epoch milliseconds,
     * formatted in the device's default locale. The name goes under the first usable directory and
     * gets the extension that matches the current format.
     */
    public String generateFilePath(long taken) {

        Date date = new Date(taken);
        java.text.DateFormat df = SimpleDateFormat.getDateInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("'COLLAGE'_yyyyMMdd_HHmmss", Locale.getDefault());

        String name = formatter.format(date);

        // outputDir wins whenever it is set; otherwise the path starts from defaultDir.
        StringBuilder filename = (null != outputDir ? new StringBuilder(outputDir) : new StringBuilder(defaultDir));
        File destDir = new File(filename.toString());
        final boolean bPathExists = destDir.exists();
        // The condition is true only when the directory was missing and mkdirs() failed. An
        // existing directory gives !bPathExists, which is false, so it is used as is. The fallback
        // directories are only checked for existence and are never created.
        if (!bPathExists ? !destDir.mkdirs() : !bPathExists) {
            filename = new StringBuilder(defaultDir);
            final boolean bExists = new File(filename.toString()).exists();
            if (!bExists) {
                filename = new StringBuilder(externalRoot);
                if (!new File(filename.toString()).exists())
                    throw new IllegalStateException("Album dir is not exists and mkdirs() failed.");
            }
        }

        // Copies the last character of the path; a separator is appended only when that character
        // is not '/'.
        char[] slash = new char[1];
        filename.getChars(filename.length() - 1, filename.length(), slash, 0);
        if (slash[0] != "/".charAt(0))
            filename.append(File.separatorChar);
        filename.append(name);
        // Any format other than PNG or WEBP, including JPEG itself, falls to the default branch
        // and gets ".jpg".
        switch (format) {
            case JPEG:
            default:
                filename.append(".jpg");
                break;
            case PNG:
                filename.append(".png");
                break;
            case WEBP:
                filename.append(".webp");
                break;
        }

        return filename.toString();
    }

    /**
     * Uses the same format-to-type mapping as the extension switch in generateFilePath, so the
     * MIME type always matches the file name produced there.
     */
    public String getMimeType() {
        switch (format) {
            default:
            case JPEG:
                return "image/jpeg";

            case PNG:
                return "image/png";

            case WEBP:
                return "image/webp";
        }
    }

    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    public PhotoSize getPhotoSize() {
        return photoSize;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setFormat(Bitmap.CompressFormat format) {
        this.format = format;
    }

    /**
     * Resizes the currently selected PhotoSize constant in place, which affects every other user
     * of that constant.
     */
    public void setCustomSize(int width, int height) {
        photoSize.setPhotoSize(width, height);
    }
}
