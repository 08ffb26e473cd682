package quavero.unitconverter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The converter's input field. The app types into it with its own keypad, so focus brings up no
 * soft keyboard; UpdateEditTextRunnable blinks its cursor through cursorVisible.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
    }

    /**
     * The get-prefixed name lets Kotlin read the cursor state as the property cursorVisible,
     * pairing with setCursorVisible.
     */
    public boolean getCursorVisible() {
        return isCursorVisible();
    }
}
