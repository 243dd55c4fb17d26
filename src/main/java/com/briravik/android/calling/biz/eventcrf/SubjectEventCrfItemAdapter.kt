/*
 * Adapts a list of EventCrfCombined items into SubjectEventCrfItem rows. Clicking a row opens
 * EventCrfActivity with the extras that activity reads. An inaccessible item shows an alert
 * instead of navigating. The studyId property is read when the click happens, so changing it later
 * affects rows already shown.
 */
package com.briravik.android.calling.biz.eventcrf

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.briravik.android.ctms.model.EventCrfCombined
import com.briravik.android.dialog.DialogUtils

class SubjectEventCrfItemAdapter(context: Context, var studyId: String?) : ArrayAdapter<EventCrfCombined>(context, 0) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused only if it is a SubjectEventCrfItem; otherwise a new row is
        // built.
        val item = (if (convertView != null) convertView as? SubjectEventCrfItem else null) ?: SubjectEventCrfItem(context)
        val eventCrfCombined = getItem(position)
        item.bind(eventCrfCombined)
        // The click handler reads the position back from the tag, so a recycled row looks up the
        // item of its latest binding.
        item.tag = position
        item.setOnClickListener {
            // A null item makes the click do nothing.
            if ((eventCrfCombined ?: return@setOnClickListener).isAccessable() == false) {
                DialogUtils.alert(context, "操作提示", "表单仅创建者可见");
            } else {
                val position = item.tag as Int
                val eventCrfCombined = getItem(position)
                val intent = Intent(context, EventCrfActivity::class.java).apply {
                    putExtra("eventCrfCombined", eventCrfCombined);
                    putExtra("eventContext", eventCrfCombined?.eventContext)
                    putExtra("crfId", eventCrfCombined?.eventDefinitionCrf?.crfId)
                    // A null study id or subject id is sent as an empty string.
                    putExtra("studyId", studyId ?: "")
                    putExtra("subjectId", eventCrfCombined?.eventContext?.subject?.id ?: "")
                }

                context.startActivity(intent)
            }
        }
        return item
    }
}
