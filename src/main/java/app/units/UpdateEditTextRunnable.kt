package app.units

import quavero.unitconverter.MyEditText

/**
 * Toggles the cursor visibility of the input edit text
 */

internal class UpdateEditTextRunnable(private val converter: ItemDetailFragment): Runnable {

    /**
     * Each run flips cursor visibility, so repeated runs make it blink. It does nothing while
     * editText is null.
     */
    override fun run() {
        if(converter.editText != null){
            converter.editText!!.cursorVisible = !converter.editText!!.cursorVisible
            converter.editText?.invalidate()
        }
    }
}
