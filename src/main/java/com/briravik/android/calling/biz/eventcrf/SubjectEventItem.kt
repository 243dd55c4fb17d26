/*
 * Renders one visit row: a title from the event definition, an optional created date, delete and
 * add controls, and a grid of the visit's forms. Inflating the layout in init fires onViewAdded,
 * which creates the form adapter and attaches it to the grid. The studyId setter forwards its
 * value into that adapter. bindEvent fills the views, refills the adapter and sizes the grid to
 * fit its rows. The add control asks for confirmation, then passes a new, unsaved Event to the
 * enclosing SubjectEventsFragment.
 */
package com.briravik.android.calling.biz.eventcrf

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager

import com.briravik.android.calling.R
import com.briravik.android.ctms.model.Event
import com.briravik.android.ctms.model.EventCrfCombined
import com.briravik.android.dialog.ConfirmDialog
import com.briravik.android.utils.DateUtils
import com.briravik.android.utils.LocalizationUtils

class SubjectEventItem : LinearLayout {
    /**
     * SubjectEventItemAdapter sets this after construction, when the form adapter already exists
     * with a null study id, so the setter pushes the value into it.
     */
    var studyId: String? = null
        set(value) {
            field = value
            this.subjectEventCrfItemAdapter?.studyId = value
        }
    private var subjectEventCrfItemAdapter: SubjectEventCrfItemAdapter? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        // Attaching to this view fires onViewAdded, which builds the grid adapter; without it the
        // adapter calls in bindEvent are skipped through the null-safe calls.
        LayoutInflater.from(context).inflate(R.layout.item_subjects_events, this, true)

    }

    /**
     * Runs once for each child added, and each run replaces the adapter with a new one that holds
     * the studyId known at that moment.
     */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)

        subjectEventCrfItemAdapter = SubjectEventCrfItemAdapter(context, studyId)
        val grid = findViewById<GridView>(R.id.item_subjects_events_grid)
        grid.adapter = subjectEventCrfItemAdapter
    }

    fun bindEvent(eventVO: Event?) {
        val eventDefinitionVO = eventVO?.eventDefinition
        // Only repeated == 1 counts as repeatable; a null event or definition counts as not
        // repeatable.
        val repeatable = eventDefinitionVO?.repeated == 1
        var eventName = eventDefinitionVO?.name ?: ""
        // A saved repeatable visit gets its sequence appended in brackets, e.g. name V with seq 2
        // gives V【2】; an unsaved one (null id) shows only the name.
        if (repeatable && eventVO != null && eventVO.id != null) {
            eventName += "【" + eventVO.seq + "】"
        }
        findViewById<TextView>(R.id.item_subjects_events_title).text = eventName
        if (eventVO?.createdTime != null) {
            findViewById<TextView>(R.id.item_subjects_events_created).text = DateUtils.formatDate(eventVO.createdTime)
        } else
            findViewById<TextView>(R.id.item_subjects_events_created).visibility = View.GONE


        // A null id marks a visit that has not been saved yet, and such a visit gets no delete
        // control.
        if (eventVO?.id == null) {
            findViewById<LinearLayout>(R.id.item_subject_event_delete).visibility = View.GONE
        }

        if (!repeatable) {
            findViewById<LinearLayout>(R.id.item_subject_event_add).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.item_subject_event_add).setOnClickListener {
                val dialog = ConfirmDialog(context)
                dialog.setTitle("访视管理")
                        .setContent(LocalizationUtils._T("是否创建新的访视 (%s)", eventDefinitionVO?.name))
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定") {
                            // A new visit of this definition, not yet on the server: opening one of
                            // its forms creates it.
                            val event = Event()
                            event.eventDefinition = eventDefinitionVO
                            event.eventDefinitionId = eventDefinitionVO?.id
                            // The context and subject come from the first form of the bound visit;
                            // if it has no forms, both stay null on every new form.
                            val shown = eventVO?.eventCrfCombineds?.firstOrNull()
                            eventDefinitionVO?.eventDefinitionCrfs?.forEach { crf ->
                                event.eventCrfCombineds.add(EventCrfCombined().apply {
                                    eventDefinition = eventDefinitionVO
                                    eventDefinitionCrf = crf
                                    eventDefinitionCrfId = crf.id
                                    eventContext = shown?.eventContext
                                    subjectId = shown?.subjectId
                                })
                            }
                            // findFragment throws IllegalStateException when this view does not
                            // belong to a SubjectEventsFragment's view hierarchy.
                            FragmentManager.findFragment<SubjectEventsFragment>(this).addEventDefinitions(event)
                        }
                dialog.show()
            }
        }

        subjectEventCrfItemAdapter?.clear()
        // A null event or a null form list leaves the adapter empty, so the grid is sized to zero
        // height.
        val eventCrfsVOs = eventVO?.eventCrfCombineds ?: ArrayList<EventCrfCombined>()
        subjectEventCrfItemAdapter?.addAll(eventCrfsVOs)
        // The grid is sized after addAll, so the row count reflects the forms just added.
        setListViewHeightBasedOnChildren(findViewById(R.id.item_subjects_events_grid))
        subjectEventCrfItemAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Adds up one measured item per row of a 3-column grid: 7 items visit indices 0, 3 and 6,
         * which gives three row heights. Each item is built fresh with getView and measured with
         * unspecified specs (0), so it takes its natural height whatever the grid's width. Returns
         * early when the grid or its adapter is missing.
         */
        fun setListViewHeightBasedOnChildren(listView: GridView?) {
            if (listView == null) return
            val listAdapter = listView.adapter ?: return
            val col = 3
            var totalHeight = 0
            // 每行取首项的高度累加
            for (i in 0 until listAdapter.count step col) {
                val listItem = listAdapter.getView(i, null, listView)
                listItem.measure(0, 0)
                totalHeight += listItem.measuredHeight
            }
            val params = listView.layoutParams
            params.height = totalHeight
            (params as ViewGroup.MarginLayoutParams).setMargins(10, 10, 10, 10)

            // Setting layoutParams again makes the grid request a new layout with the computed
            // height.
            listView.layoutParams = params
        }
    }
}
