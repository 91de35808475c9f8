/*
 * Immutable record describing one app update: version, APK file, size, hash.
 */
package com.example.util

data class AppUpdateInfo(
    val versionName: String,
    val versionCode: Int,
    val apkFileName: String,
    val note: String,
    val sizeBytes: Long,
    val sha256: String
)
