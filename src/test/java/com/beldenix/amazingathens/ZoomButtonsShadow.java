package com.beldenix.amazingathens;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Robolectric's ZoomButtonsController builds no zoom controls, yet osmdroid's MapView sets their
 * state; on a device the controls exist. This host-side shadow lets those calls pass.
 */
@Implements(ZoomButtonsController.class)
public class ZoomButtonsShadow extends ShadowZoomButtonsController {

	/**
	 * All three do nothing, so no test can see whether MapView shows or enables its zoom buttons.
	 */
	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}

	@Implementation
	protected void setVisible(boolean visible) {
	}
}
