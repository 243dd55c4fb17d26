/*
 * Declares an empty subclass of AndroidX FileProvider, adding no behavior.
 */
package com.briravik.android.calling.common

import androidx.core.content.FileProvider

class CallingFileProvider : FileProvider()
