/*
 * Shows the terms and language-choice screen before SettingActivity. A spinner lists four language
 * labels whose positions line up with LANGUAGE_CODE; when the user picks one, the label is saved,
 * the locale is changed through ChangeLanguage and the activity restarts itself so the layout
 * reloads in that language. The terms checkbox cannot be toggled directly: touching it or its
 * label opens AgreementActivity, and onActivityResult sets both the checkbox and the
 * "terms_condition" preference from the result. The finish button goes on to SettingActivity only
 * when the terms are accepted, passing on this activity's intent extras, and closes this screen
 * when that activity returns RESULT_OK.
 */
package com.seltadex.babycarsafe.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.utils.ChangeLanguage;
import com.seltadex.babycarsafe.utils.CommonUtils;
import com.seltadex.babycarsafe.utils.FontUtils;
import com.seltadex.babycarsafe.utils.Toasty;

/**
 * Activity is show for user first to read the agreement and terms. User selects 
 * language from the spinner view and click to navigate to SettingActivity.
 */
public class IntroductionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener
{
    @SuppressWarnings("unused")
	public static final String TAG = IntroductionActivity.class.getName();
    
    /**
     * Request code for the SettingActivity launch; a RESULT_OK reply under it finishes this
     * activity.
     */
    public static final int Finish=100;
    /**
     * Request code for AgreementActivity; its result decides the checkbox and saved terms flag.
     */
    public static final int AGREEMENT_REQUEST_CODE = 12;
    
    /**
     * Static screen metrics overwritten by AdjustLayoutAllSize in each onCreate; the values shown
     * apply only until then.
     */
    public static int DISPLAY_WIDTH=320,DISPLAY_HEIGHT=480;
    public static float DISPLAY_FDENSITY=1;
        
    String [] LANGUAGE_LIST;
    /**
     * Indexed in step with LANGUAGE_LIST, so spinner position 0 to 3 maps to en, fr, es and heb;
     * both arrays must keep the same order and length.
     */
    String [] LANGUAGE_CODE={"en","fr","es","heb"};
    
    Spinner mLanguageSpinner;  
    
    //When user change the language, the ifSpinnerTouched set as true then user redirected to the IntroductionActivity again    
    static Boolean ifSpinnerTouched=false;
    /**
     * Starts as an empty Bundle but is replaced in onCreate by the intent's extras, which may be
     * null; onClick checks for that before forwarding.
     */
    MyArrayAdapter mAdapter;
    Bundle mBundle = new Bundle();

    boolean advflag = true;
    boolean agreementflag = true;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The Hebrew label is stored reversed, and the same reversed form is saved as
        // "language_name" and compared against later, so all three uses must agree.
        LANGUAGE_LIST = new String[]{getResources().getString(R.string.english_spin),
        		getResources().getString(R.string.french_spin),
        		getResources().getString(R.string.spanish_spin),
        		reverseNL(getResources().getString(R.string.hebrew_spin))};
        setContentView(R.layout.activity_introduction);

        // Runs right after setContentView, since it looks up views from the inflated layout.
        AdjustLayoutAllSize();
    
        // Get reference of TextViews and SetFontUtility class font. Set status is true
        TextView titleBarText = (TextView) findViewById(R.id.titleBarText);
        FontUtils.setFont(this, titleBarText, true);
        TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
        FontUtils.setFont(this, lblTitle, true);
        
        TextView lblDiscTop = (TextView) findViewById(R.id.lblDiscTop);
        lblDiscTop.setTypeface(null, Typeface.NORMAL);
        
        TextView lblDearParent = (TextView) findViewById(R.id.lblDearParent);
        lblDearParent.setTypeface(null, Typeface.NORMAL);

        TextView lblDiscBottom = (TextView) findViewById(R.id.lblDiscBottom);
        lblDiscBottom.setTypeface(null, Typeface.BOLD);
        
        TextView lblterm = (TextView) findViewById(R.id.lblterm);
        lblterm.setTypeface(null, Typeface.BOLD);
        lblterm.setOnTouchListener(this);
        
        Button mFinishButton = (Button) findViewById(R.id.finishButton);
        mFinishButton.setTypeface(null, Typeface.BOLD);
        mFinishButton.setOnClickListener(this);
        
        //set the language adapter
        mLanguageSpinner = (Spinner) findViewById(R.id.selectLanguageSpinner);
        try{
    		 mAdapter = new MyArrayAdapter(
            		IntroductionActivity.this,
            		R.layout.spinner_row,
            		R.id.nameText,
            		LANGUAGE_LIST);
            
            mLanguageSpinner.setAdapter(mAdapter);
            
            // An empty saved name means no choice yet, so the first item is selected; otherwise
            // the saved label is looked up in the adapter, which works because labels are saved
            // straight from LANGUAGE_LIST.
            if(Preferences.getPreference(getApplicationContext(), "language_name").compareTo("")!=0) {
                mLanguageSpinner.setSelection(mAdapter.getPosition(Preferences.getPreference(getApplicationContext(), "language_name")));
            } else {
                mLanguageSpinner.setSelection(0);
            }

            // For Hebrew the title is built from two reversed strings joined by a space and the
            // spinner gets a separate background; every other language uses the single title
            // string and the default background.
            if(Preferences.getPreference(getApplicationContext(), "language_name").compareTo(reverseNL(getResources().getString(R.string.hebrew_spin))) == 0)
            {
            	titleBarText.setText(reverseNL(getResources().getString(R.string.introduction_title2)) + " " + reverseNL(getResources().getString(R.string.introduction_title)));
            	mLanguageSpinner.setBackgroundResource(R.drawable.language_hebg);
            	
            } else {
            	titleBarText.setText(getResources().getString(R.string.introduction_title));
            	mLanguageSpinner.setBackgroundResource(R.drawable.languagebg);
            }
            
        }catch(Exception e){
        	
        }
        
        CheckBox termCheckBox = (CheckBox) findViewById(R.id.termCheckBox);
        // Not clickable, so a tap never toggles it; its state changes only in onActivityResult
        // after AgreementActivity returns.
        termCheckBox.setClickable(false);
        //restore the checkbox status
        termCheckBox.setChecked(Preferences.getPreference_boolean(this, "terms_condition"));
        termCheckBox.setOnTouchListener(this);
        
        //Extras passed on to SettingActivity
        mBundle = getIntent().getExtras(); 
        // Both listeners are attached after setSelection above; the touch listener sets the flag
        // that onItemSelected needs before it will act.
        mLanguageSpinner.setOnItemSelectedListener(this);
        mLanguageSpinner.setOnTouchListener(this);
    }
    
    /**
     * Reverses a string recursively by putting the reversed tail before the first character: "abc"
     * gives reverseNL("bc") + 'a', which is "cb" + 'a' = "cba". Strings of length 0 or 1 come back
     * unchanged, and recursion depth grows with the string length.
     */
    public static String reverseNL(String temp)
	{
        String strReverse = "";
        if(temp.length() > 1){
            strReverse += reverseNL(temp.substring(1, temp.length()));
            strReverse += temp.charAt(0);
        } else
            strReverse = temp;
        return strReverse;
	}
    
    /**
     * Scales the scroll view margins to screen height against a 524-pixel baseline and also stores
     * the display metrics in the static fields.
     */
    void AdjustLayoutAllSize()
    {
        Display dispDefault = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dispMetrics = new DisplayMetrics();
        dispDefault.getMetrics(dispMetrics);
        Point mPoint=CommonUtils.getDisplaySize(dispDefault);

        DISPLAY_FDENSITY=dispMetrics.density;
        DISPLAY_WIDTH=mPoint.x;
        DISPLAY_HEIGHT=mPoint.y;

        // For a 1048-pixel-tall screen the rate is 2, so the margins below become 20, 40, 20 and
        // 30 pixels.
        float rate= DISPLAY_HEIGHT/524f;
        
        ScrollView sc=(ScrollView) findViewById(R.id.scrollView1);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) sc.getLayoutParams();
        RelativeLayout mRel = (RelativeLayout) findViewById(R.id.relativelayout);
        mRel.setGravity(Gravity.CENTER_HORIZONTAL);
        try {
        	FrameLayout.LayoutParams _rootLayoutParams = (FrameLayout.LayoutParams) mRel.getLayoutParams();
        	
	        p.setMargins((int) (rate*10), (int) (rate*20), (int) (rate*10), (int) (rate*15));
	
	        // Taken only when the width exceeds 480; otherwise the smaller padding is used and the
	        // root layout params are reapplied.
	        if(DISPLAY_WIDTH > 320 && DISPLAY_WIDTH>480)
	        {
	           	sc.setPadding(0, 10, 0, 10);
	        } else {
	            //smaller screens
	        	sc.setPadding(0, 8, 0, 8);
	        	mRel.setGravity(Gravity.CENTER_HORIZONTAL);
	        	mRel.setLayoutParams(_rootLayoutParams);	 
	        }
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    protected void onResume()	{
    	super.onResume();
    }
	
    @Override
	protected void onStart() {
	    super.onStart();
	}

	@Override
	public void onClick(final View v)
	{
		// The button is disabled first, and each branch re-enables it: immediately on a validation
		// failure, or 500 ms after SettingActivity is launched.
		if(v.getId() == R.id.finishButton)
		{
			//Prevent from multiple Click
			v.setEnabled(false);
			
			//use for ToastUtility 
			Toasty mToasty=new Toasty(this);
			//get the checkbox reference
			CheckBox termCheckBox = (CheckBox) findViewById(R.id.termCheckBox);
			
			//if the "select language" item is selected then ask the user to select a language first
			if(mLanguageSpinner.getSelectedItem().toString().compareTo(getResources().getString(R.string.introduction_language))!=0) {
			    if(termCheckBox.isChecked()) {
			        //Save the selected language
			        int Position=mLanguageSpinner.getSelectedItemPosition(); 
	                // The position indexes both arrays; picking the Hebrew entry at position 3
	                // saves the reversed Hebrew label and applies code "heb".
	                Preferences.setPreference(this,"language_name",LANGUAGE_LIST[Position]);
        	
	                ChangeLanguage mLang=new ChangeLanguage(this, LANGUAGE_CODE[Position]);
	                mLang.setUsersLanguage();
        	
	                Intent intent= new Intent(this,SettingActivity.class);
	                if (mBundle != null) {
	                    intent.putExtras(mBundle);
	                }
	                // Started for a result so that a RESULT_OK reply under Finish closes this
	                // screen as well.
	                startActivityForResult(intent,Finish);

	                new Handler().postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
                        v.setEnabled(true);
	                    }
	                }, 500);
        			
			    } else {
			        //Show Message to Enable Checkbox
			        mToasty.showToast(getResources().getString(R.string.intro_terms_cond));	        
			        v.setEnabled(true);
			    }
			} else {	
			    //Show Message to select Spinner first
			    v.setEnabled(true);
			    // Shown when the selected item matches the introduction_language string, asking
			    // the user to pick a language first.
			    mToasty.showToast(getResources().getString(R.string.intro_sel_lang));		
			}
		}
	}

	//set Spinner list view onClick Event
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Acts only after the user has touched the spinner, so the programmatic setSelection in
		// onCreate does not save a language or restart the activity in a loop.
		if(position>=0 && IntroductionActivity.ifSpinnerTouched)
		{
			 Preferences.setPreference(this,"language_name",LANGUAGE_LIST[position]);
			 ChangeLanguage mLang=new ChangeLanguage(this,LANGUAGE_CODE[position]);
			 mLang.setUsersLanguage();
			 restartActivityForChangedLayout();
			 // Reset after each restart; the flag is static, so the new instance starts with it
			 // false and the user must touch the spinner again.
			 IntroductionActivity.ifSpinnerTouched=false;
		}
	}
	
	/**
	 * Starts a fresh instance and finishes this one so the layout is inflated again under the
	 * locale just applied.
	 */
	private void restartActivityForChangedLayout()
	{
		 //Redirect to the same activity to set new view for different languages 
         Intent intent = new Intent(this,IntroductionActivity.class); 
         intent.putExtra("inputlanguage","lang"); 
         // CLEAR_TOP drops any activities above an existing IntroductionActivity in the task
         // before the new start.
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         startActivity(intent);    
         finish();
	}

	public void onNothingSelected(AdapterView<?> parent) {}

	public boolean onTouch(final View v, MotionEvent event) {
		// For the spinner only the finger lift is recorded; for the terms label and checkbox a
		// press opens the agreement.
		if (v.getId() == R.id.selectLanguageSpinner) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				IntroductionActivity.ifSpinnerTouched = true;
				break;
			}
		} else if(v.getId() == R.id.lblterm || v.getId() == R.id.termCheckBox) {
			// Disabling the touched view for 500 ms keeps a quick second touch from opening
			// AgreementActivity twice.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //Prevent from multiple Click
                v.setEnabled(false);
				Intent intent = new Intent(IntroductionActivity.this, AgreementActivity.class);
				startActivityForResult(intent,AGREEMENT_REQUEST_CODE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    v.setEnabled(true);
                    }
                }, 500);
			}
		}
		// Returning false leaves the event unconsumed, so the views still get their normal touch
		// handling.
		return false;
	}
	
	@Override	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any request code other than the two handled below falls through to the default branch
		// and is ignored.
		CheckBox termCheckBox = (CheckBox) findViewById(R.id.termCheckBox); 
		switch (requestCode) {
		default:
			break;
		// The checkbox and the saved terms flag follow the agreement result; any other result code
		// leaves both unchanged.
		case AGREEMENT_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
                termCheckBox.setChecked(true);
				Preferences.setPreference(this, "terms_condition",true);
			} else if (resultCode == RESULT_CANCELED) {
                termCheckBox.setChecked(false);
				Preferences.setPreference(this, "terms_condition",false);
			}
                    break;
		// Results coming back from SettingActivity.
		case Finish:
			// Any result other than RESULT_OK keeps this screen open.
			if (resultCode == RESULT_OK){
				finish();
			}
			break;
		}
	}

	/**
	 * Styles every spinner row with bold dark grey text; the row layout's root must be a
	 * LinearLayout or the casts fail.
	 */
	private class MyArrayAdapter extends ArrayAdapter<String>
	{
		Context con;
	 
		public MyArrayAdapter(Context context, int layout, int textViewResourceId, String[] obj) 
		{
			super(context, layout, textViewResourceId, obj);
			con = context;
		}
	 
		public LinearLayout getView(int position, View convertView, ViewGroup parent) 
		{
	    	LinearLayout v = (LinearLayout)super.getView(position, convertView, parent);
	        TextView nameText = (TextView) v.findViewById(R.id.nameText);
	        nameText.setTypeface(null, Typeface.BOLD);
	        nameText.setTextColor(Color.parseColor("#4A4A4A"));
	        return v;
		}
	 
		public LinearLayout getDropDownView(int position, View convertView, ViewGroup parent) 
		{
	    	// Calls super.getView rather than the drop-down variant, so open-list rows use the
	    	// same spinner_row layout and styling as the closed spinner.
	    	LinearLayout v = (LinearLayout)super.getView(position, convertView, parent);
	        TextView nameText = (TextView) v.findViewById(R.id.nameText);
	        nameText.setTypeface(null, Typeface.BOLD);
	        nameText.setTextColor(Color.parseColor("#4A4A4A"));
	        return v;
		}
	}

}
