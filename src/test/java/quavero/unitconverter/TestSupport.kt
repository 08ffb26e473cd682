package quavero.unitconverter

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentActivity
import app.units.InAppPurchaseHandler
import app.units.ItemDetailFragment
import com.android.billingclient.api.BillingClient
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Shared by the tests: resets the statics that outlive a test, and reaches the full version the
 * only way the app allows, through a purchase that the billing stand-in reports.
 */
object TestSupport {

    private val opened = mutableListOf<Activity>()

    /**
     * Called before and after each test. Activities are never destroyed here, so the converter's
     * cursor timer would go on posting into later tests; it is stopped and the looper drained.
     */
    fun reset() {
        for (activity in opened) {
            if (activity is FragmentActivity) {
                activity.supportFragmentManager.fragments.filterIsInstance<ItemDetailFragment>()
                    .forEach { it.refreshTimer?.cancel() }
            }
        }
        opened.clear()
        ShadowLooper.idleMainLooper()
        InAppPurchaseHandler.instance = null
        BillingClient.resetStandIn()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(Tracker)
    }

    /** The stand-in reports the full version as owned; the app's start-up query then finds it. */
    fun ownFullVersion() {
        BillingClient.markOwned("full.version")
        InAppPurchaseHandler.getInstance(RuntimeEnvironment.getApplication())
        ShadowLooper.idleMainLooper()
    }

    private object Tracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            opened.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
