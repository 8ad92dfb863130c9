/*
 * Settings screen where six seek bars edit six integers kept in public static fields, which the
 * wallpaper service also fills. onCreate restores each value from the private preferences file or
 * its default, moves the bars to match, and shows the fourth value as a one-based color number.
 * Moving a bar updates its static field at once. One button saves all six values, another restores
 * and saves the defaults, and either one closes the screen. An interstitial ad is loaded at start,
 * reloaded whenever one is closed, and shown after a click if it has loaded.
 */
package com.alex.flycolor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Settings extends Activity implements SeekBar.OnSeekBarChangeListener{

	SeekBar Bar1;
	SeekBar Bar2;
	SeekBar Bar3;
	SeekBar Bar4;
	SeekBar Bar5;
	SeekBar Bar6;
    InterstitialAd mInterstitialAd;
	
	/**
	 * LwpService reads the same file and keys. If a key is renamed, the saved value is no longer
	 * found, and both classes fall back to the default.
	 */
	public static final String APP_PREFERENCES = "mysettings";
	public static final String APP_PREFERENCES_ARG1 = "arg1";
	public static final String APP_PREFERENCES_ARG2 = "arg2";
	public static final String APP_PREFERENCES_ARG3 = "arg3";
	public static final String APP_PREFERENCES_ARG4 = "arg4";
	public static final String APP_PREFERENCES_ARG5 = "arg5";
	public static final String APP_PREFERENCES_ARG6 = "arg6";

	/**
	 * Static, and also assigned by LwpService; both get the same private file.
	 */
	static SharedPreferences mSettings;
	
	/**
	 * Each ArgN holds the live value and ArgN_0 its default. Because they are static, changes made
	 * here are visible to other classes in the process before anything is saved.
	 */
	public static int Arg1;
	public static int Arg1_0;
	public static int Arg2;
	public static int Arg2_0;
	public static int Arg3;
	public static int Arg3_0;
	public static int Arg4;
	public static int Arg4_0;
	public static int Arg5;
	public static int Arg5_0;
	public static int Arg6;
	public static int Arg6_0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options);

	    // Create an ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Set an AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next ad as soon as one is dismissed, so a later click has one ready.
                requestNewInterstitial();
            }
        });
        
        requestNewInterstitial();
        
        Arg1_0 = 1;
        Arg2_0 = 9;
        Arg3_0 = 17;
        Arg4_0 = 0;
        Arg5_0 = 14;
        Arg6_0 = 5;
        // Each value comes from preferences when its key exists and from the default otherwise.
        // The 0 passed to getInt does not come into play, because contains has already been
        // checked.
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        if (mSettings.contains(APP_PREFERENCES_ARG1)){
        	Arg1 = mSettings.getInt(APP_PREFERENCES_ARG1, 0);
        }else{
        	Arg1 = Arg1_0;
        }
        if (mSettings.contains(APP_PREFERENCES_ARG2)){
        	Arg2 = mSettings.getInt(APP_PREFERENCES_ARG2, 0);
        }else{
        	Arg2 = Arg2_0;
        }
        if (mSettings.contains(APP_PREFERENCES_ARG3)){
        	Arg3 = mSettings.getInt(APP_PREFERENCES_ARG3, 0);
        }else{
        	Arg3 = Arg3_0;
        }
        if (mSettings.contains(APP_PREFERENCES_ARG4)){
        	Arg4 = mSettings.getInt(APP_PREFERENCES_ARG4, 0);
        }else{
        	Arg4 = Arg4_0;
        }
        if (mSettings.contains(APP_PREFERENCES_ARG5)){
        	Arg5 = mSettings.getInt(APP_PREFERENCES_ARG5, 0);
        }else{
        	Arg5 = Arg5_0;
        }
        if (mSettings.contains(APP_PREFERENCES_ARG6)){
        	Arg6 = mSettings.getInt(APP_PREFERENCES_ARG6, 0);
        }else{
        	Arg6 = Arg6_0;
        }
        Bar1 = findViewById(R.id.seekBar1);
        Bar1.setOnSeekBarChangeListener(this);
        Bar2 = findViewById(R.id.seekBar2);
        Bar2.setOnSeekBarChangeListener(this);
        Bar3 = findViewById(R.id.seekBar3);
        Bar3.setOnSeekBarChangeListener(this);
        Bar4 = findViewById(R.id.seekBar4);
        Bar4.setOnSeekBarChangeListener(this);
        Bar5 = findViewById(R.id.seekBar5);
        Bar5.setOnSeekBarChangeListener(this);
        Bar6 = findViewById(R.id.seekBar6);
        Bar6.setOnSeekBarChangeListener(this);
        
        
        // The listeners are already attached, so any setProgress that changes a bar's position
        // also runs onProgressChanged. That stores the bar's progress, clamped to its range, back
        // into the field.
        Bar1.setProgress(Arg1);
        Bar2.setProgress(Arg2);
        Bar3.setProgress(Arg3);
        Bar4.setProgress(Arg4);
        Bar5.setProgress(Arg5);
        Bar6.setProgress(Arg6);
        TextView text = findViewById(R.id.textView4);
	    // Progress 0 is shown as "Color 1", so the label is always Arg4 plus one.
	    text.setText("Color "+String.valueOf(Arg4+1));

    }
    
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
      }
	
	public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

		// Copies the changed bar's position into its field, whether the change came from the user
		// or from setProgress. Nothing is written to preferences until a button is clicked.
		switch (seekBar.getId()) {      
    	case R.id.seekBar1:
    		Arg1 = Bar1.getProgress();
    		break;
    	case R.id.seekBar2:
    		Arg2 = Bar2.getProgress();
    		break;
    	case R.id.seekBar3:
    		Arg3 = Bar3.getProgress();
    		break;
    	case R.id.seekBar4:
    		Arg4 = Bar4.getProgress();
    		TextView text = findViewById(R.id.textView4);
    	    text.setText("Color "+String.valueOf(Arg4+1));
    		break;
    	case R.id.seekBar5:
    		Arg5 = Bar5.getProgress();
    		break;
    	case R.id.seekBar6:
    		Arg6 = Bar6.getProgress();
    		break;
    	}
		
	}

	/**
	 * When a drag begins, every stored value is applied to its bar again and the color label is
	 * refreshed.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		Bar1.setProgress(Arg1);
        Bar2.setProgress(Arg2);
        Bar3.setProgress(Arg3);
        Bar4.setProgress(Arg4);
        TextView text = findViewById(R.id.textView4);
	    text.setText("Color "+String.valueOf(Arg4+1));
	    Bar5.setProgress(Arg5);
	    Bar6.setProgress(Arg6);

	}
	
	/**
	 * Repeats the per-bar assignment from onProgressChanged when the finger lifts, so the field
	 * holds the final position.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {      
    	case R.id.seekBar1:
    		Arg1 = Bar1.getProgress();
    		break;
    	case R.id.seekBar2:
    		Arg2 = Bar2.getProgress();
    		break;
    	case R.id.seekBar3:
    		Arg3 = Bar3.getProgress();
    		break;
    	case R.id.seekBar4:
    		Arg4 = Bar4.getProgress();
    		TextView text = findViewById(R.id.textView4);
    	    text.setText("Color "+String.valueOf(Arg4+1));
    		break;
    	case R.id.seekBar5:
    		Arg5 = Bar5.getProgress();
    		break;
    	case R.id.seekBar6:
    		Arg6 = Bar6.getProgress();
    		break;
    	}
	}
	
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onClick(View v) {
    	// The editor is created for any clicked view, but only the two buttons below put values
    	// and apply them.
    	SharedPreferences.Editor editor = mSettings.edit();
    	switch (v.getId()) {
    	// Saves the six current fields. apply writes them asynchronously, and LwpService reads the
    	// file only in its onCreate.
    	case R.id.button1:
    		editor.putInt(APP_PREFERENCES_ARG1, Arg1);
    		editor.putInt(APP_PREFERENCES_ARG2, Arg2);
    		editor.putInt(APP_PREFERENCES_ARG3, Arg3);
    		editor.putInt(APP_PREFERENCES_ARG4, Arg4);
    		editor.putInt(APP_PREFERENCES_ARG5, Arg5);
    		editor.putInt(APP_PREFERENCES_ARG6, Arg6);
    		editor.apply();
    		finish();
    		break;
    	// Resets every field to its default and stores the defaults, so a later start of the
    	// service also sees them.
    	case R.id.button2:
    		Arg1 = Arg1_0;
            Arg2 = Arg2_0;
            Arg3 = Arg3_0;
            Arg4 = Arg4_0;
            Arg5 = Arg5_0;
            Arg6 = Arg6_0;
            editor.putInt(APP_PREFERENCES_ARG1, Arg1);
    		editor.putInt(APP_PREFERENCES_ARG2, Arg2);
    		editor.putInt(APP_PREFERENCES_ARG3, Arg3);
    		editor.putInt(APP_PREFERENCES_ARG4, Arg4);
    		editor.putInt(APP_PREFERENCES_ARG5, Arg5);
    		editor.putInt(APP_PREFERENCES_ARG6, Arg6);
    		editor.apply();
    		finish();
    		break;
    	default:
    		break;
    	}
    	// The ad is shown only if loading has finished; otherwise the click goes by without one.
    	if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
          }
    }
}
