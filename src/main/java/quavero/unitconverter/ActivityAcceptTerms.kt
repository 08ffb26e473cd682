/*
 * Puts a terms screen in front of the first launch, and a stored boolean under "k0" decides
 * whether to skip straight to MainActivity. Otherwise it builds a sentence whose terms and privacy
 * parts are underlined, tinted and given a LegalLinkSpan, with 0 for terms and 1 for privacy.
 * Tapping start stores "k0" as true so later launches skip this screen. Both paths finish this
 * activity, so Back does not return to it.
 */
package quavero.unitconverter

import app.units.LegalLinkSpan

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

class ActivityAcceptTerms : AppCompatActivity() {

    /**
     * Assigned before the early return, so on_start_app can always use it.
     */
    lateinit var sharedPreferences: SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        if (sharedPreferences.getBoolean("k0", false)) {
            val i = Intent(this, MainActivity::class.java)
            startActivity(i)
            finish()
            // Returning before setContentView avoids inflating a layout for an activity that is
            // already finishing.
            return
        }
        setContentView(R.layout.activity_accept_terms)
        try {
            val legalTextView = findViewById<TextView>(R.id.textView7)
            val spannableBuilder = SpannableStringBuilder()
            spannableBuilder.append(getString(R.string.by_using_app))
                .append(" ")
            // Each span's bounds come from the builder length before and after its part is
            // appended; a 9-character prefix and a 5-character terms word give the range 9 to 14.
            var startIndex = spannableBuilder.length
            spannableBuilder.append(getString(R.string.terms))
            var endIndex = spannableBuilder.length
            spannableBuilder.append(" ")
                .append(getString(R.string.and))
                .append(" ")
            spannableBuilder.setSpan(
                UnderlineSpan(), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableBuilder.setSpan(
                ForegroundColorSpan(Color.rgb(170, 255, 255)),
                startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            var span = LegalLinkSpan(this, 0)
            spannableBuilder.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            startIndex = spannableBuilder.length
            spannableBuilder.append(getString(R.string.privacy))
            endIndex = spannableBuilder.length
            // The period is appended after endIndex so it is neither underlined nor linked.
            spannableBuilder.append(".")
            spannableBuilder.setSpan(UnderlineSpan(), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableBuilder.setSpan(
                ForegroundColorSpan(Color.rgb(170, 255, 255)),
                startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            span = LegalLinkSpan(this, 1)
            spannableBuilder.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            legalTextView.text = spannableBuilder
            // LinkMovementMethod makes the text view pass taps to clickable spans; without it the
            // links would not react.
            legalTextView.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {e.printStackTrace()}
    }

    fun on_start_app(v: View) {
        val editor = sharedPreferences.edit()
        editor.putBoolean("k0", true)
        editor.apply()
        val i = Intent(this, MainActivity::class.java)
        startActivity(i)
        finish()
    }

}
