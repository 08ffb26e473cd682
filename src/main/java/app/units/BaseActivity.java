package app.units;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Back first closes an open keypad and only otherwise takes the normal back action.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentByTag("details");
        ItemDetailFragment details = f instanceof ItemDetailFragment ? (ItemDetailFragment) f : null;
        // Each part must hold: fragment present, view model present, view built, and keypad flagged
        // open; any null means normal back handling.
        boolean keyboardOpen = details != null && details.getViewModel() != null && details.getKeyboardLayout() != null && details.getViewModel().keyboardOpen;
        if (keyboardOpen) {
            // Consumes the back press, so the activity stays.
            details.setKeyboardVisible(false);
            return;
        }
        super.onBackPressed();
    }
}
