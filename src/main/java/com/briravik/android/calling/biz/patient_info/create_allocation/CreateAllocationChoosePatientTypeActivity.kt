/*
 * A screen for choosing which kind of patient a new allocation is for. Tapping a row stores its
 * constant in `type` and moves the check mark to that row through refreshCheckedUI. Next opens the
 * activity that matches `type` and uses the same constant as the request code. Any RESULT_OK
 * coming back closes this chooser, so the whole flow ends once a child screen succeeds.
 */
package com.briravik.android.calling.biz.patient_info.create_allocation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.annotation.IntDef
import com.briravik.android.calling.R
import com.briravik.android.calling.baseclass.BaseActivity
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class CreateAllocationChoosePatientTypeActivity : BaseActivity() {

    /**
     * Defaults to EDC_PATIENT, so pressing Next with no tap opens the EDC flow. The same value is
     * also used as the request code for startActivityForResult.
     */
    @CreateAllocationType
    var type = CreateAllocationType.EDC_PATIENT
    /**
     * These are the check-mark views of the three rows. They are nullable, so refreshCheckedUI
     * does nothing for a row whose mark is missing.
     */
    var edcChecked: View? = null
    var vipChecked: View? = null
    var testChecked: View? = null

    override fun onResume() {
        super.onResume()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_allocation_choose_patient_type)

        // The lookup is scoped to each container because all three rows use the same iv_checked
        // id. A lookup from the activity root would return only the first match.
        edcChecked = findViewById<View>(R.id.container_create_allocation_edc_patient)
            .findViewById(R.id.iv_checked)
        vipChecked = findViewById<View>(R.id.container_create_allocation_vip_patient)
            .findViewById(R.id.iv_checked)
        testChecked = findViewById<View>(R.id.container_create_allocation_test_patient)
            .findViewById(R.id.iv_checked)

        // This starting state matches the default type, EDC_PATIENT.
        edcChecked?.visibility = View.VISIBLE
        vipChecked?.visibility = View.GONE
        testChecked?.visibility = View.GONE

        findViewById<View>(R.id.container_create_allocation_edc_patient)
            .setOnClickListener {
                type = CreateAllocationType.EDC_PATIENT
                refreshCheckedUI()
            }
        findViewById<View>(R.id.container_create_allocation_vip_patient)
            .setOnClickListener {
                type = CreateAllocationType.VIP_CARD
                refreshCheckedUI()
            }
        findViewById<View>(R.id.container_create_allocation_test_patient)
            .setOnClickListener {
                type = CreateAllocationType.TEST_PATIENT
                refreshCheckedUI()
            }
        // The test row is hidden, so only the EDC and VIP rows can be tapped.
        findViewById<View>(R.id.container_create_allocation_test_patient).visibility = View.GONE

        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // The else branch gives null, and the elvis operator then leaves the listener, so a
            // value outside the known constants starts nothing.
            val intent = when(type) {
                CreateAllocationType.EDC_PATIENT -> {
                    Intent(this, CreateAllocationFromEDCActivity::class.java)
                }
                CreateAllocationType.VIP_CARD -> {
                    Intent(this, CreateAllocationFromVIPActivity::class.java)
                }
                CreateAllocationType.TEST_PATIENT -> {
                    Intent() // TODO: 测试患者
                }
                else -> { null }
            } ?: return@setOnClickListener

            // For example, VIP_CARD starts CreateAllocationFromVIPActivity with request code 2.
            startActivityForResult(intent, type)
        }

        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK leaves the chooser open so the user can pick again.
        if (resultCode != Activity.RESULT_OK) return
        // Every request code reaches else, so an OK result from any child screen finishes this
        // screen.
        when(requestCode) {
            else -> {
                finish()
            }
        }
    }

    /**
     * Shows exactly one mark to match `type`. Outside the EDC branch the EDC mark is set to
     * INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private fun refreshCheckedUI() {
        when(type) {
            CreateAllocationType.EDC_PATIENT -> {
                edcChecked?.visibility = View.VISIBLE
                vipChecked?.visibility = View.GONE
                testChecked?.visibility = View.GONE
            }
            CreateAllocationType.VIP_CARD -> {
                edcChecked?.visibility = View.INVISIBLE
                vipChecked?.visibility = View.VISIBLE
                testChecked?.visibility = View.GONE
            }
            CreateAllocationType.TEST_PATIENT -> {
                edcChecked?.visibility = View.INVISIBLE
                vipChecked?.visibility = View.GONE
                testChecked?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * IntDef lets lint flag values other than 1, 2 or 3 given to `type`, and RUNTIME retention
     * keeps the annotation at run time.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(CreateAllocationType.EDC_PATIENT, CreateAllocationType.VIP_CARD, CreateAllocationType.TEST_PATIENT)
    annotation class CreateAllocationType {
        companion object {
            const val EDC_PATIENT = 1
            const val VIP_CARD = 2
            const val TEST_PATIENT = 3
        }
    }
}
