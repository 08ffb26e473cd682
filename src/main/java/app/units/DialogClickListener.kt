/*
 * Reacts to a pick in a choice dialog, branching on kind. Kind 0 casts the owner to
 * ActivityAppSettings and stores the pick only if the purchase check passes. Any other kind casts
 * it to ItemDetailFragment, selects the picked unit and refreshes conversions from the typed
 * input.
 */
package app.units

import quavero.unitconverter.ActivityAppSettings
import quavero.unitconverter.R
import android.content.DialogInterface

class DialogClickListener
constructor(val owner: Any, val items: Array<out Any?>, val kind: Int) : DialogInterface.OnClickListener{

   override fun onClick(di: DialogInterface, i: Int) {
    val host = owner
    val entries = items
when(kind) {
    0-> {
        host as ActivityAppSettings
        entries as Array<String>
        // The purchase handler is a shared instance, created on first use with this screen as its
        // host.
        if(InAppPurchaseHandler.instance == null)InAppPurchaseHandler.instance = InAppPurchaseHandler(host)
        if (!UnitUtils.isPurchased(InAppPurchaseHandler.instance!!, host.sharedPreferences, host.settings)) {
            di.dismiss()
            UnitUtils.showMessageDialog(host, null, host.getString(R.string.this_feature_is_locked))
        } else {
            val editor = host.sharedPreferences.edit()
            // The stored value is the picked index plus 4, so the first entry saves 4.
            editor.putInt("k40", i + 4)
            editor.apply()
            host.useEWhenLessThanTextView.setText(host.getString(R.string.use_e_when_less_than)+ ": "+entries[i] )
        }
    }
else -> {
        host as ItemDetailFragment
        entries as Array<UnitDefinition>
        host.viewModel.selectedPosition = entries[i].position
        host.unitsButton!!.setText(entries[i].name)
        host.viewModel.unitLabel = entries[i].name
        val text = host.inputText
        var value: Double? = null
        // Empty or unparsable input leaves value null, and the else branch converts 0.0 instead;
        // for example "abc" is caught and the rows show zeros.
        if (text.length > 0) {
            try {
                value = text.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (value != null) {
            host.updateConversions(value,host.context!!)
            host.updateHistory()
            host.conversionAdapter!!.notifyDataSetChanged()
        } else {
            host.updateConversions(0.0,host.context!!)
            host.updateHistory()
            host.conversionAdapter!!.notifyDataSetChanged()

        }

        host.saveSelectedUnit(entries[i].position)
    }
    }
}}
