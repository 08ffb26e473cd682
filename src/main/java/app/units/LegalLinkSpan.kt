/*
 * Makes a piece of text clickable from the ActivityAcceptTerms screen. A type of 0 opens the terms
 * screen, and any other value opens the privacy screen.
 */
package app.units

import quavero.unitconverter.ActivityAcceptTerms
import quavero.unitconverter.ActivityPrivacy
import quavero.unitconverter.ActivityTerms
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View

// Clickable span to show terms and privacy
// Type - 0 = terms, other = privacy
class LegalLinkSpan(val activity: ActivityAcceptTerms, val type: Int) : ClickableSpan() {

    override fun onClick(view: View) {
        when (this.type) {
            0 -> {
                val viewTermsIntent = Intent(activity, ActivityTerms::class.java)
                activity.startActivity(viewTermsIntent)
            }
            else -> {
                val viewPrivacyIntent = Intent(activity, ActivityPrivacy::class.java)
                activity.startActivity(viewPrivacyIntent)
            }
        }
    }
}
