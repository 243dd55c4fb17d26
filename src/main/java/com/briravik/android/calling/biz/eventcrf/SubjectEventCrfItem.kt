/*
 * A list row view that inflates its own layout and fills it from either a plain Event or an
 * EventCrfCombined. The Event form shows only the definition name. The EventCrfCombined form shows
 * the CRF name, a status badge, a modified marker, a scale icon and grey or normal styling
 * depending on access. SubjectEventCrfItemAdapter reuses these rows, so each bind overwrites what
 * an earlier bind left behind.
 */
package com.briravik.android.calling.biz.eventcrf

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.briravik.android.calling.R
import com.briravik.android.ctms.model.Event
import com.briravik.android.ctms.model.EventCrfCombined
import com.briravik.android.ctms.model.consts.Annotations
import com.briravik.android.utils.LocalizationUtils
import com.briravik.android.utils.TextUtils

class SubjectEventCrfItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Kotlin runs init blocks and property initializers in textual order, so inflation must stay
     * above the findViewById properties below or they would all resolve to null.
     */
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.item_subjects_events_eventcrf, this, true)
    }

    private var eventCrfCombined: EventCrfCombined? = null
    /**
     * Each view lookup is a nullable cast, so a missing id yields null and every later use goes
     * through a safe call.
     */
    private val scaleIcon = findViewById(R.id.item_subjects_events_eventcrf_is_scale) as ImageView?
    private val textViewName = findViewById(R.id.item_subjects_events_eventcrf_name) as TextView?
    private val textViewStatus = findViewById(R.id.item_subjects_events_eventcrf_status) as TextView?
    private val imageViewModified = findViewById(R.id.item_subjects_events_eventcrf_modified) as ImageView?
    private val labelWrap = findViewById(R.id.item_event_crf_name_label_wrap) as LinearLayout?
    private val visibleStatus = findViewById(R.id.item_event_crf_status) as ImageView?


    fun bind(eventVO: Event) {
        // Clears the stored CRF, hides the scale and modified markers and blanks the status text.
        // It leaves the status background, label tint and visibleStatus as an earlier CRF bind set
        // them.
        eventCrfCombined = null
        scaleIcon?.visibility = View.GONE
        textViewName?.text = eventVO.eventDefinition.name
        textViewStatus?.text = ""
        imageViewModified?.visibility = View.GONE
    }

    fun bind(eventCrfCombined: EventCrfCombined?) {

        this.eventCrfCombined = eventCrfCombined
        val crf = eventCrfCombined?.eventDefinitionCrf
        val eventCrf = eventCrfCombined?.eventCrf
        // A null combined object or definition gives a null name, which is passed to
        // TextUtils.safeString.
        textViewName?.text = TextUtils.safeString(crf?.name)
        val eventCrfStatusId = eventCrf?.eventCrfStatusId
        // Status ids map as follows: 1 is editing (primary), 2 is submitted (green), 3 is
        // administrative editing (primary) and 4 is locked (red). A null eventCrf gives a null id,
        // which, like any other value, falls to not started with the default background.
        when (eventCrfStatusId) {
            1 -> {
                textViewStatus?.text = LocalizationUtils._T(R.string.EVENTCRF_STATUS_EDITING)
                textViewStatus?.setBackgroundResource(R.drawable.bg_radius_primary)
            }
            2 -> {
                textViewStatus?.text = LocalizationUtils._T(R.string.EVENTCRF_STATUS_SUBMITTED)
                textViewStatus?.setBackgroundResource(R.drawable.bg_radius_green)
            }
            3 -> {
                textViewStatus?.text = LocalizationUtils._T(R.string.EVENTCRF_STATUS_ADMINISTRATIVE_EDITING)
                textViewStatus?.setBackgroundResource(R.drawable.bg_radius_primary)
            }
            4 -> {
                textViewStatus?.text = LocalizationUtils._T(R.string.EVENTCRF_STATUS_LOCKED)
                textViewStatus?.setBackgroundResource(R.drawable.bg_radius_red)
            }
            else -> {
                textViewStatus?.text = LocalizationUtils._T(R.string.EVENTCRF_STATUS_NOT_STARTED)
                textViewStatus?.setBackgroundResource(R.drawable.bg_radius_default)
            }
        }

        val modified = eventCrf?.modified
        // Only the exact value 1 shows the marker; null or any other value hides it.
        if (modified == 1) {
            imageViewModified?.visibility = View.VISIBLE
        } else {
            imageViewModified?.visibility = View.GONE
        }
        // The == true check treats a null combined object or definition as having no scale
        // annotation.
        if (eventCrfCombined?.eventDefinitionCrf?.containsAnnotation(Annotations.SCALE.id) == true) {
            scaleIcon?.visibility = View.VISIBLE
        } else {
            scaleIcon?.visibility = View.GONE
        }

        // A null combined object is styled the same as an inaccessible one: grey name, the
        // visibleStatus icon shown and a grey label tint.
        if (eventCrfCombined != null && eventCrfCombined.isAccessable()) {
            textViewName?.setTextColor(ColorStateList.valueOf(Color.parseColor("#333333")))
            visibleStatus?.visibility = View.GONE
            labelWrap?.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ffffff"));
        } else {
            textViewName?.setTextColor(ColorStateList.valueOf(Color.parseColor("#999999")))
            visibleStatus?.visibility = View.VISIBLE
            labelWrap?.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#eeeeee"));
        }
    }
}
