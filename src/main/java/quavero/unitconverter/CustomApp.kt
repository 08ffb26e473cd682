/*
 * Applies the stored night-mode setting once when the process starts, before any activity is
 * created, using the default preferences and a fresh UnitConversions.
 */
package quavero.unitconverter

import app.units.UnitConversions
import app.units.UnitUtils

import android.app.Application

import androidx.preference.PreferenceManager

class CustomApp: Application() {

    override fun onCreate() {
        super.onCreate()
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
            applicationContext)
        val settingsUc = UnitConversions()
        UnitUtils.applyNightMode(sharedPreferences, settingsUc)
    }
}
