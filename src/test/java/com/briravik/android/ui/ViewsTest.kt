/*
 * Places the library's views and model adapters in an AppCompat activity and drives them as a user
 * or a caller would. all walks a view tree to find views of a type. latestDialog and pick operate
 * the AlertDialogs that form fields open for input. The tests cover form value collection, both
 * model adapters, the loading overlay, XWebView's page assembly and bridge, the image slider, the
 * top action bar's attributes, the elapsed-time ticker driven by EventBus alarms, and the offline
 * banner reacting to connectivity broadcasts.
 */
package com.briravik.android.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briravik.android.BaseApplication
import com.briravik.android.adapter.ModelArrayAdapter
import com.briravik.android.adapter.ModelRecycleArrayAdapter
import com.briravik.android.adapter.ModelView
import com.briravik.android.calling.ui.view.CustomSpinner
import com.briravik.android.event.SecondAlarmEvent
import com.briravik.android.ui.form.CheckboxField
import com.briravik.android.ui.form.FormGroup
import com.briravik.android.ui.form.FormView
import com.briravik.android.ui.form.HeaderElement
import com.briravik.android.ui.form.NumberField
import com.briravik.android.ui.form.ParagraphField
import com.briravik.android.ui.form.RadioField
import com.briravik.android.ui.form.TextField
import com.briravik.android.ui.form.TimeField
import com.briravik.android.ui.views.BaseTopActionBar
import com.briravik.android.ui.views.ElapsedTimeTextView
import com.briravik.android.ui.views.ImageSliderView
import com.briravik.android.ui.views.LoadingView
import com.briravik.android.ui.views.NetworkConnectivityView
import com.briravik.android.ui.views.XWebView
import com.daimajia.slider.library.SliderLayout
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowNetworkInfo

/** The library's views and model adapters in an activity, as a caller places them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ViewsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Field dialogs may be shown through posted work, so the looper is drained before the latest
     * dialog is taken.
     */
    private fun latestDialog(): AlertDialog { idle(); return ShadowDialog.getLatestDialog() as AlertDialog }
    /**
     * Collects every descendant of the given type depth-first, each parent before its children;
     * the group it is called on is not included.
     */
    private fun <T : View> ViewGroup.all(type: Class<T>): List<T> = (0 until childCount).map { getChildAt(it) }
            .flatMap { (if (type.isInstance(it)) listOf(type.cast(it)) else listOf()) + ((it as? ViewGroup)?.all(type) ?: listOf()) }
    /**
     * Clicks the dialog list's item at position, as a tap on that row would.
     */
    private fun Dialog.pick(position: Int) = (this as AlertDialog).listView.let { it.performItemClick(it, position, position.toLong()) }

    @Test
    fun formViewCollectsTheValuesEnteredInItsFields() {
        val form = FormView(activity)
        activity.setContentView(form)
        val name = TextField("name", "姓名")
        val time = TimeField("time", "时间")
        val tags = CheckboxField("tags", "过敏", mapOf("p" to "青霉素", "s" to "磺胺"))
        form.addFormItems(listOf(HeaderElement("基本信息"), name, NumberField("weight", "体重", "kg"),
                RadioField("sex", "性别", mapOf("1" to "男", "2" to "女")), tags, time, ParagraphField("note", "备注"), FormGroup()))

        // Children follow the addFormItems order, so the header is at 0, the name field at 1, sex
        // at 3 and tags at 4.
        form.getChildAt(1).performClick()
        // The text field's dialog holds an EditText; the test types into the first one and
        // confirms with the positive button.
        latestDialog().let { it.window!!.decorView.let { d -> (d as ViewGroup).all(EditText::class.java)[0].setText("张三") }
            it.getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
        form.getChildAt(3).performClick()
        // Position 1 of the sex list is the option with key "2", which is the value that appears
        // in values.
        latestDialog().pick(1)
        form.getChildAt(4).performClick()
        // The checkbox list needs the positive button to confirm the pick; item 1 has key "s".
        latestDialog().let { it.pick(1); it.getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
        // "9:5" leaves time empty in values, while "09:05" is taken as given.
        time.setValue("9:5")
        idle()
        assertEquals("张三", name.getViewHolder().fieldValueView.text.toString())
        assertEquals("磺胺", tags.getViewHolder().fieldValueView.text.toString())
        // values maps each field's name to the chosen key or the text entered, unfilled fields
        // give "", and the header and FormGroup have no entry.
        assertEquals(mapOf("name" to "张三", "weight" to "", "sex" to "2", "tags" to "s", "time" to "", "note" to ""), form.values)
        time.setValue("09:05")
        idle()
        assertEquals("09:05", form.values["time"])
    }

    class NameRow(context: Context) : TextView(context), ModelView<String> {
        override fun bindModel(model: String) { text = model }
    }

    /**
     * Has only a private constructor plus a static build(Context), unlike NameRow, and is used
     * with the recycler adapter.
     */
    class BuiltRow private constructor(context: Context) : TextView(context), ModelView<String> {
        override fun bindModel(model: String) { text = "[$model]" }
        companion object { @JvmStatic fun build(context: Context) = BuiltRow(context) }
    }

    @Test
    fun modelAdaptersBindEachModelToItsRow() {
        val names = ModelArrayAdapter<String>(activity, NameRow::class.java, listOf("甲", "乙"))
        names.setKeepUnique(true)
        // With keepUnique set, the second "乙" is skipped, so two items plus one new one give a
        // count of 3.
        names.addAll(listOf("乙", "丙"))
        val list = ListView(activity).apply { adapter = names }
        assertEquals(3, names.count)
        assertEquals("丙", (names.getView(2, null, list) as TextView).text.toString())

        val built = ModelRecycleArrayAdapter<String>(activity, BuiltRow::class.java, listOf("甲"))
        built.add("乙")
        val recycler = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = built }
        // The RecyclerView is measured and laid out at 480x480 so that it creates its row views.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 480)
        assertEquals("[乙]", (recycler.getChildAt(1) as TextView).text.toString())
        // A new CustomSpinner with no adapter has no selected view.
        assertNull(CustomSpinner(activity).selectedView)
    }

    @Test
    fun loadingViewCoversTheWindowOnceUntilHidden() {
        val decor = activity.window.decorView as ViewGroup
        LoadingView.show(activity)
        // Showing the overlay a second time adds no second LoadingView.
        LoadingView.show(activity)
        assertEquals(1, decor.all(LoadingView::class.java).size)
        LoadingView.hide(activity)
        assertEquals(0, decor.all(LoadingView::class.java).size)
    }

    class PageView(context: Context) : XWebView(context) {
        fun show(params: Any) = callJavascriptFunction("show", params)
    }

    @Test
    fun xWebViewAddsItsAssetsServesItsBridgeAndCallsThePage() {
        val page = PageView(activity)
        page.registerStylesheets("css/form.css")
        // jquery.min.js is listed twice but produces only one script tag.
        page.registerJavascript("js/jquery.min.js", "js/form.js", "js/jquery.min.js")
        page.loadData("<html><HEAD></HEAD><body><p>x</p></body></html>")
        val loaded = shadowOf(page).lastLoadDataWithBaseURL
        assertEquals("file:///android_asset/", loaded.baseUrl)
        // Link tags are inserted before </HEAD> even in this letter case, script tags before
        // </body>, and the asset root is the base URL so the relative paths resolve there.
        assertEquals("<html><HEAD>    <link href='css/form.css' rel='stylesheet' type='text/css'>\n</HEAD><body><p>x</p>"
                + "     <script src='js/jquery.min.js'></script>\n     <script src='js/form.js'></script>\n</body></html>", loaded.data)
        // The view registers itself as the JavaScript interface named server.
        assertSame(page, shadowOf(page).getJavascriptInterface("server"))
        page.show(mapOf("id" to 7))
        // callJavascriptFunction serializes its argument to JSON inside a javascript: call.
        assertEquals("javascript:show({\"id\":7})", shadowOf(page).lastEvaluatedJavascript)
    }

    @Test
    fun xWebViewFitsAPartialPageToTheScreen() {
        val page = PageView(activity)
        page.loadPartialData("<p>x</p>")
        // A partial page is wrapped with a viewport meta tag.
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("<meta name=\"viewport\""))
    }

    @Test
    fun imageSliderShowsOnePagePerImage() {
        ImageSliderView.showImageSliderDialog(activity, listOf("file:///sdcard/a.jpg", "file:///sdcard/b.jpg"))
        idle()
        val slider = ShadowDialog.getLatestDialog().findViewById<SliderLayout>(R.id.slider)
        // Each slide's description is its image URL, and moving on shows the second image.
        assertEquals("file:///sdcard/a.jpg", slider.currentSlider.description)
        slider.moveNextPosition(false)
        assertEquals("file:///sdcard/b.jpg", slider.currentSlider.description)
    }

    @Test
    fun topActionBarFollowsItsAttributes() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.leftTitle, "叫号管理")
                .addAttribute(R.attr.hasSettingsIcon, "true").addAttribute(R.attr.leftIconSrc, "@android:drawable/ic_menu_camera").build()
        val bar = BaseTopActionBar(activity, attrs)
        assertEquals("叫号管理", bar.findViewById<TextView>(R.id.top_action_bar_left_title).text.toString())
        // The settings icon is clickable, while the right title stays empty, the right icon is
        // gone and the home icon has no drawable.
        assertEquals("", bar.findViewById<TextView>(R.id.top_action_bar_right_title).text.toString())
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.top_action_bar_left_icon).visibility)
        assertEquals(View.GONE, bar.findViewById<View>(R.id.top_action_bar_right_icon).visibility)
        assertNull(bar.findViewById<android.widget.ImageView>(R.id.top_action_bar_home_icon).drawable)
        var settings = 0
        bar.setSettingsIconClickListener { settings++ }
        bar.findViewById<View>(R.id.top_action_bar_settings_icon).performClick()
        assertEquals(1, settings)
        bar.findViewById<View>(R.id.top_action_bar_home_icon).performClick()
        // The home icon finishes the activity that hosts the bar.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun elapsedTimeTicksOnEachSecondAlarm() {
        val view = ElapsedTimeTextView(activity)
        activity.setContentView(view)
        // 3,725,000 ms is 3,725 s, that is 1 h 2 min 5 s; the pattern also accepts 6 s in case a
        // second passes before the alarm is handled.
        view.setStartTime(System.currentTimeMillis() - 3_725_000)
        EventBus.getDefault().post(SecondAlarmEvent())
        idle()
        assertTrue(view.text.toString(), view.text.matches(Regex("1小时2分[56]秒")))
        view.setStartTime("not a time")
        EventBus.getDefault().post(SecondAlarmEvent())
        idle()
        // A start time that cannot be parsed makes the next tick show "--".
        assertEquals("--", view.text.toString())
    }

    @Test
    fun networkBannerShowsWhileOfflineAndHidesOnReconnect() {
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        val online = cm.activeNetworkInfo
        // The current network is saved and then removed, so the banner is attached while the
        // device is offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        NetworkConnectivityView.attachToActivity(activity)
        idle()
        val banner = (activity.window.decorView as ViewGroup).all(NetworkConnectivityView::class.java).single()
        assertEquals(View.VISIBLE, banner.visibility)
        // Restores the saved network or, if there was none, a connected Wi-Fi one, and then
        // broadcasts the connectivity change for the banner to react to.
        shadowOf(cm).setActiveNetworkInfo(online ?: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        assertEquals(View.GONE, banner.visibility)
    }
}
