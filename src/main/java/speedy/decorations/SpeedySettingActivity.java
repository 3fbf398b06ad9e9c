/*
 * Builds the settings screen from the preference XML resource and loads a banner ad into the view
 * from ad_layout. On the first launch it stores a flag and unchecks the checkbox preference. A
 * single click handler serves four preferences: the checkbox writes the opposite of its state to
 * disableLink, contact opens an email chooser, rate opens the app's market page, and policy starts
 * WebActivity.
 */
package speedy.decorations;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SpeedySettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
	public SharedPreferences preferences;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		// Replaces the content with ad_layout, which must hold the ad view looked up next.
		setContentView(R.layout.ad_layout);
		AdView adView = (AdView) findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		preferences =  PreferenceManager.getDefaultSharedPreferences(this);
		
		// The flag defaults to false, so this block runs only until the flag has been committed
		// once.
		boolean firstTime = preferences.getBoolean("firsttimestatus", false);
		if(!firstTime)
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("firsttimestatus", true);
			editor.commit();
		    ((CheckBoxPreference)findPreference("checkbox_preference")).setChecked(false);
		}
		// All four keys route to onPreferenceClick on this activity.
		findPreference("checkbox_preference").setOnPreferenceClickListener(this);
		findPreference("prefcontactus").setOnPreferenceClickListener(this);
		findPreference("prefrateus").setOnPreferenceClickListener(this);
		findPreference("prefpolicy").setOnPreferenceClickListener(this);
		
	}
	@Override
	public Header onGetNewHeader() {
		return super.onGetNewHeader();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void startWithFragment(String fragmentName, Bundle args,
			Fragment resultTo, int resultRequestCode) {
		super.startWithFragment(fragmentName, args, resultTo, resultRequestCode);
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false at the end leaves the preference's default click handling in place.
		String keyString = preference.getKey();
		if(keyString.equals("checkbox_preference"))
		{
			// By the time this listener runs, the checkbox has already stored its toggled value;
			// disableLink is set to the opposite, so checked gives false.
			boolean enabled = preferences.getBoolean("checkbox_preference", false);
			if(enabled)
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("disableLink", false);
				editor.commit();
			}
			else
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("disableLink", true);
				editor.commit();
			}
				
		}
		else if(keyString.equals("prefcontactus"))
		{
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			  // The message/rfc822 type limits the chooser to apps that handle email.
			  emailIntent.setType("message/rfc822");
			  emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@contact.example"});
			  emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getString(R.string.app_name));
			  emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			  this.startActivity(Intent.createChooser(emailIntent, "Choose"));
		}
		else if(keyString.equals("prefrateus"))
		{
			// Opens this app's own page through a market link; with no app that handles that link
			// scheme, the tap does nothing.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			} catch (ActivityNotFoundException e) {
			}
		}
		else if(keyString.equals("prefpolicy"))
		{
			Intent intent = new Intent(this, WebActivity.class);
			startActivity(intent);
		}
		return false;
	}
}
