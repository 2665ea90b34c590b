import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Host setting for Robolectric, named in robolectric.properties: spinners run Android's own
 * setSelection. Robolectric's default shadow calls the selection listener at once on every
 * setSelection, even for the position already selected, where a device reports a change at the
 * next layout; MainActivity.onItemSelected calls setSelection itself and would never return.
 */
@Implements(AbsSpinner.class)
public class AbsSpinnerAsOnDevice extends ShadowAdapterView {
}
