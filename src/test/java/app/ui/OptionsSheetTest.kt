package app.ui

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.storage.SelectionCallback
import com.ralronia.aegis.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OptionsSheetTest {
    @Test
    fun speedSheetTicksTheSelectedRowAndReportsTheTappedOne() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val picked = ArrayList<Any?>()
        val sheet = OptionsSheet()
        sheet.arguments = Bundle().apply {
            putInt("view_type", 1)
            putString("args", "1")
            putSerializable("list", arrayListOf(0.5f, 1.0f, 1.5f))
        }
        sheet.listener = SelectionCallback { item, position, viewType -> picked.addAll(listOf(item, position, viewType)) }
        sheet.show(activity.supportFragmentManager, "speed")
        shadowOf(Looper.getMainLooper()).idle()

        val list = sheet.requireView().findViewById<RecyclerView>(R.id.list)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("0.5x", "1x", "1.5x"), rows.map { it.findViewById<TextView>(R.id.textTitle)!!.text.toString() })
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), rows.map { it.findViewById<View>(R.id.icon)!!.visibility })

        rows[2].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>(1.5f, 2, 1), picked)
        assertNull(activity.supportFragmentManager.findFragmentByTag("speed"))
    }
}
