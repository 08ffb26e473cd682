package quavero.unitconverter

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import app.units.InAppPurchaseHandler
import app.units.PurchaseState
import app.units.UnitUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() = TestSupport.reset()

    @After
    fun tearDown() = TestSupport.reset()

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().also {
        ShadowLooper.idleMainLooper()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun message() = dialog().findViewById<TextView>(android.R.id.message)?.text.toString()

    private fun title() = dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    private fun upgrade(activity: MainActivity) {
        activity.toolbar.menu.performIdentifierAction(R.id.action_upgrade, 0)
        ShadowLooper.idleMainLooper()
    }

    private fun buy() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun buyWithNothingForSaleShowsProductDetailsError() {
        val activity = start().get()
        upgrade(activity)
        assertEquals(app.getString(R.string.buy_full_version), title())
        assertEquals(app.getString(R.string.buy), dialog().getButton(DialogInterface.BUTTON_POSITIVE).text)
        buy()
        assertEquals(app.getString(R.string.error_while_getting_product_details), message())
        assertEquals(View.GONE, activity.progressLayout!!.visibility)
    }

    @Test
    fun upgradeWhenOwnedSaysAlreadyFull() {
        TestSupport.ownFullVersion()
        upgrade(start().get())
        assertEquals(app.getString(R.string.you_already_have_full_version), message())
    }

    @Test
    fun purchaseFoundAtStartShowsActivatedOnce() {
        BillingClient.markOwned("full.version")
        val controller = start()
        controller.pause().resume()
        assertEquals(2, controller.get().inAppPurchaseHandler.stateCode.get())
        assertEquals(app.getString(R.string.full_version_activated), message())
        val shown = ShadowDialog.getShownDialogs().size
        controller.pause().resume()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun failedReconnectHidesProgressAndShowsError() {
        BillingClient.failWith(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
        val activity = start().get()
        upgrade(activity)
        buy()
        assertEquals(View.GONE, activity.progressLayout!!.visibility)
        assertEquals(app.getString(R.string.error), title())
        assertTrue(message().startsWith(app.getString(R.string.billing_service_unavailable)))
    }

    @Test
    fun purchaseUpdateClearsActivatedFlag() {
        val controller = start()
        val handler = controller.get().inAppPurchaseHandler
        BillingClient.markOwned("full.version")
        var result: BillingResult? = null
        var purchases: List<Purchase> = emptyList()
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        handler.billingClient.queryPurchasesAsync(params) { r, p -> result = r; purchases = p }
        ShadowLooper.idleMainLooper()
        handler.onPurchasesUpdated(result!!, purchases)
        ShadowLooper.idleMainLooper()
        assertEquals(app.getString(R.string.purchase_success), message())
        controller.pause().resume()
        assertEquals(app.getString(R.string.purchase_success), message())
    }

    @Test
    fun stateDecidesBeforeStoredKey() {
        val handler = InAppPurchaseHandler.getInstance(app)
        val keys = handler.purchaseState
        repeat(20) {
            UnitUtils.saveLicenseKey(prefs, keys, PurchaseState.FULL)
            assertTrue(UnitUtils.isKeyValid(prefs, keys) && UnitUtils.isPurchased(handler, prefs, keys))
            UnitUtils.saveLicenseKey(prefs, keys, PurchaseState.FREE)
            assertFalse(UnitUtils.isKeyValid(prefs, keys) || UnitUtils.isPurchased(handler, prefs, keys))
        }
        handler.setPurchaseStatus(PurchaseState.FULL)
        assertTrue(UnitUtils.isPurchased(handler, prefs, keys))
        UnitUtils.saveLicenseKey(prefs, keys, PurchaseState.FULL)
        handler.setPurchaseStatus(PurchaseState.FREE)
        assertFalse(UnitUtils.isPurchased(handler, prefs, keys))
        handler.setPurchaseStatus(PurchaseState.PURCHASE_PENDING)
        assertFalse(UnitUtils.isPurchased(handler, prefs, keys))
    }
}
