/*
 * Loads images downsampled toward 480x800, corrects their EXIF orientation and writes them as
 * JPEG. compressImage drives the path: decodeSampledBitmap reads the bounds first,
 * calculateInSampleSize picks a divisor, readRotationDegree maps the EXIF tag to 0, 90, 180 or
 * 270, and rotateBitmap applies any non-zero turn before the target file is replaced.
 */
package com.lansarix.heimao.tools

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {

    /**
     * Takes the smaller rounded ratio, so the image stays at least near the requested size;
     * 3000x4000 against 480x800 gives width ratio 6 and height ratio 5, hence 5. Images already
     * within bounds get 1.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {

        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        return inSampleSize
    }

    fun rotateBitmap(bitmap: Bitmap?, rotate: Int) = if (bitmap != null) {
        val m = Matrix()
        m.postRotate(rotate.toFloat())
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width,
                bitmap.height, m, true)
    } else null

    fun decodeSampledBitmap(filePath: String?): Bitmap {
        val options = BitmapFactory.Options()
        // The first pass only fills outWidth and outHeight; the second decodes pixels with the
        // computed inSampleSize.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        options.inSampleSize = calculateInSampleSize(options, 480, 800)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(filePath, options)
    }

    fun compressImage(filePath: String?, targetPath: String, quality: Int): String {
        var bm: Bitmap? = decodeSampledBitmap(filePath)
        val degree = readRotationDegree(filePath)
        if (degree != 0)
            bm = rotateBitmap(bm, degree)
        val outputFile = File(targetPath)
        try {
            // An existing target is deleted and missing parent directories are created before
            // writing.
            if (!outputFile.exists()) {
                outputFile.parentFile.mkdirs()
            } else {
                outputFile.delete()
            }
            FileOutputStream(outputFile).use { out ->
                bm!!.compress(Bitmap.CompressFormat.JPEG, quality, out)
            }
        } catch (e: Exception) {
        }
        // This path is returned whether or not the write succeeded, because exceptions above are
        // swallowed.
        return outputFile.path
    }

    fun readRotationDegree(filePath: String?): Int {
        return try {
            val e = ExifInterface(filePath)
            val originDegree = e.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            // Mirrored, transposed and undefined orientations all map to 0.
            if (originDegree == ExifInterface.ORIENTATION_ROTATE_90)
                90
            else if (originDegree == ExifInterface.ORIENTATION_ROTATE_180)
                180
            else if (originDegree == ExifInterface.ORIENTATION_ROTATE_270)
                270
            else
                0

        } catch (ioe: IOException) {
            ioe.printStackTrace()
            0
        }
    }
}
