package app.units

import quavero.unitconverter.R
import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.Random

/**
 * Collection of general-purpose static utility functions.
 */
object UnitUtils {

    /**
     * Gets the numbers that mark the full version when one of them is stored in preferences.
     */
    fun getForbiddenNumbers(): Array<Int> {
        // A stored "k13" counts as full version exactly when it equals one of these. isKeyValid
        // and saveLicenseKey both depend on this list, so editing it changes how existing stored
        // keys are read.
        return arrayOf(
            7, 13, 20, 22, 34, 37, 41, 46, 54, 57, 73, 76, 83, 84
        )
    }

    /**
     * Applies the selected night mode (Dark, Light, or Auto) from SharedPreferences.
     */
    fun applyNightMode(sharedPreferences: SharedPreferences, prefKeys: UnitConversions) {
        // "d" selects dark and "a" follows the system. Anything else, including a missing value
        // (default "l"), selects light.
        val nightMode = sharedPreferences.getString("k33", "l")
        if (nightMode == "d") {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else if (nightMode == "a") {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    /**
     * Determines if the app is purchased based on the in-app purchase handler's state.
     * Falls back to key validation if the state is unknown.
     */
    fun isPurchased(
        inAppPurchaseHandler: InAppPurchaseHandler,
        sharedPreferences: SharedPreferences,
        prefKeys: UnitConversions
    ): Boolean {
        var purchaseState: PurchaseState

        // Codes 1, 2 and 3 map to free, full and pending. Any other code falls back to the stored
        // key.
        when (inAppPurchaseHandler.stateCode.get()) {
            1 -> purchaseState = PurchaseState.FREE
            2 -> purchaseState = PurchaseState.FULL
            3 -> purchaseState = PurchaseState.PURCHASE_PENDING
            else -> purchaseState = PurchaseState.UNKNOWN
        }

        if (purchaseState == PurchaseState.UNKNOWN) {
            return isKeyValid(sharedPreferences, prefKeys)
        }

        // Only FULL counts as purchased; a pending purchase does not.
        return purchaseState == PurchaseState.FULL
    }

    /**
     * Checks if the current key stored in preferences is valid by comparing it with forbidden numbers.
     */
    fun isKeyValid(sharedPreferences: SharedPreferences, prefKeys: UnitConversions): Boolean {
        // The default -20 is not in the list, so a missing key reads as not full.
        val currentKey = sharedPreferences.getInt("k13", -20)
        val forbiddenNumbers = getForbiddenNumbers()

        for (num in forbiddenNumbers) {
            if (num == currentKey) {
                return true
            }
        }
        return false
    }

    /**
     * Saves a license key based on the purchase state.
     * - If FULL, a key from the forbidden numbers list is used.
     * - Otherwise, a random number outside that list is stored, or -20 after ten failed tries.
     */
    fun saveLicenseKey(
        preferences: SharedPreferences,
        prefKeys: UnitConversions,
        purchaseState: PurchaseState
    ) {
        val edit = preferences.edit()

        if (purchaseState != PurchaseState.FULL) {
            // Not full version: pick a random number below 100 that is not a forbidden number.
            val random = Random()
            // -20 stays if all ten draws hit the list. It is outside the list, so it still reads
            // as not full. Each draw hits the list with chance 14/100.
            var freeKey = -20
            for (attempt in 0..9) {
                val randNum = random.nextInt(100)
                val forbiddenNumbers = getForbiddenNumbers()
                var isSpecial = false
                for (num in forbiddenNumbers) {
                    if (num == randNum) {
                        isSpecial = true
                        break
                    }
                }
                if (!isSpecial) {
                    freeKey = randNum
                    break
                }
            }
            edit.putInt("k13", freeKey)
        } else {
            // Full version: select a key from the forbidden list.
            val forbiddenNumbers = getForbiddenNumbers()
            val random = Random()
            val randomIndex = random.nextInt(13)
            var chosenKey = forbiddenNumbers[0]
            try {
                chosenKey = forbiddenNumbers[randomIndex]
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Storing a list member makes isKeyValid return true afterwards.
            edit.putInt("k13", chosenKey)
        }
        // apply() writes to disk asynchronously, but reads from the same preferences object see
        // the new value at once.
        edit.apply()
    }

    /**
     * Converts a dp value to a pixel value based on the device's screen density.
     */
    fun dpToPx(context: Context, dp: Int): Int {
        // Adding 0.5 before truncation rounds to nearest, e.g. 10 dp at density 2.75 -> 27.5 + 0.5
        // -> 28. The result is never below 1, even for 0 or negative dp.
        val pixels = dp * context.getResources().getDisplayMetrics().density + 0.5f
        return if (pixels < 1) 1 else pixels.toInt()
    }

    /**
     * Loads custom decimal and grouping separators from SharedPreferences.
     * Returns null if separators are not set or invalid.
     */
    fun loadDecimalSymbols(
        sharedPreferences: SharedPreferences,
        prefKeys: UnitConversions
    ): DecimalFormatSymbols? {
        val symbols = DecimalFormatSymbols(Locale.US)
        val decSeparator = sharedPreferences.getString("k31", null)
        val groupSeparator = sharedPreferences.getString("k32", null)

        // Only the first character of each stored string is used.
        if (decSeparator != null && decSeparator.length > 0 &&
            groupSeparator != null && groupSeparator.length > 0
        ) {
            symbols.decimalSeparator = decSeparator.get(0)
            symbols.groupingSeparator = groupSeparator.get(0)
            return symbols
        }

        // If separators are invalid, remove them and return null.
        val edit = sharedPreferences.edit()
        edit.remove("k32")
        edit.remove("k31")
        edit.apply()
        return null
    }

    /**
     * Helper function to get the string resource for a LengthUnit.
     */
    fun getLengthUnitLabel(unit: LengthUnit, context: Context): String {
        return context.getString(unit.labelRes)
    }

    /**
     * Helper function to get the string resource for an AngleUnit.
     */
    fun getAngleUnitLabel(unit: AngleUnit, context: Context): String = context.getString(unit.labelRes)

    /**
     * Helper function to get the string resource for an AreaUnit.
     */
    fun getAreaUnitLabel(unit: AreaUnit, context: Context): String = context.getString(unit.labelRes)

    /**
     * Helper function to get the string resource for FrequencyUnit
     */
    fun getFrequencyUnitLabel(unit: FrequencyUnit, context: Context): String {
        return context.getString(unit.labelRes)
    }

    /**
     * Helper function to get the string resource for an FuelUnit.
     */
    fun getFuelUnitLabel(unit: FuelUnit, context: Context): String = context.getString(unit.labelRes)

    /**
     * Helper function to get the string resource for DataUnit
     */
    fun getDataUnitLabel(unit: DataUnit, context: Context): String {
        return context.getString(unit.labelRes)
    }

    /**
     * Helper function to get the string resource for an PressureUnit.
     */
    fun getPressureUnitLabel(unit: PressureUnit, context: Context): String {
        return context.getString(unit.labelRes)
    }

    /**
     * Helper function to get the string resource for an SpeedUnit.
     */
    fun getSpeedUnitLabel(unit: SpeedUnit, context: Context): String {
        return context.getString(unit.labelRes)
    }

    /**
     * Helper function to get the string resource for a TimeUnit.
     */
    fun getTimeUnitLabel(unit: TimeUnit, context: Context): String {
        return context.getString(unit.labelRes)
    }

    /**
     * Helper function to get the string resource for an TemperatureUnit.
     */
    fun getTemperatureUnitLabel(unit: TemperatureUnit, context: Context): String {
        return context.getString(unit.labelRes)
    }

    /**
     * Helper function to get the string resource for an VolumeUnit.
     */
    fun getVolumeUnitLabel(unit: VolumeUnit, context: Context): String {
        return context.getString(unit.labelRes)
    }

    /**
     * Helper function to get the string resource for an WeightUnit.
     */
    fun getWeightUnitLabel(unit: WeightUnit, context: Context): String {
        return context.getString(unit.labelRes)
    }

    fun showMessageDialog(activity: AppCompatActivity, title: String?, msg: String) {
        // The title is omitted when null. OK has no listener and just dismisses.
        val builder = AlertDialog.Builder(activity, R.style.ThemeDialogRoundedCorners)

        if (title != null) {
            builder.setTitle(title)
        }

        builder.setMessage(msg)

        builder.setPositiveButton(R.string.ok, null)

        builder.show()
    }

    /**
     * Helper function to get the string resource for a UnitCategory.
     */
    fun getCategoryName(type: UnitCategory, context: Context): String {
        // There is no else branch, so each new UnitCategory value needs a branch here for this to
        // compile.
        return when (type) {
            UnitCategory.FUEL_VIEW -> context.getString(R.string.feul)
            UnitCategory.LENGTH_VIEW -> context.getString(R.string.length)
            UnitCategory.WEIGHT_VIEW -> context.getString(R.string.weight)
            UnitCategory.TIME_VIEW -> context.getString(R.string.time)
            UnitCategory.TEMPERATURE_VIEW -> context.getString(R.string.temperature)
            UnitCategory.SPEED_VIEW -> context.getString(R.string.speed)
            UnitCategory.PRESSURE_VIEW -> context.getString(R.string.pressure)
            UnitCategory.VOLUME_VIEW -> context.getString(R.string.volume)
            UnitCategory.ANGLE_VIEW -> context.getString(R.string.angle)
            UnitCategory.DATA_VIEW -> context.getString(R.string.data)
            UnitCategory.FREQUENCY_VIEW -> context.getString(R.string.frequancy)
            UnitCategory.AREA_VIEW -> context.getString(R.string.area)
        }
    }

}
