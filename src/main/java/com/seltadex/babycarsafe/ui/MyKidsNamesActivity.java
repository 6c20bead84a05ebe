/*
 * Lets the user build a list of kid names, seeded from the "babyname" string-list extra, and
 * returns it to the caller under "babynamelist" with RESULT_OK. Names are typed into one text box
 * and added with the add button, which rejects blanks and case-insensitive duplicates. Each list
 * row offers a delete dialog and an edit dialog. The inner adapter is built over mBabyNameList
 * itself, so the add path and the row dialogs all change that one list and then call
 * notifyDataSetChanged to redraw. Two shared flags tie the paths together: isUserAddKidsName
 * decides whether back asks to save, and isEditName marks a name taken out of the list for
 * editing.
 */
package com.seltadex.babycarsafe.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.utils.CommonUtils;
import com.seltadex.babycarsafe.utils.FontUtils;

import java.util.ArrayList;

public class MyKidsNamesActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = MyKidsNamesActivity.class.getName();

	/**
	 * Screen size and density are overwritten by AdjustLayoutAllSize during onCreate; these
	 * defaults hold only until then.
	 */
	public static int DISPLAY_WIDTH = 320;
	public static int DISPLAY_HEIGHT = 480;
	public static float DISPLAY_FDENSITY = 1F;

	ChildListAdapter mAdapter;
	ListView mchildListview;
	EditText mBabyName;
	ImageButton mAddBabyBtn;
	/**
	 * Set when a name is added outside edit mode and cleared when a delete empties the list; while
	 * true, back press asks whether to return the list instead of leaving at once.
	 */
	boolean isUserAddKidsName = false;
	ArrayList<String> mBabyNameList = new ArrayList<String>();

	/**
	 * True between confirming an edit on a row and the next successful add; in that window the
	 * edited name is only in the text box, not in the list.
	 */
	Boolean isEditName = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mykidsname);
		// Must follow setContentView, since it looks up babyLayout by id in the inflated layout.
		AdjustLayoutAllSize();

		TextView titleBarText = (TextView) findViewById(R.id.titleBarText);
		titleBarText.setText(getResources().getString(R.string.lbl_kids));

		FontUtils.setFont(this, titleBarText, true);

		Button leftSideBtn = (Button) findViewById(R.id.left_Btn);
		leftSideBtn.setVisibility(View.VISIBLE);
		leftSideBtn.setText(getResources().getString(R.string.doneBtn));

		FontUtils.setFont(this, leftSideBtn, true);
		leftSideBtn.setOnClickListener(this);
		leftSideBtn.setBackgroundResource(R.drawable.back_button);
		leftSideBtn.setPadding(3, 0, 3, 0);

		mAddBabyBtn = (ImageButton) findViewById(R.id.addBabyButton);
		mAddBabyBtn.setOnClickListener(this);

		mBabyName = (EditText) findViewById(R.id.babyNameText);
		mBabyName.setTypeface(null, Typeface.NORMAL);

		mBabyName.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// A box holding exactly one space is emptied, so a name cannot begin as a lone
				// space. setText(null) fires this watcher again with empty text, which no longer
				// matches, so it does not loop. Every edit also clears any error that onClick
				// showed on the box.
				if (mBabyName.getText().toString().compareTo(" ") == 0) {
					mBabyName.setText(null);
				}
				mBabyName.setError(null);
			}
		});

		mchildListview = (ListView) findViewById(R.id.childListview);
		mchildListview.setOnItemClickListener(this);

		// The extra list replaces the empty default only when it is present and non-empty; the
		// intent's own list object then becomes the adapter's backing list.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getStringArrayList("babyname") != null) {
				if (getIntent().getExtras().getStringArrayList("babyname")
						.size() > 0) {
					mBabyNameList = getIntent().getExtras()
							.getStringArrayList("babyname");
				}
			}
		}

		mAdapter = new ChildListAdapter(this, mBabyNameList);
		mchildListview.setAdapter(mAdapter);
	}

	// ================================================
	// Function to Adjust View
	// ================================================
	void AdjustLayoutAllSize() {

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display dispDefault = wm.getDefaultDisplay();
		DisplayMetrics dispMetrics = new DisplayMetrics();
		dispDefault.getMetrics(dispMetrics);

		Point mPoint = CommonUtils.getDisplaySize(dispDefault);

		DISPLAY_FDENSITY = dispMetrics.density;
		DISPLAY_WIDTH = mPoint.x;
		DISPLAY_HEIGHT = mPoint.y;

		// Margins scale with the screen height divided by 524. A 1048-pixel-high screen gives rate
		// 2.0 and margins 20, 40, 20, 30. A 480-pixel screen gives about 0.916 and, after int
		// truncation, 9, 18, 9, 13.
		float rate = ((DISPLAY_HEIGHT / 524f));

		RelativeLayout sc = (RelativeLayout) findViewById(R.id.babyLayout);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) sc.getLayoutParams();
		p.setMargins((int) (10 * rate), (int) (20 * rate), (int) (10 * rate),
				(int) (15 * rate));
	}

	// ================================================
	// Function to handle Click Events
	// ================================================
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.addBabyButton) // Baby Name Add Button
		{
			try {
				// Checks run in order: isEditValid, then the case-insensitive duplicate check;
				// each failure focuses the box and shows its error there. For example, with "Anna"
				// already listed, "anna" is refused with the same-name message.
				if (CommonUtils.isEditValid(mBabyName)) {
					if (ContainsCaseInsensitive(mBabyNameList, mBabyName
							.getText().toString()) != true) {
						// In edit mode the name was removed when the edit was confirmed, so adding
						// it here puts it back at the end of the list and ends edit mode.
						if (isEditName == true) {
							if (ContainsCaseInsensitive(mBabyNameList,
									mBabyName.getText().toString()) != true) {
								mBabyNameList.add(mBabyName.getText()
										.toString());

								mAdapter.notifyDataSetChanged();
								mBabyName.setText("");
								isEditName = false;
							} else {
								mBabyName.requestFocus();
								mBabyName
										.setError(getResources()
												.getString(
														R.string.same_kids_name_cant_added));
							}
						} else {
							mBabyNameList.add(mBabyName.getText().toString()); // Adding Baby Name to the ListView

							mAdapter.notifyDataSetChanged(); // Notify adapter data changed.
							mBabyName.setText(""); // Set Editbox to Null
							// Only an add outside edit mode turns on the save prompt for back
							// press.
							isUserAddKidsName = true;
						}
					} else {
						mBabyName.requestFocus();
						mBabyName
								.setError(getResources()
										.getString(
												R.string.same_kids_name_cant_added));
					}
				} else {
					mBabyName.requestFocus();
					mBabyName.setError(getResources().getString(
							R.string.kidsname_blank_msg));
				}
			} catch (Exception e) {
				// Any exception in the add path is printed and swallowed, and the activity stays
				// open.
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.left_Btn) // On Activity Done button
		{
			// Done returns the list as it stands now, including names added this session, and
			// closes.
			Intent ResultIntent = new Intent();
			ResultIntent.putStringArrayListExtra("babynamelist", mBabyNameList);
			setResult(RESULT_OK, ResultIntent);
			finish();
		}
	}

	// ================================================
	// On Item Click of List View
	// ================================================
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
	}

	// ================================================
	// On Back Press of Activity
	// ================================================
	@Override
	public void onBackPressed() {
		// With no names added, the default back handling runs; it finishes with whatever result
		// was set, which is RESULT_CANCELED unless something else was set.
		if (isUserAddKidsName) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(getResources().getString(R.string.app_name));
			adb.setMessage(getResources().getString(
					R.string.baby_name_save_alert));
			adb.setIcon(R.drawable.ic_launcher);
			// Because the dialog is not cancelable, it closes only through Yes or No. Yes returns
			// the list as Done does; No finishes with RESULT_CANCELED and no data.
			adb.setCancelable(false);

			adb.setPositiveButton(getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent ResultIntent = new Intent();
							ResultIntent.putStringArrayListExtra("babynamelist",
									mBabyNameList);
							setResult(RESULT_OK, ResultIntent);
							finish();
						}
					});

			adb.setNegativeButton(getResources().getString(R.string.no),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setResult(RESULT_CANCELED);
							finish();
						}
					});
			adb.create();
			adb.show();
		} else {
			super.onBackPressed();
		}
	}

	// ================================================
	// Child List Adapter
	// ================================================
	public class ChildListAdapter extends ArrayAdapter<String> {
		Context mContext;
		/**
		 * Holds the same list passed to the super constructor, so getView reads the same entries
		 * that the adapter counts and removes.
		 */
		ArrayList<String> mListEntities;

		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			public TextView txtflName;
			public ImageButton remBabyButton;
			public ImageButton editBabyButton;
		}

		public ChildListAdapter(Context con, ArrayList<String> entity) {
			super(con, R.layout.addnewbaby_row, entity);
			try {

				mListEntities = new ArrayList<String>();
				mContext = con;
				mListEntities = entity;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Row ids are just positions, so a name's id changes when an earlier name is removed.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder = null;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = inflater.inflate(R.layout.addnewbaby_row, null, false);

				holder = new ViewHolder();

				holder.txtflName = (TextView) vi.findViewById(R.id.childName);
				holder.txtflName.setTypeface(null, Typeface.NORMAL);
				holder.txtflName.setTextColor(getResources().getColor(
						R.color.black));
				holder.remBabyButton = (ImageButton) vi
						.findViewById(R.id.remBabyButton);
				holder.editBabyButton = (ImageButton) vi
						.findViewById(R.id.editBabyButton);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			try {
				// Listeners are set on every bind, not only at inflation, because a recycled row
				// may now show a different name and position, and the click handlers capture both.
				final String mEntity = mListEntities.get(position);
				if (mEntity != null) {
					holder.txtflName.setText(mEntity);

					holder.remBabyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder adb = new AlertDialog.Builder(
									mContext);
							adb.setTitle(getResources().getString(
									R.string.app_name));
							adb.setMessage(getResources().getString(
									R.string.baby_name_delete_alert));
							adb.setIcon(R.drawable.ic_launcher);
							adb.setCancelable(false);

							adb.setPositiveButton(getResources().getString(
									R.string.yes), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// remove drops the first entry equal to mEntity from the
									// shared list. Once the list is empty, back press no longer
									// asks to save.
									mAdapter.remove(mEntity);
									mAdapter.notifyDataSetChanged();
									if (mAdapter.getCount() == 0) {
										isUserAddKidsName = false;
									}
								}
							});

							adb.setNegativeButton(getResources().getString(
									R.string.no), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
							adb.create();
							adb.show();
						}
					});

					holder.editBabyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder adb = new AlertDialog.Builder(
									mContext);
							adb.setTitle(getResources().getString(
									R.string.app_name));
							adb.setMessage(getResources().getString(
									R.string.baby_name_edit_alert));
							adb.setIcon(R.drawable.ic_launcher);
							adb.setCancelable(false);

							adb.setPositiveButton(getResources().getString(
									R.string.yes), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The name leaves the list now and returns only through the
									// add button, at the end of the list. Done before re-adding
									// returns the list without it. A name still being edited is
									// added back first.
									if (isEditName) {
										mAddBabyBtn.performClick();
									}
									isEditName = true;
									mBabyName.setText(mEntity);
									int textLength = mBabyName.getText()
											.length();
									mBabyName.setSelection(textLength,
											textLength);
									// For example, editing "Ben" in [Ann, Ben, Cy] leaves [Ann,
									// Cy] with "Ben" in the box; pressing add then gives [Ann, Cy,
									// Ben].
									mBabyNameList.remove(position);
									mAdapter.notifyDataSetChanged();
								}
							});

							adb.setNegativeButton(getResources().getString(
									R.string.no), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
							adb.create();
							adb.show();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return vi;
		}
	}

	/**
	 * Scans the list in order with equalsIgnoreCase and stops at the first match. An empty list
	 * gives false, and a null compareTerm matches nothing. onClick uses it to keep names unique
	 * regardless of case.
	 */
	public boolean ContainsCaseInsensitive(ArrayList<String> list,
			String compareTerm) {
		for (String item : list) {
			if (item.equalsIgnoreCase(compareTerm)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
