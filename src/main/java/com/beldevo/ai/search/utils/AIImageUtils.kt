/*
 * Decodes base64 images, crops a pixel region and writes it as a file under the app's external
 * files directory; turns image files back into base64 JPEG text, optionally stepping quality down
 * to cap the size; reads image dimensions without a full decode; and stores screenshots in
 * per-device, per-day folders. Both writers go through saveBitmapToFile, so every saved file is a
 * JPEG at quality 100 named by the current epoch milliseconds. Failures come back as null or false
 * rather than as thrown exceptions.
 */
package com.beldevo.ai.search.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.util.Base64
import com.beldevo.launch.LaunchApplication
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.AppLogger

object AIImageUtils {
    private const val TAG = "AIImageUtils-->"

    const val IMAGE_PNG = "png"
    const val IMAGE_JPG = "jpg"
    const val IMAGE_WEBP = "webp"

    /**
     * 检查文件路径是否有效
     * @param path 要检查的文件路径
     * @return 如果文件存在且可访问返回 true，否则返回 false
     */
    fun checkFilePath(path: String): Boolean {
        // Only existence is tested, not readability; any exception raised while checking gives
        // false.
        try {
            if (!File(path).exists()) {
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.e(TAG, "checkFilePath exception, e.msg = ${e.message}")
            return false
        }
        return true
    }

    /**
     * 从Base64字符串中裁剪出指定区域的图片
     * 
     * @param base64Image Base64编码的图片字符串，可以包含或不包含MIME类型前缀
     * @param pointA 裁剪区域的左上角坐标点
     * @param pointB 裁剪区域的右下角坐标点
     * @param dirName 裁切图片保存到指定的目录名，对应 LaunchApplication.getInstance().getExternalFilesDir 的目录名
     * @return 裁剪后图片的文件路径，如果操作失败则返回null
     */
    fun cropImageFromBase64(base64Image: String, pointA: Point, pointB: Point, dirName: String = "AICropImages"): String? {
        try {
            val dir = File(LaunchApplication.getInstance().getExternalFilesDir(null), dirName)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val imageData = decodeBase64(base64Image)
            // decodeByteArray yields null for bytes that are not a decodable image, and then
            // nothing is written.
            val originalBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size) ?: return null
            val croppedBitmap = cropBitmap(originalBitmap, pointA, pointB)
            // saveBitmapToFile always writes JPEG, so the crop is named .jpg whatever the input was.
            val outputName = "${System.currentTimeMillis()}.$IMAGE_JPG"
            val outputFile = File(dir, outputName)
            val saved = saveBitmapToFile(croppedBitmap, outputFile)
            // Both bitmaps are recycled after the write, whether or not it succeeded.
            originalBitmap.recycle()
            croppedBitmap.recycle()
            return if (saved) outputFile.absolutePath else null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 从Base64字符串中获取图片的扩展名
     * 该函数通过分析Base64字符串的前缀特征来判断图片格式
     * 
     * @param base64String Base64编码的图片字符串
     * @return 图片的扩展名，如png、jpg、webp等，如果无法识别则返回null
     */
    fun getImageExtension(base64String: String): String? {
        // Each prefix is the base64 text of that format's leading signature bytes. A
        // "data:image/...;base64," prefix is not stripped here, so such input returns null.
        return when {
            // JPEG格式的典型Base64前缀
            base64String.startsWith("/9j/") -> IMAGE_JPG
            // PNG格式的典型Base64前缀
            base64String.startsWith("iVBOR") -> IMAGE_PNG
            // WEBP格式的典型Base64前缀
            base64String.startsWith("UklGR") -> IMAGE_WEBP
            else -> null
        }
    }

    /**
     * 将图片文件转换为Base64字符串
     * 该函数读取指定路径的图片文件，并将其转换为Base64编码的字符串
     * 同时会进行图片压缩以控制文件大小
     * 
     * @param path 图片文件的真实路径
     * @param isNeedCompress 是否进行自适应压缩，默认不压缩，此时按80%质量处理
     * @return 图片的Base64编码字符串，如果操作失败则返回null
     */
    fun imagePathToBase64Android(path: String, isNeedCompress: Boolean = false): String? {
        return try {
            // The return inside run leaves the whole function, so an undecodable file gives null
            // without reaching the catch.
            val bitmap = BitmapFactory.decodeFile(path) ?: run {
                AppLogger.e(TAG, "无法解码图片: $path")
                return null
            }
            val imageData = if (isNeedCompress) {
                // 自适应质量压缩
                var quality = 80
                var compressedData: ByteArray

                // 循环调整质量以获得最佳压缩效果
                do {
                    compressedData = compressWithQuality(bitmap, quality)
                    quality -= 10
                } while (compressedData.size > 1.5 * 1024 * 1024 && quality > 0)

                compressedData
            } else {
                // 不需要压缩，直接按80%质量处理
                compressWithQuality(bitmap, 80)
            }
            // Base64.DEFAULT inserts line breaks into the output; decodeBase64 strips "\n", so
            // this text decodes again through cropImageFromBase64.
            Base64.encodeToString(imageData, Base64.DEFAULT)
        } catch (e: Exception) {
            AppLogger.e(TAG, "Android图片转换失败: ${e.message}")
            null
        }
    }

    /**
     * 使用指定质量压缩图片
     * 
     * @param bitmap 要压缩的Bitmap图片对象
     * @param quality 压缩质量，范围0-100，数值越大质量越好但文件越大
     * @return 压缩后的图片字节数组
     */
    private fun compressWithQuality(bitmap: Bitmap, quality: Int): ByteArray {
        val outputStream = ByteArrayOutputStream()
        // The output is always JPEG, so any transparency in the source is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        return outputStream.toByteArray()
    }

    /**
     * 获取指定路径图片的尺寸信息
     * 
     * @param filePath 图片文件的真实路径
     * @return 图片的宽度和高度组成的Pair对象，如果获取失败则返回null
     */
    fun getImageDimensionsAndroid(filePath: String): Pair<Int, Int>? {
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true // 仅读取图片尺寸信息，不解码整个图片
            }
            BitmapFactory.decodeFile(filePath, options)

            // With inJustDecodeBounds, decodeFile returns null and only fills outWidth/outHeight;
            // they stay -1 when the file is not a readable image.
            if (options.outWidth != -1 && options.outHeight != -1) {
                Pair(options.outWidth, options.outHeight)
            } else {
                AppLogger.e(TAG, "无法获取图片尺寸: $filePath")
                null
            }
        } catch (e: Exception) {
            AppLogger.e(TAG, "获取图片尺寸失败: ${e.message}")
            null
        }
    }

    /**
     * 对图片进行像素裁剪
     * 
     * @param bitmap 原始的Bitmap图片对象
     * @param pointA 裁剪区域的左上角坐标点
     * @param pointB 裁剪区域的右下角坐标点
     * @return 裁剪后的Bitmap图片对象
     */
    private fun cropBitmap(bitmap: Bitmap, pointA: Point, pointB: Point): Bitmap {
        // 确保坐标在图片边界内，且裁剪区域至少为1像素
        val left = pointA.x.coerceIn(0, bitmap.width - 1)
        val top = pointA.y.coerceIn(0, bitmap.height - 1)
        // Right and bottom are forced past left and top, so the crop is always at least 1×1.
        // Example: on a 100×50 bitmap, A=(-5,10) and B=(300,5) give left 0, top 10, right 100 and
        // bottom 11, so the crop is 100×1.
        val right = pointB.x.coerceIn(left + 1, bitmap.width)
        val bottom = pointB.y.coerceIn(top + 1, bitmap.height)

        val width = right - left
        val height = bottom - top

        // 创建裁剪后的位图
        return Bitmap.createBitmap(bitmap, left, top, width, height)
    }

    /**
     * 将Base64编码的字符串解码为字节数组
     * 
     * @param base64String Base64编码的图片字符串，可以包含MIME类型前缀
     * @return 解码后的字节数组
     */
    private fun decodeBase64(base64String: String): ByteArray {
        // 移除可能存在的MIME类型前缀
        val cleanBase64 = base64String.replace("data:image/[^;]+;base64,".toRegex(), "")
            .replace("\n", "") // 移除换行符
            .replace(" ", "")  // 移除空格
        // Malformed input makes decode throw IllegalArgumentException, which cropImageFromBase64
        // catches and turns into null.
        return Base64.decode(cleanBase64, Base64.DEFAULT)
    }

    /**
     * 将Bitmap图片对象保存到文件
     * 
     * @param bitmap 要保存的Bitmap图片对象
     * @param outputFile 目标文件
     * @return 保存成功返回true，失败返回false
     */
    private fun saveBitmapToFile(bitmap: Bitmap, outputFile: File): Boolean {
        return try {
            // use closes the stream even when compress throws. The caller gets compress's own
            // success flag, and an exception such as a missing directory gives false.
            FileOutputStream(outputFile).use { fos ->
                // 以JPEG格式、最高质量保存
                val format = Bitmap.CompressFormat.JPEG
                val quality = 100

                val written = bitmap.compress(format, quality, fos)
                fos.flush()
                written
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 保存AI搜索截图; null when the file could not be written
     */
    fun saveAISearchImage(deviceId:String, bitmap:Bitmap): String?{
        // 使用指定的日期格式
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // The folder date follows the device's default locale. The path is deviceId/date, with the
        // file named by epoch milliseconds.
        val date = simpleDateFormat.format(Date())
        // 创建图片保存目录，按日期区分
        val dir  = File(LaunchApplication.getInstance().getExternalFilesDir(null), "$deviceId/$date")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // 直接创建文件对象
        val file = File(dir, "${System.currentTimeMillis()}.$IMAGE_JPG")
        val result = saveBitmapToFile(bitmap, file)
        // result here is the boolean write outcome, not the path.
        AppLogger.i(TAG, "saveAISearchImage path = $result, deviceId = $deviceId")
        return if (result) file.absolutePath else null
    }
}
