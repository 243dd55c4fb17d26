/*
 * Adapter that shows each Event as a SubjectEventItem and reuses a recycled view only when it is
 * already one.
 */
package com.briravik.android.calling.biz.eventcrf

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.briravik.android.ctms.model.Event

/**
 * Resource 0 is passed because getView builds its own views; a null context fails at construction.
 */
class SubjectEventItemAdapter(context: Context?, var mStudyId: String?) : ArrayAdapter<Event>(context!!, 0) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // Only newly created items receive mStudyId; recycled ones keep the study id they were
        // built with.
        if (convertView == null || convertView !is SubjectEventItem) {
            convertView = SubjectEventItem(context)
            convertView.studyId = mStudyId
        }

        val subjectEventItem = convertView
        val eventVO = getItem(position)
        subjectEventItem.bindEvent(eventVO)
        return subjectEventItem
    }

    override fun getCount(): Int {
        return super.getCount()
    }

}
