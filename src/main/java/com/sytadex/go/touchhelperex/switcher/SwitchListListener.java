/*
 * Callback handed a context and an intent for one switch action.
 */
package com.sytadex.go.touchhelperex.switcher;

import android.content.Context;
import android.content.Intent;

public interface SwitchListListener {
	void onSwitchAction(Context context, Intent intent);
}
