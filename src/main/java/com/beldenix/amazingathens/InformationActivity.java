/*
 * Shows a fixed list of eight city-information topics and opens InfoWebViewActivity for the one
 * tapped. onCreate looks up the eight string resources by name and keeps their text in menuTitles.
 * It then builds one SideRowItem per title in the same order, so a list position is also an index
 * into menuTitles. onItemClick passes that title and its position on. The back button and the
 * system back key both finish the screen with a slide-right animation.
 */
package com.beldenix.amazingathens;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	
	ListView infoMenulistView;	
	List<SideRowItem> infoRowItems;
	/**
	 * Localized topic titles, filled in onCreate. onItemClick indexes this array by list position,
	 * so its order must match infoRowItems.
	 */
	String[] menuTitles;
		
       
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_information);
		
		Typeface font = Typeface.createFromAsset(getAssets(),"Raleway-ExtraLight.otf");		
		TextView title = (TextView) findViewById(R.id.viewTitle);
		title.setTypeface(font);
		
		// getIdentifier returns 0 for a missing name, and getString(0) then throws, so each of
		// these eight string resources must exist.
		int cityInfoBusiness = getResources().getIdentifier("cityInfoBusiness", "string", getPackageName());
		int cityInfoCustoms = getResources().getIdentifier("cityInfoCustoms", "string", getPackageName());
		int cityInfoElectricity = getResources().getIdentifier("cityInfoElectricity", "string", getPackageName());
		int cityInfoEmbassies = getResources().getIdentifier("cityInfoEmbassies", "string", getPackageName());
		int cityInfoMedical = getResources().getIdentifier("cityInfoMedical", "string", getPackageName());
		int cityInfoTransport = getResources().getIdentifier("cityInfoTransport", "string", getPackageName());
		int cityInfoPublic = getResources().getIdentifier("cityInfoPublic", "string", getPackageName());
		int cityInfoUseful = getResources().getIdentifier("cityInfoUseful", "string", getPackageName());
		
		menuTitles = new String[] { getResources().getString(cityInfoBusiness),
									getResources().getString(cityInfoCustoms),
									getResources().getString(cityInfoElectricity),
									getResources().getString(cityInfoEmbassies),
									getResources().getString(cityInfoMedical),
									getResources().getString(cityInfoTransport),
									getResources().getString(cityInfoPublic),
									getResources().getString(cityInfoUseful)};  
	
			infoRowItems = new ArrayList<SideRowItem>();
			for (int i = 0; i < menuTitles.length; i++) {
				SideRowItem item = new SideRowItem(menuTitles[i]);
					infoRowItems.add(item);
			}
			infoMenulistView = (ListView) findViewById(R.id.sidemenulist);
			SideMenuListViewAdapter sideAdapter = new SideMenuListViewAdapter(this,R.layout.code_for_listview_done, infoRowItems);		
			infoMenulistView.setAdapter(sideAdapter);
	  		infoMenulistView.setOnItemClickListener(this); 		

			
			ImageButton button = (ImageButton) findViewById(R.id.backButton);
			button.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	onBackPressed();
			    }
			});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.information, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle b = new Bundle();
		// htmlKey carries the displayed title text, not the resource name. position tells the next
		// screen which topic, 0 to 7, was chosen.
		b.putString("htmlKey", menuTitles[position]);
		b.putInt("position", position);
		Intent nextActivity = new Intent(this, InfoWebViewActivity.class);
		nextActivity.putExtras(b);
		startActivity(nextActivity);
		// Must come straight after startActivity to replace the default transition.
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);			
	}
	
    @Override
    public void onBackPressed() {
        // finish runs before overridePendingTransition so that the push-right animation applies to
        // this activity closing.
        finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
