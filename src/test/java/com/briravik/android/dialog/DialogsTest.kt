/*
 * Opens the library's dialogs from an AppCompat activity under Robolectric, checking what they
 * display, how they close and what their callbacks receive. latest drains the main looper before
 * reading the most recent dialog, because showing and dismissing may go through posted work. The
 * ConfirmDialog test also waits in real time for a two-second countdown to finish. The fragment
 * test shows a BaseConfirmDialogFragment subclass through the activity's fragment manager and
 * checks that closing it removes the fragment.
 */
package com.briravik.android.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.briravik.android.BaseApplication
import com.briravik.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The library's dialogs as a caller opens them from an activity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DialogsTest {
    /**
     * JUnit creates a new test instance for each test, so every test gets its own set-up activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun latest(): Dialog { idle(); return ShadowDialog.getLatestDialog() }
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun alertSuccessAndCustomDialogsShowTheirContentAndRunTheirCallback() {
        var closed = 0
        DialogUtils.alert(activity, "出错了", "用户名或密码错误") { closed++ }
        val alert = latest()
        assertEquals("用户名或密码错误", alert.text(R.id.dialog_alert_content))
        // Back leaves the alert open, so it is not cancelable.
        alert.onBackPressed()
        assertTrue("not cancelable", alert.isShowing)
        // Only the button closes it, and the callback has run exactly once after the looper
        // drains.
        alert.findViewById<View>(R.id.dialog_alert_button).performClick()
        idle()
        assertFalse(alert.isShowing)
        assertEquals(1, closed)

        DialogUtils.success(activity, "完成", "已保存")
        assertEquals("已保存", latest().text(R.id.dialog_alert_content))

        val content = TextView(activity).apply { text = "正文" }
        DialogUtils.show(activity, content) { closed++ }
        val custom = latest()
        // The custom dialog puts the given view into its main_content container.
        assertSame(custom.findViewById<ViewGroup>(R.id.main_content), content.parent)
        custom.findViewById<View>(R.id.close_button).performClick()
        idle()
        // The close button runs the custom dialog's callback, bringing the shared count to 2.
        assertEquals(2, closed)
    }

    @Test
    fun confirmDialogPassesTheTickedRememberBoxAndConfirmsItselfOnTimeout() {
        val clicks = mutableListOf<View?>()
        val dialog = ConfirmDialog(activity).setTitle("退出").setContent("确认退出登录？").setRemember("记住选择")
                .setTimeout(2).setPositiveButton("确认") { clicks += it }
        dialog.show()
        val positive = dialog.findViewById<TextView>(R.id.confirm_dialog_positive_button)
        // setTimeout(2) adds the remaining seconds in parentheses to the positive label.
        assertEquals("确认(2s)", positive.text.toString())
        val remember = dialog.findViewById<CheckBox>(R.id.confirm_dialog_remember)
        assertEquals(View.VISIBLE, remember.visibility)
        remember.isChecked = true
        // Polls for up to 5 seconds: once the 2-second countdown runs out, the dialog presses its
        // own positive button and closes, and because the remember box was ticked the listener
        // receives that box.
        val end = System.currentTimeMillis() + 5000
        while (dialog.isShowing && System.currentTimeMillis() < end) { Thread.sleep(50); idle() }
        assertFalse(dialog.isShowing)
        assertEquals(listOf<View?>(remember), clicks)

        val declined = mutableListOf<View?>()
        val other = ConfirmDialog(activity).setContent("删除？").setNegativeButton("取消") { declined += it }
        other.show()
        // The negative button closes the dialog and passes null to its listener.
        other.findViewById<View>(R.id.confirm_dialog_negative_button).performClick()
        assertFalse(other.isShowing)
        assertEquals(listOf<View?>(null), declined)
    }

    @Test
    fun baseDialogClosesWithItsButton() {
        val dialog = BaseDialog(activity)
        dialog.show()
        dialog.findViewById<View>(R.id.close_button)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    /**
     * Supplies only the body view; the title, the remember box and the buttons come from the base
     * fragment.
     */
    class NoteDialog : BaseConfirmDialogFragment() {
        override fun getContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                TextView(inflater.context).apply { text = "备注" }
    }

    @Test
    fun confirmDialogFragmentKeepsItsPositiveButtonOpenAndCancelsOnBack() {
        val events = mutableListOf<String>()
        val fragment = NoteDialog()
        // The positive listener records whether its argument was non-null, which is true here
        // because the remember box is ticked.
        fragment.setTitle("提示").setRemember("不再提示").setPositiveButton("保存") { events += "save:" + (it != null) }
                .setNegativeButton("关闭") { events += "close" }
        fragment.setCancelListener { events += "cancel" }
        fragment.show(activity.supportFragmentManager, "note")
        idle()
        val dialog = fragment.requireDialog()
        assertEquals("提示", dialog.text(R.id.confirm_dialog_title))
        // The view from getContentView ends up as the first child of the content container.
        assertEquals("备注", (dialog.findViewById<ViewGroup>(R.id.confirm_dialog_content_container).getChildAt(0) as TextView).text)
        dialog.findViewById<CheckBox>(R.id.confirm_dialog_remember).isChecked = true
        dialog.findViewById<View>(R.id.confirm_dialog_positive_button).performClick()
        // Unlike ConfirmDialog, the fragment's dialog stays open after its positive button is
        // pressed.
        assertTrue(dialog.isShowing)
        // Back cancels the dialog: the cancel listener runs and, once the looper drains, the
        // fragment is gone from the manager.
        dialog.onBackPressed()
        idle()
        assertEquals(listOf("save:true", "cancel"), events)
        assertNull(activity.supportFragmentManager.findFragmentByTag("note"))

        // setNegativeButton is typed as returning the base fragment, hence the cast back to
        // NoteDialog.
        val again = NoteDialog().setNegativeButton("关闭") { events += "close" } as NoteDialog
        again.show(activity.supportFragmentManager, "again")
        idle()
        again.requireDialog().findViewById<View>(R.id.confirm_dialog_negative_button).performClick()
        idle()
        // The negative button runs its listener and removes the fragment as well.
        assertEquals("close", events.last())
        assertNull(activity.supportFragmentManager.findFragmentByTag("again"))
    }
}
