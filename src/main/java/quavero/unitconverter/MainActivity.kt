/*
 * Hosts the list of unit categories and keeps the user's order of them in HistoryViewModel and in
 * shared preferences. onCreate counts visits, loads the saved order or falls back to the full
 * sorted list, adds a detail fragment when the layout has a detail container, and attaches an
 * ItemTouchHelper to the list. onPause writes the order back under "k34" as underscore-joined
 * indices, and the next onCreate parses that string. A back press first leaves reorder mode, then
 * may show a rating dialog. The shared InAppPurchaseHandler is pointed at this activity on create
 * and detached on destroy.
 */
package quavero.unitconverter

import app.units.BaseActivity
import app.units.DialogActionListener
import app.units.HistoryViewModel
import app.units.InAppPurchaseHandler
import app.units.ItemAdapter
import app.units.ItemDetailFragment
import app.units.ItemMoveCallback
import app.units.ItemNameComparator
import app.units.MainMenuItemClickListener
import app.units.PurchaseState
import app.units.ToggleListener
import app.units.UnitCategory
import app.units.UnitConversions
import app.units.UnitUtils

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ShareActionProvider
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class MainActivity : BaseActivity() {

    lateinit var viewModel: HistoryViewModel
    lateinit var recyclerView: RecyclerView
    /**
     * Passed to the night-mode and purchase checks in onCreate.
     */
    val settings = UnitConversions()
    lateinit var sharedPreferences: SharedPreferences
    lateinit var toolbar: Toolbar
    lateinit var itemTouchHelper: ItemTouchHelper
    lateinit var inAppPurchaseHandler: InAppPurchaseHandler
    /**
     * Its visibility is saved in onSaveInstanceState and restored in onCreate under progressKey.
     */
    var progressLayout: View? = null
    private val progressKey = "progress_layout"
    /**
     * Set when the layout contains item_detail_container, and handed to the adapter.
     */
    var isDetailPane = false

    /**
     * Uses the given menu item or looks it up in the toolbar, then shows "done" with no icon while
     * reordering or the edit icon otherwise; rebinds every row so the list matches the mode.
     */
    fun updateReorderItem(menuItem: MenuItem?) {
        val actionReorder =
            if (menuItem != null) menuItem else toolbar.menu.findItem(R.id.action_reorder)
        if (viewModel.reorderEnabled) {
            actionReorder?.setIcon(null)
            actionReorder?.setTitle(R.string.done)
        } else {
            actionReorder?.setIcon(R.drawable.ic_baseline_edit_20)
            actionReorder?.setTitle(R.string.reorder)
        }
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        if (viewModel.reorderEnabled) {
            viewModel.reorderEnabled = false
            updateReorderItem(null)
            return
        }
        // "k35" defaults to true and is switched off in onCreate once the visit counter nears
        // Int.MAX_VALUE.
        if (sharedPreferences.getBoolean("k35", true)) {
            // With 20 visits this gives 2.0, a whole number, so the dialog shows; 25 gives 2.5 and
            // 9 gives 0.9, so neither does.
            val numVisits = sharedPreferences.getInt("k36", 1) / 10f
            // Ask for a rating on every tenth visit
            if (numVisits >= 1 && numVisits.toInt().toFloat() == numVisits) {
                val builder = AlertDialog.Builder(this, R.style.ThemeDialogRoundedCorners)
                builder.setTitle(R.string.rate_this_app)
                val checkBoxLayout = layoutInflater.inflate(R.layout.text_with_check_box, null)
                val checkBox = checkBoxLayout.findViewById<CheckBox>(R.id.checkbox)
                checkBox.setOnCheckedChangeListener(
                    ToggleListener(
                        this,
                        1
                    )
                )
                builder.setView(checkBoxLayout)
                builder.setPositiveButton(R.string.ok, DialogActionListener(this, 0))
                builder.setNegativeButton(R.string.later, DialogActionListener(this, 1))
                // The dialog cannot be dismissed without pressing one of its buttons.
                builder.setCancelable(false)
                builder.show()
                // Returning here skips super, so the activity stays open while the dialog is up.
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The handler is a single shared instance created once; each new activity re-points its
        // activity reference.
        if (InAppPurchaseHandler.instance == null) {
            InAppPurchaseHandler.instance = InAppPurchaseHandler(this)
        }

        inAppPurchaseHandler = InAppPurchaseHandler.instance!!
        inAppPurchaseHandler.activity = this

        // Preferences are loaded first because applyNightMode, called before super.onCreate, reads
        // them.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        UnitUtils.applyNightMode(sharedPreferences, settings)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        viewModel = ViewModelProvider(this).get(HistoryViewModel::class.java)
        progressLayout = findViewById(R.id.progress_layout)

        // Only a recreated activity restores the progress overlay; a fresh start keeps the layout
        // default.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(progressKey))
                progressLayout!!.visibility = View.VISIBLE
            else progressLayout!!.visibility = View.GONE
        }

        // Visits are counted only on a fresh start, not on recreation. Within 10 of Int.MAX_VALUE
        // the counter stops growing and "k35" is cleared, which turns the rating prompt off and
        // keeps the increment from overflowing.
        if (savedInstanceState == null) {
            val sharedPreferenceEditor = sharedPreferences.edit()
            var numVisits = sharedPreferences.getInt("k36", 0)
            if (numVisits < Int.MAX_VALUE - 10)
                numVisits += 1
            else {
                sharedPreferenceEditor.putBoolean("k35", false)
            }
            sharedPreferenceEditor.putInt("k36", numVisits)
            sharedPreferenceEditor.apply()
        }


        toolbar = findViewById(R.id.toolbar)
        toolbar.inflateMenu(R.menu.main_menu)
        val shareItem = toolbar.menu.findItem(R.id.action_share)
        // The cast requires the share item to declare a ShareActionProvider.
        val myShareActionProvider =
            MenuItemCompat.getActionProvider(shareItem) as ShareActionProvider

        // Share a link to the app's store page
        myShareActionProvider.setShareIntent(Intent(Intent.ACTION_SEND).apply {
            putExtra(
                Intent.EXTRA_TEXT, (getString(R.string.app_name) +
                        " https://play.google.com/store/apps/details?id=" + packageName)
            )
            type = "text/plain"
        })

        toolbar.setOnMenuItemClickListener(MainMenuItemClickListener(this))

        // The list is empty only when the ViewModel is new; after recreation the ViewModel still
        // holds it, so nothing is reloaded.
        if (viewModel.entries.isEmpty()) {
            val historyString = sharedPreferences.getString("k34", null)
            if (historyString != null) {
                // The saved order is used only when purchased; otherwise the default sorted list
                // is built.
                if (UnitUtils.isPurchased(
                        inAppPurchaseHandler,
                        sharedPreferences,
                        settings
                    )
                ) {
                    // "3_0_7" yields categories 3, 0 and 7 in that order. Any segment that fails
                    // to parse or convert, including the single empty segment from a stored "",
                    // drops the stored string, discards what was already added and rebuilds the
                    // default list.
                    for (category in historyString.split("_")) {
                        try {
                            viewModel.entries.add(
                                UnitCategory.fromValue(
                                    Integer.parseInt(
                                        category
                                    )
                                )
                            )
                        } catch (e: Exception) {
                            val sharedPreferenceEditor = sharedPreferences.edit()
                            sharedPreferenceEditor.remove("k34")
                            sharedPreferenceEditor.apply()
                            viewModel.entries.clear()
                            populateUnits()
                            break
                        }
                    }
                } else {
                    populateUnits()
                }
            } else {
                populateUnits()
            }
        }

        // With a detail pane, the reorder, upgrade and share items move to the overflow menu.
        if (findViewById<View?>(R.id.item_detail_container) != null) {
            isDetailPane = true
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            toolbar.menu.findItem(R.id.action_reorder).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            toolbar.menu.findItem(R.id.action_upgrade).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            // Only a fresh start adds the fragment; after recreation the FragmentManager restores
            // it.
            if (savedInstanceState == null) {
                // When purchased, the last category is read from "k14" and defaults to the first
                // entry's index; otherwise the first entry is used. Both read entries[0], so the
                // list must not be empty.
                val latestCategoryValue: Int =
                    if (UnitUtils.isPurchased(
                            inAppPurchaseHandler,
                            sharedPreferences,
                            settings
                        )
                    ) {
                        sharedPreferences.getInt(
                            "k14",
                            viewModel.entries[DEFAULT_INDEX].index
                        )
                    } else {
                        viewModel.entries[DEFAULT_INDEX].index
                    }

                val fragment: Fragment = ItemDetailFragment().apply {
                    arguments = Bundle().apply {
                        putInt("ITEM_VALUE_KEY", latestCategoryValue)
                    }
                }
                supportFragmentManager.beginTransaction()
                    .replace(R.id.item_detail_container, fragment, "details")
                    .commit()
            }
        }

        recyclerView = findViewById(R.id.item_list)
        val divider =
            DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(divider)

        // A recreated activity may still be in reorder mode in the ViewModel, so the menu item is
        // brought in line; the adapter is not set yet, so only the menu changes.
        if (savedInstanceState != null) {
            updateReorderItem(null)
        }

        recyclerView.adapter = ItemAdapter(this, viewModel.entries, isDetailPane)
        val callback = ItemMoveCallback(this)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Replaces the list with every category, sorted by ItemNameComparator.
     */
    private fun populateUnits() {
        viewModel.entries.clear()
        viewModel.entries.addAll(UnitCategory.values())
        viewModel.entries.sortWith(ItemNameComparator(this))
    }

    override fun onDestroy() {
        // Clears the singleton's reference so it no longer points at this destroyed activity.
        inAppPurchaseHandler.activity = null
        super.onDestroy()
    }

    /**
     * Writes the current order under "k34" on every pause, whether or not the app is purchased.
     */
    override fun onPause() {
        val stringBuilder = StringBuilder()
        var index = 1
        for (model in viewModel.entries) {
            stringBuilder.append(model.index)
            // The separator goes only between items: indices 3, 0, 7 give "3_0_7", and an empty
            // list gives "".
            if (index < viewModel.entries.size) stringBuilder.append("_")
            index++
        }

        val sharedPreferenceEditor = sharedPreferences.edit()
        sharedPreferenceEditor.putString("k34", stringBuilder.toString())
        sharedPreferenceEditor.apply()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // When the flag is set and the state code maps to FULL, the activation message is shown
        // once and the flag is cleared; any other state leaves the flag for a later resume.
        if (sharedPreferences.getBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY",
                false)) {
            val newPurchaseState = PurchaseState.create(inAppPurchaseHandler.stateCode.get())
            if (newPurchaseState == PurchaseState.FULL) {
                val message = inAppPurchaseHandler.appContext.getString(R.string.full_version_activated)
                UnitUtils.showMessageDialog(this, null, message)
                InAppPurchaseHandler.saveNewStateAlertFlag(false, sharedPreferences)
            }
        }
    }

    /**
     * Offers a buy button handled by DialogActionListener with code 2; cancel only dismisses the
     * dialog.
     */
    fun showMessageDialog(title: String?, message: String?) {
        val builder = AlertDialog.Builder(this, R.style.ThemeDialogRoundedCorners)
        if (title != null)
            builder.setTitle(title)
        builder.setMessage(message)
            .setPositiveButton(
                R.string.buy,
                DialogActionListener(this, 2)
            )
            .setNegativeButton(R.string.cancel, null).show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Relies on progressLayout being set in onCreate; the saved flag is read back there on
        // recreation.
        val visible = progressLayout!!.visibility == View.VISIBLE
        outState.putBoolean(progressKey, visible)
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Position in entries used as the fallback category for the detail pane.
         */
        private const val DEFAULT_INDEX = 0
    }
}
