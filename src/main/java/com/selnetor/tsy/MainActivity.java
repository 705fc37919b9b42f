/*
 * Hosts the main screen: a title bar, a start-side drawer list and a content area whose fragment
 * is swapped by drawer taps or the home icon. On first start, a one-time agreement dialog appears
 * 500 ms after creation, and it keeps appearing on later starts until its button stores the
 * "dialog" flag through Util. Back presses and the last drawer entry both go through a
 * confirmation dialog before finishing. Static helpers let other screens show and close one shared
 * download progress dialog.
 */
package com.selnetor.tsy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.selnetor.tsy.fragment.Fragment1;
import com.selnetor.tsy.fragment.Fragment2;
import com.selnetor.tsy.fragment.Fragment3;
import com.selnetor.tsy.fragment.Fragment4;
import com.selnetor.tsy.fragment.Fragment5;
import com.selnetor.tsy.fragment.Fragment6;
import com.selnetor.tsy.fragment.FragmentHome;
import com.selnetor.tsy.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {

	private ImageView iVSliding, ivHome;
	private DrawerLayout drawerLayout;
	private ListView listView;
	private SimpleAdapter actionAdapter;
	private ArrayList<HashMap<String, Object>> actionItems;
	private TextView tV_title;
	/**
	 * Static, so it is shared by every caller; it is non-null while a dialog made by
	 * showProgressDialog is open, which is how repeat calls are ignored.
	 */
	public static ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		// Only the agreement button writes this flag, and it writes true, so false here (including
		// the false default when it was never set) means the dialog still has to be shown.
		Boolean dialog = (Boolean) Util.sp_get("dialog", false);
		if (dialog) {
			Log.d("dialog", dialog + "");
		} else {
			// A one-shot timer delays the dialog by 500 ms; its task runs on the timer's
			// background thread, so the dialog itself is posted to the UI thread.
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.d("Main", "MainA");
							showDialog();

						}
					});
					// Cancelling after the single run ends the timer's thread instead of leaving
					// it idle.
					timer.cancel();
				}
			};

			long delay = 500;
			timer.schedule(task, delay);
		}

	}

	private void showDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog, null,
				false);
		// Not cancelable, so back presses and outside taps can't dismiss it; only the agree button
		// closes it and records consent.
		AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
				.setCancelable(false).create();
		Button button = view.findViewById(R.id.btn_agree_high_opion);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Persisting the flag means the next onCreate skips the delayed dialog.
				Util.sp_put("dialog", true);
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	private void initView() {
		iVSliding = findViewById(R.id.imageView_Sliding);
		drawerLayout = findViewById(R.id.drawerLayout);
		listView = findViewById(R.id.listView1);
		ivHome = findViewById(R.id.imageView_home);
		tV_title = findViewById(R.id.tv_title);
		tV_title.setText(getString(R.string.app_title));
		// setHome needs tV_title and drawerLayout already looked up; it fills the content area
		// with the home fragment right at launch.
		setHome();
		iVSliding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				drawerLayout.openDrawer(Gravity.START);
				// Hides the keyboard in case a field in the current fragment had focus when the
				// drawer opens.
				hideInput();
			}
		});
		ivHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setHome();
			}
		});
		// Parallel to actionIcons: index i gives the label and icon of drawer row i, and the click
		// switch below depends on this order. The loop runs to actionTexts.length, so actionIcons
		// needs at least as many entries.
		final String[] actionTexts = new String[] {
				getString(R.string.title1), getString(R.string.title2),
				getString(R.string.title3), getString(R.string.version),
				getString(R.string.dialogTitle), getString(R.string.ys),
				getString(R.string.title18) };
		final int[] actionIcons = new int[] { R.drawable.tangshi,
				R.drawable.songci, R.drawable.yuanqu, R.drawable.version,
				R.drawable.ys, R.drawable.ys, R.drawable.exit };
		actionItems = new ArrayList<HashMap<String, Object>>();
		// The from keys must match the map keys used below; action_icon binds to the icon view and
		// action_name to the text view. Items are added before setAdapter, so no change
		// notification is needed.
		actionAdapter = new SimpleAdapter(getApplicationContext(), actionItems,
				R.layout.left_list_fragment_item, new String[] { "action_icon",
						"action_name" }, new int[] {
						R.id.recharge_method_icon, R.id.recharge_method_name });
		for (int i = 0; i < actionTexts.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("action_icon", actionIcons[i]);
			item.put("action_name", actionTexts[i]);
			actionItems.add(item);
		}
		listView.setAdapter(actionAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 to 5 each replace the content fragment, show that row's label as the
				// title and close the drawer; row 3 shows Fragment5 and row 4 shows Fragment4. Row
				// 6 opens the exit confirmation and leaves the drawer open.
				switch (position) {
				case 0:
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.maincontent, new Fragment1()).commit();
					tV_title.setText(actionTexts[position]);
					closeDrawerLayout();
					break;
				case 1:
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.maincontent, new Fragment2()).commit();
					tV_title.setText(actionTexts[position]);
					closeDrawerLayout();
					break;
				case 2:
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.maincontent, new Fragment3()).commit();
					tV_title.setText(actionTexts[position]);
					closeDrawerLayout();
					break;
				case 3:
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.maincontent, new Fragment5()).commit();
					tV_title.setText(actionTexts[position]);
					closeDrawerLayout();
					break;
				case 4:
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.maincontent, new Fragment4()).commit();
					tV_title.setText(actionTexts[position]);
					closeDrawerLayout();
					break;
				case 5:
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.maincontent, new Fragment6()).commit();
					tV_title.setText(actionTexts[position]);
					closeDrawerLayout();
					break;
				case 6:
					exitAppDialog();
					break;
				default:
					break;
				}
			}
		});
	}

	private void closeDrawerLayout() {
		drawerLayout.closeDrawer(Gravity.START);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so it never closes the activity directly; only the
		// dialog's confirm button finishes it. Other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitAppDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 返回键提示信息
	private void exitAppDialog() {
		// The negative button's empty listener relies on the builder's default dismissal to close
		// the dialog.
		new AlertDialog.Builder(MainActivity.this)
				.setTitle("提示")
				.setMessage("你确定要退出吗")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						finish();
					}
				}).show();
	}

	/**
	 * Used both at startup and by the home icon; it resets the title to the app title and closes
	 * the drawer even if it is already closed.
	 */
	private void setHome() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.maincontent, new FragmentHome()).commit();
		tV_title.setText(R.string.app_title);
		closeDrawerLayout();
	}

	/**
	 * Does nothing while a dialog is already open, so repeated calls don't stack dialogs. The back
	 * key can cancel it, but touches outside it can't.
	 */
	public static void showProgressDialog(FragmentActivity activity) {
		if (mDialog == null) {
			mDialog = new ProgressDialog(activity);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("正在后台下载 ，耐心等候，请勿退出。。。");
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
	}

	public static void closeProgressDialog() {
		// Clearing the field after dismissing lets the next showProgressDialog create a new
		// dialog; with none open, this call does nothing.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet, and then there is no
        // window token to hide the keyboard from.
        View v = this.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
