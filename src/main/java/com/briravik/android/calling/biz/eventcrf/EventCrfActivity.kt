/*
 * Reads the event context, the combined event CRF, the subject id and the study id from the
 * launching intent. It attaches the context to the combined object and shows an
 * EventCrfContentFragment built from the study id, context and combined object in the container
 * view. The Topbar only gets its back button shown here.
 */
package com.briravik.android.calling.biz.eventcrf

import android.os.Bundle
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.ui.view.Topbar
import com.briravik.android.ctms.model.EventContext
import com.briravik.android.ctms.model.EventCrfCombined

class EventCrfActivity : BaseActivity() {
    var mEventContext: EventContext? = null
    var mEventCrfCombined: EventCrfCombined? = null
    var mSubjectId: String? = null
    var mStudyId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eventcrf)

        findViewById<Topbar>(R.id.title_bar)
                .showBackButton()

        mEventContext = intent.getParcelableExtra("eventContext")
        mEventCrfCombined = intent.getParcelableExtra("eventCrfCombined");
        // Runs before the fragment is created so the fragment gets a combined object that already
        // carries its context. If the extra is absent, the safe call skips this step and the
        // fragment receives null.
        mEventCrfCombined?.setEventContext(mEventContext);
        mSubjectId = intent.getStringExtra("subjectId")
        mStudyId = intent.getStringExtra("studyId")

        // Keys read above match the ones SubjectEventCrfItemAdapter puts into the intent.
        val fragment = EventCrfContentFragment.newInstance(mStudyId, mEventContext, mEventCrfCombined);
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit()
    }
}
