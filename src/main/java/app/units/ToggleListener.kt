/*
 * Writes a switch's state to shared preferences, branching on kind. Kind 0 lets the option turn on
 * only if the purchase check passes, kind 1 stores the inverse of the switch, and other kinds do
 * nothing.
 */
package app.units

import quavero.unitconverter.ActivityAppSettings
import quavero.unitconverter.MainActivity
import quavero.unitconverter.R
import android.view.KeyEvent
import android.widget.CompoundButton

class ToggleListener(val target: KeyEvent.Callback, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
      val callback = target
      when(kind){
      0-> {
          callback as ActivityAppSettings
          val conversions = callback.settings
          if (isChecked) {
            if(InAppPurchaseHandler.instance == null)InAppPurchaseHandler.instance = InAppPurchaseHandler(callback)
            if (UnitUtils.isPurchased(InAppPurchaseHandler.instance!!, callback.sharedPreferences, conversions)) {
                val editor = callback.sharedPreferences.edit()
                editor.putBoolean("k27", true)
                editor.apply()
            } else {
                UnitUtils.showMessageDialog(callback, null, callback.getString(R.string.this_feature_is_locked))
                // Unchecking undoes a locked turn-on, and that change re-enters this listener with
                // isChecked false, which stores false under "k27".
                button.setChecked(false)
            }
          } else {
            val editor = callback.sharedPreferences.edit()
            editor.putBoolean("k27", false)
            editor.apply()
          }
      }
      1 -> {
        val activity = callback as MainActivity
        val editor = activity.sharedPreferences.edit()
        // The key holds the inverse, so checking the switch saves false and unchecking saves true.
        editor.putBoolean("k35", !isChecked)
        editor.apply()
      }
else -> {}
    }
}}
