// The README's start example: does Robolectric's part and no more. It starts the stand-in API
// server from stubs/ on loopback, points the app at it, builds App and the manifest's launcher
// activity (MainActivity), and prints what the first screen shows.
// Run: mvn -q test -Dtest=Start   (Remote Config values: -Dfirebase.remoteconfig.<key>=<value>)
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.classmate.R
import com.qualenex.classmate.stubs.ApiServer
import com.qualenex.classmate.view.activity.MainActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class Start {
    companion object {
        private val server = ApiServer()

        // Runs before Robolectric creates App, whose onCreate reads the setting.
        @BeforeClass @JvmStatic fun startServer() {
            val url = server.start()
            System.setProperty("classmate.api.url", url)
            System.setProperty("classmate.image.url", "$url/api/v1")
        }

        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val spinner = activity.findViewById<View>(R.id.spin_kit)
        // The schools answer arrives on an io thread, then on the main looper.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (spinner.visibility != View.VISIBLE) break
            Thread.sleep(50)
        }
        println("== " + activity.findViewById<TextView>(R.id.text_home).text)
        val empty = activity.findViewById<TextView>(R.id.text_empty)
        if (empty.visibility == View.VISIBLE) println(empty.text)
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            row.findViewById<TextView>(R.id.textName)?.let {
                println("- ${it.text} (${row.findViewById<TextView>(R.id.textAddress).text})")
            }
        }
        ShadowAlertDialog.getLatestAlertDialog()?.let {
            val dialog = shadowOf(it)
            println("[dialog] ${dialog.title}: ${dialog.message}")
        }
    }
}
