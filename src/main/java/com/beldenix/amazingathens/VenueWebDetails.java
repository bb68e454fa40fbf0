package com.beldenix.amazingathens;

import android.os.Bundle;

/**
 * Shows one venue page: the "title" extra names the title's string resource, the "content" extra
 * names a string resource whose value is the page assets/html/<value>.html.
 */
public class VenueWebDetails extends InfoWebViewActivity {

	@Override
	protected String getPageTitle(Bundle extras) {
		return getStringByName(extras.getString("title"));
	}

	@Override
	protected String getPageName(Bundle extras) {
		return getStringByName(extras.getString("content"));
	}

	private String getStringByName(String name) {
		// getIdentifier returns 0 for an unknown or null name, and getString(0) then throws
		// Resources.NotFoundException.
		return getResources().getString(getResources().getIdentifier(name, "string", getPackageName()));
	}
}
