/*
 * Shows a subject's events in a list: newInstance packs the study id and EventContext into the
 * arguments, and onCreateView reads them back, builds the SubjectEventItemAdapter and fills in the
 * subject name and code. refreshData then gathers the events of every event definition and passes
 * them to resetEventDefinitions. The adapter is the shared state, and clearAdapter,
 * resetEventDefinitions and addEventDefinitions leave the list untouched until onCreateView has
 * created it.
 */
package com.briravik.android.calling.biz.eventcrf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseFragment
import com.briravik.android.ctms.model.Event
import com.briravik.android.ctms.model.EventContext
import com.briravik.android.ctms.model.EventDefinition
import com.briravik.android.ui.views.LoadingView

class SubjectEventsFragment : BaseFragment() {

    private var mView: View? = null

    private var eventContext: EventContext? = null

    private var mStudyId: String? = null

    var subjectEventItemAdapter: SubjectEventItemAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_subjects_events, container, false)
        // Without arguments both fields stay null, so the header texts are null and refreshData
        // finds no events.
        arguments?.let {
            mStudyId = it.getString("studyId")
            eventContext = it.getParcelable("eventContext")
        }
        subjectEventItemAdapter = SubjectEventItemAdapter(context, mStudyId)
        mView?.findViewById<ListView>(R.id.subject_events)?.run {
            adapter = subjectEventItemAdapter ?: SubjectEventItemAdapter(this@SubjectEventsFragment.context, mStudyId)
        }

        mView?.findViewById<TextView>(R.id.subject_name)?.run {
            text = eventContext?.subject?.name
        }

        mView?.findViewById<TextView>(R.id.subject_code)?.run {
            text = eventContext?.subject?.uniqueIdentifier
        }

        refreshData()
        return mView
    }

    private fun refreshData() {
        val events = ArrayList<Event>()
        // The index from withIndex is ignored, and a null context or definition list falls back to
        // an empty list, giving zero events.
        val listIterator =
            eventContext?.eventDefinitions?.withIndex() ?: arrayListOf<IndexedValue<EventDefinition>>()
        for ((_, item) in listIterator) {
            events.addAll(item.events)
        }

        resetEventDefinitions(events)
    }

    fun clearAdapter() {
        subjectEventItemAdapter?.clear()
        subjectEventItemAdapter?.notifyDataSetChanged()
    }

    /**
     * Replaces the whole list content, and a null list just clears it. The finally block hides the
     * loading view even if an adapter call throws.
     */
    fun resetEventDefinitions(eventVOs: List<Event>?) {
        try {
            subjectEventItemAdapter?.clear()
            subjectEventItemAdapter?.addAll(eventVOs ?: arrayListOf())
            subjectEventItemAdapter?.notifyDataSetChanged()
        } finally {
            LoadingView.hide(this)
        }
    }


    /**
     * Appends one event and calls notifyDataSetInvalidated instead of notifyDataSetChanged.
     */
    fun addEventDefinitions(eventVO: Event?) {
        subjectEventItemAdapter?.add(eventVO)
        subjectEventItemAdapter?.notifyDataSetInvalidated()
    }

    companion object {

        fun newInstance(studyId: String, eventContext: EventContext): SubjectEventsFragment {
            val fragment = SubjectEventsFragment()
            val args = Bundle()
            args.putParcelable("eventContext", eventContext)
            args.putString("studyId", studyId)
            fragment.arguments = args
            return fragment
        }
    }
}
