package app.units

import android.app.Activity
import java.util.TimerTask

/**
 * Timer task that toggles the edit text cursor on the UI thread
 */

internal class DelayedUpdateTask(private val converter: ItemDetailFragment) : TimerTask() {

    /**
     * Timer threads can't touch views, so the toggle is posted to the UI thread. hostContext must be
     * an Activity.
     */
    override fun run() {
        (converter.hostContext as Activity).runOnUiThread(
            UpdateEditTextRunnable(converter)
        )
    }
}
