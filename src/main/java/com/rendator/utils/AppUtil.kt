package com.rendator.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import com.rendator.R
import java.io.File

object AppUtil {

    private val colors = intArrayOf(R.color.red, R.color.blue, R.color.green, R.color.orange, R.color.purple)

    /** The number shown for a 0-based index. */
    fun no(index: Int): String = (index + 1).toString()

    /** A colour resource id; the colours repeat after the last one. */
    fun backgroudColor(index: Int): Int = colors[index % colors.size]

    /** Asks for the storage permission when it is missing. */
    fun isStoragePermissionGranted(activity: Activity): Boolean {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        // Request code 1. The answer arrives later in the activity's onRequestPermissionsResult.
        // False means only that the request was made.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        return false
    }

    fun tintSystemBars(activity: Activity, statusColor: Int, navigationColor: Int) {
        // Both setters need API 21 or later.
        activity.window.statusBarColor = statusColor
        activity.window.navigationBarColor = navigationColor
    }

    /** Saves the bitmap as a PNG and returns a content Uri that other apps may read. */
    fun setBitmap(activity: Activity, bitmap: Bitmap): Uri {
        // Every call overwrites the same file, so a new share replaces the previous image.
        val file = File(activity.cacheDir, "share.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
    }
}
