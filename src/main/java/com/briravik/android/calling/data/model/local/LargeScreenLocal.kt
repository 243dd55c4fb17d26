/*
 * Bundles a resource name, the name being processed, and waiting names.
 */
package com.briravik.android.calling.data.model.local

import java.util.ArrayList

data class LargeScreenLocal(val resourceName:String,val processingName:String, val waitingName:ArrayList<String>)
