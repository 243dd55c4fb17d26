/*
 * Screen that lists one subject's visits for a study. onCreate reads the ids from the intent and
 * hooks up the pull-to-refresh control. onResume starts a refresh every time, and that refresh
 * calls refreshData. The response's definitions, visits and forms are then linked to each other
 * and to the subject. A new SubjectEventsFragment built from that data replaces the container, and
 * the success, error and complete callbacks each finish the refresh control.
 */
package com.briravik.android.calling.biz.eventcrf

import android.os.Bundle

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.common.RequestEngineer
import com.briravik.android.calling.data.model.event_crf.EventContextResponse
import com.briravik.android.calling.data.request.EventCrfRequest
import com.briravik.android.calling.ui.view.Topbar
import com.briravik.android.ctms.model.EventContext

import cn.pedant.SweetAlert.SweetAlertDialog

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class SubjectEventsActivity : BaseActivity() {

    var mSubjectId: String? = null

    var mStudyId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eventcrf)
        findViewById<Topbar>(R.id.title_bar).showBackButton()
        mSubjectId = intent.getStringExtra("subjectId")
        // The study id arrives as an int extra and is stored as text, so a missing extra becomes
        // "0".
        mStudyId = intent.getIntExtra("studyId", 0).toString()
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { refreshData() }
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh fires the listener set in onCreate, so the data reloads each time the screen
        // comes back to the foreground.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    private fun refreshData() {
        RequestEngineer.createService(EventContextResponse::class.java, EventCrfRequest::class.java)
            .call(Function {
                val reqArgs = EventCrfRequest.EventCrfContextReqArgs()
                reqArgs.subjectId = mSubjectId
                reqArgs.studyId = mStudyId ?: ""
                // The study id is sent twice: as the call's first argument and inside the request
                // arguments.
                return@Function it.getEventCrfContext(mStudyId ?: "", reqArgs)
            })
            .showLoadingDialog(this, Consumer<SweetAlertDialog> { })
            .setOnSuccess(Consumer {
                val data = it.data
                // Fills in back-references the response leaves unset, so each form can reach its
                // definition, context, subject and visit.
                data?.eventDefinitions?.forEachIndexed { _, eventDefinition ->
                    if (eventDefinition.eventDefinitionCrfs == null) {
                        eventDefinition.eventDefinitionCrfs = ArrayList()
                    }
                    // Read once per definition. When a definition starts with no CRFs, the CRF of
                    // every form of every visit is appended, e.g. two visits with three forms each
                    // give six entries.
                    val isEmpty = eventDefinition.eventDefinitionCrfs.isEmpty()
                    eventDefinition.events.forEach { event ->
                        event.eventDefinition = eventDefinition
                        event.eventDefinitionId = eventDefinition.id
                        event.eventCrfCombineds.forEach { eventCrf ->
                            if (isEmpty) {
                                eventDefinition.eventDefinitionCrfs.add(eventCrf.eventDefinitionCrf)
                            }
                            eventCrf.eventDefinition = eventDefinition
                            eventCrf.eventDefinitionCrfId = eventCrf.eventDefinitionCrf?.id
                            // All forms share the one EventContext object from this response.
                            eventCrf.eventContext = data
                            eventCrf.subjectId = mSubjectId ?: ""
                            eventCrf.eventId = event.id
                        }
                    }
                }
                // A null payload still yields a fragment, built from an empty EventContext.
                val eventsFragment = SubjectEventsFragment.newInstance(mStudyId ?: "", data ?: EventContext())
                // Each successful refresh swaps in a newly built fragment in place of the previous
                // one.
                supportFragmentManager.beginTransaction().replace(R.id.container, eventsFragment).commit()
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(true)
            })
            .setOnError(Consumer { findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false) })
            .setOnComplete(Action { findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh() })
            .request()


    }
}
