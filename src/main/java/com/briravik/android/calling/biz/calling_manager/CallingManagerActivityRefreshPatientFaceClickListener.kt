/*
 * Opens the PhotoX photo viewer on the single image URL given at construction when the view is
 * clicked. The parent consumer supplies the activity used as context for both the viewer and its
 * one-column grid layout manager, and long click is toggled on.
 */
package com.briravik.android.calling.biz.calling_manager

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.facebook.fresco.helper.photoview.PhotoX

class CallingManagerActivityRefreshPatientFaceClickListener(
        private val parent: CallingManagerActivityRefreshPatientFaceConsumer,
        private val imageURL: String
)
    : View.OnClickListener {
    override fun onClick(it: View?) {
        // The viewer takes a list, so the one URL is wrapped in a one-element list.
        arrayListOf(imageURL).let {
            PhotoX.with(parent.activity)
                    .setLayoutManager(GridLayoutManager(parent.activity, 1))
                    .setPhotoStringList(it)
                    .toggleLongClick(true)
                    .start()
        }
    }
}
