package com.telvovan.blackcard.plugin

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.util.Base64

import com.telvovan.commonplugin.plugin.SaveImageGallery

import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONException

/**
 * 自定义保存图片
 */
class CustomSaveImageGallery: SaveImageGallery(){

    @Throws(JSONException::class)
    override fun execute(action: String?, args: JSONArray, callbackContext: CallbackContext): Boolean {
        when (action) {
            "saveImageDataToLibrary" -> {
                this.saveImageData(args, callbackContext)
                return true
            }
        }
        return super.execute(action, args, callbackContext)
    }

    @Throws(JSONException::class)
    private fun saveImageData(args: JSONArray, callbackContext: CallbackContext) {
        // Missing arguments become "", 0 or false through optString, optInt and optBoolean.
        val data = args.optString(0)
        var prefix = args.optString(1)
        val shouldDuplicate = args.optBoolean(2)
        var imageFormat = args.optString(3)
        val quality = args.optInt(4)

        val supportedImageFormats = listOf("JPG", "PNG")
        if (data == "") {
            callbackContext.error("Missing base64 string")
        }
        // The format is uppercased and limited to JPG or PNG; empty or unknown values such as
        // "gif" become "JPG".
        if (imageFormat != "") {
            imageFormat = imageFormat.toUpperCase()
            if (!supportedImageFormats.contains(imageFormat)) {
                imageFormat = "JPG"
            }
        } else {
            imageFormat = "JPG"
        }

        var actualQuality = quality
        // Zero or negative quality, including a missing argument, becomes 100.
        if (actualQuality <= 0) {
            actualQuality = 100
        }

        val decodedData = Base64.decode(data, Base64.DEFAULT)
        // decodeByteArray returns null for bytes that are not an image.
        val bmp = BitmapFactory.decodeByteArray(decodedData, 0, decodedData.size)
        if (bmp == null) {
            callbackContext.error("The image could not be decoded")
        } else {
            val imageFileFullPath = saveBitmapToFile(bmp, prefix, imageFormat, actualQuality)
            if (imageFileFullPath == null) {
                callbackContext.error("Error while saving image")
            } else {
                var fullPathImageFileName = imageFileFullPath.toString()
                if (!fullPathImageFileName.startsWith("file://")) {
                    fullPathImageFileName = "file://$fullPathImageFileName"
                }
                callbackContext.success(fullPathImageFileName)
            }
        }
    }

    private fun saveBitmapToFile(bitmap: Bitmap, prefix: String, imageFormat: String, quality: Int): File? {
        var fullPath: File? = null
        val currentapiVersion = android.os.Build.VERSION.RELEASE
        val c = Calendar.getInstance()
        // Fields are joined without padding, and Calendar.MONTH counts from 0. For example, month
        // 0, day 5, 14:03:09 appends "0514 39" without the space, "051439". Two saves in the same
        // second get the same name.
        val timeStamp = "" + c.get(Calendar.YEAR) + c.get(Calendar.MONTH) + c.get(Calendar.DATE) + c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND)
        //如果系统版本大于2.3.3，则将图片保存到SD卡缓存目录
        if (currentapiVersion.compareTo("2.3.3") >= 1) {
            val fileDir = mContext.externalCacheDir
            val fileDirPath = fileDir.path
            val dirPath = fileDirPath
            fullPath = File(dirPath)
            if (!fullPath.exists()) {
                fullPath.mkdirs()
            }
        } else {
            val dirPath = Environment.getExternalStorageDirectory()
            fullPath = dirPath
        }
        val saveFileName = prefix + timeStamp
        var saveFileFullPath: String? = null
        var format: Bitmap.CompressFormat? = null
        if (imageFormat.equals("JPG", ignoreCase = true)) {
            saveFileFullPath = "$saveFileName.jpeg"
            format = Bitmap.CompressFormat.JPEG
        } else if (imageFormat.equals("PNG", ignoreCase = true)) {
            saveFileFullPath = "$saveFileName.png"
            format = Bitmap.CompressFormat.PNG
        } else {
            saveFileFullPath = "$saveFileName.jpeg"
            format = Bitmap.CompressFormat.JPEG
        }
        //保存文件
        val saveFile = File(fullPath, saveFileFullPath)
        val baseDir = fullPath?.canonicalFile
        // Rejects a name whose canonical path falls outside the chosen folder, e.g. a prefix of
        // "../x". The null result is reported as a save error.
        if (baseDir != null && !saveFile.canonicalPath.startsWith(baseDir.path + File.separator)) {
            return null
        }
        val fos = FileOutputStream(saveFile)
        // PNG ignores the quality value.
        bitmap.compress(format!!, quality, fos)
        fos.flush()
        fos.close()
        return saveFile
    }
}
