/*
 * Shows the English user guide bundled in the app's assets inside a WebView, under a header whose
 * back control closes the screen. onResume hands the activity to application.addActivity and
 * onDestroy calls removeActivity, so the two calls pair up over the screen's life.
 */
package com.dallatia.rxcam.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;

import java.io.IOException;

public class AboutActivity extends AppBaseActivity {
	private final static String TAG = "AboutActivity";
	private WebView aboutDescView = null;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this sits between
		// super.onCreate and the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.about);
		
		mHead = (HeadLayout) this.findViewById(R.id.about_head);
		 mHead.setTitle(R.string.home, R.string.menu_help_title, 0, 0);
		 mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 AboutActivity.this.finish();
			}
		});
		
		aboutDescView = (WebView)this.findViewById(R.id.aboutdesc);

		boolean contain=false;
		try {
			// Lists the help-phone asset folder and checks whether any entry name occurs inside
			// the guide URL; an IOException leaves contain false.
			String [] files = getAssets().list("help-phone");
			for(int i =0 ; i< files.length ;i++){
				String tmp = "file:///android_asset/help-phone/help-en/userguide.html";
				if(tmp.contains(files[i])){
					contain=true;
					break;
				}
			}
		} catch (IOException e) {
		} 

		// The guide is always loaded from the fixed asset URL.
		aboutDescView.loadUrl("file:///android_asset/help-phone/help-en/userguide.html");	
		
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
