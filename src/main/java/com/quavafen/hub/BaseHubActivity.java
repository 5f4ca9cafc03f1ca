/*
 * Base for the hub screens: onCreate inflates getLayoutResId(), registers the activity with
 * AppManager, then runs bindViews, setupContent and setupListeners in that order. Every launch
 * helper here goes through startActivityForResult behind the canStartActivity gate, which
 * onActivityResult reopens before handing any pending AppManager transition to a ResultListener
 * subclass. Both finish overloads share the finishing flag, so fragments are paused and AppManager
 * is told once, and onDestroy removes the activity only when neither ran. The rest are shared
 * helpers for error text, toasts, popup menus and confirmation dialogs that send hub requests.
 */
package com.quavafen.hub;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.device.lookup.ResultListener;
import app.dialog.ListChooserDialog;
import app.hub.session.ErrorReason;
import app.protocol.EmptyAckMessage2;
import app.protocol.EmptyQuery;
import app.protocol.EmptyRequest2;
import app.protocol.StatusQuery;

/**
 * Base class for hub activities: sets the content view and acts as a default onClick listener.
 */
public abstract class BaseHubActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Cleared when a child activity is launched and set again only in onActivityResult, so a
	 * double tap starts at most one activity at a time.
	 */
	private boolean canStartActivity = true;
	/**
	 * True between onResume and onPause.
	 */
	private boolean active = false;
	/**
	 * Set by either finish overload so teardown runs once. It also tells onDestroy that AppManager
	 * was already notified.
	 */
	private boolean finishing = false;

	protected boolean enabled = true;

	/**
	 * Shows an error dialog with the given detail text.
	 * @param errorDetails as a string resource ID.
	 */
	protected void showErrorResource(int errorDetails) {
		DialogUtils.showErrorResourceWithDetail(this, R.string.LogLevel_Error, errorDetails);
	}

	/**
	 * onCreate calls getLayoutResId before setContentView, then bindViews, setupContent and
	 * setupListeners in that order, so the later hooks run after the views are bound.
	 */
	protected abstract void bindViews();

	protected abstract int getLayoutResId();
	
	protected abstract void setupContent();
	
	protected abstract void setupListeners();

	/**
	 * Scales by display density and rounds toward zero: at density 2.0, 24 dp gives 48 px, and at
	 * 1.5, 5 dp gives 7 px.
	 */
	public int dp2px(int dp){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * setCompoundDrawables draws with the drawable's own bounds, so each icon is given a 24 dp
	 * square here; null is returned unchanged.
	 */
	private Drawable sizeDrawable(Drawable d) {
		if (d != null) {
			final int dimension = dp2px(24);

			d.setBounds(0, 0, dimension, dimension);
		}
		return d;
	}

	/**
	 * Codes 1 to 9 pick a specific message; any other value, including 0 or a negative code, keeps
	 * the unknown-error text.
	 */
	protected String errorMessage(int e) {
		String desc = getString(R.string.QWHA_RES_ERR_UNKNOWN);
		if (e == 1) {
			desc = getString(R.string.QWHA_RES_ERR_INTERNAL);
		} else if (e == 2) {
			desc = getString(R.string.QWHA_RES_ERR_DB);
		} else if (e == 3) {
			desc = getString(R.string.QWHA_RES_ERR_NAME_CONFLICT);
		} else if (e == 4) {
			desc = getString(R.string.QWHA_RES_ERR_PERMISSION_DENIED);
		} else if (e == 5) {
			desc = getString(R.string.QWHA_RES_ERR_INVALID_ACL);
		} else if (e == 6) {
			desc = getString(R.string.QWHA_RES_ERR_NOT_FOUND);
		} else if (e == 7) {
			desc = getString(R.string.QWHA_RES_ERR_STATE);
		} else if (e == 8) {
			desc = getString(R.string.QWHA_RES_ERR_FILE);
		} else if (e == 9) {
			desc = getString(R.string.QWHA_RES_ERR_AUTH);
		}

		return desc;
	}

	public void dialogError(int e) {
		DialogUtils.showErrorResourceWithText(this, R.string.LogLevel_Error, errorMessage(e));
	}

	public void toastError(int e) {
		toastLong(errorMessage(e));
	}

	/**
	 * The help URL is assigned only when the launch was accepted, after the intent has been
	 * dispatched; while another launch is pending nothing starts and the URL stays as it was.
	 */
	public void showHelp(String page) {
		if (startActivity(QWHAHelpActivity.class)) {
			QWHAHelpActivity.helpUrl = "https://help.example/doc/" + page;
		}
	}

	/**
	 * The caller's intent is sent as given; targetClass does not change it.
	 */
	private boolean startActivityWithIntent(Class<?> targetClass, Intent intent, int request) {
		if (!canStartActivity) {
			return false;
		}

		canStartActivity = false;
		startActivityForResult(intent, request);
		return true;
	}

	private boolean startActivityWithBundle(Class<?> targetClass, Bundle extra, int request) {
		if (!canStartActivity) {
			return false;
		}

		canStartActivity = false;
		Intent intent = new Intent(this, targetClass);
		if(extra != null) {
			intent.putExtras(extra);
		}
		startActivityForResult(intent, request);
		return true;
	}

	/**
	 * Request code 0 is non-negative, so onActivityResult still runs when the child finishes and
	 * the launch gate reopens.
	 */
	protected boolean startActivityWithRequest(Class<?> targetClass, int request) {
		return startActivityWithBundle(targetClass, null, request);
	}

	public boolean startActivity(Class<?> targetClass) {
		return startActivityWithRequest(targetClass, 0);
	}

	public boolean startActivity(Class<?> targetClass, Intent intent) {
		return startActivityWithIntent(targetClass, intent, 0);
	}

	public boolean startActivity(Class<?> targetClass, Bundle extra) {
		return startActivityWithBundle(targetClass, extra, 0);
	}

	/**
	 * finish() passes false and finish(Object) passes true to AppManager.replaceTopActivity.
	 */
	private void notifyFinished(boolean resume) {
		AppManager.replaceTopActivity(BaseHubActivity.this, resume);
	}

	@Override
	public void finish() {
		// Only the first call pauses fragments and notifies AppManager. Repeated calls do nothing.
		if (!finishing) {
			finishing = true;
			super.finish();

			pauseFragments();
			notifyFinished(false);
		}
	}

	/**
	 * Skips the finishing flag, fragment pausing and AppManager notification.
	 */
	public void finishInternal() {
		// Because finishing stays false, onDestroy will later call AppManager.removeActivity for
		// this instance.
		super.finish();
	}

	public void finish(Object data) {
		if (!finishing) {
			finishing = true;
			super.finish();

			pauseFragments();
			// Data is stored before notifyFinished(true), so it is already in place when
			// AppManager is told.
			AppManager.pendingData = data;

			notifyFinished(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gate reopens before the listener runs, so onResult may itself start another
		// activity.
		canStartActivity = true;
		if (this instanceof ResultListener) {
			final ResultListener activity = (ResultListener) BaseHubActivity.this;
			// When AppManager has a pending transition, its activity and replace flag go to
			// onResult; otherwise the listener gets null and false.
			final AppManager.PendingTransition pending = AppManager.takePendingTransition();
			if (pending != null) {
				activity.onResult(pending.activity, pending.replace);
			} else {
				activity.onResult(null, false);
			}
		}
	}

	public boolean getCanStartActivity() { return canStartActivity; }

	public boolean isActive() { return active; }

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored instance is finished at once. So is a second copy when shouldFinishOnCreate()
		// is true and one is already registered. Neither is pushed onto AppManager nor has its
		// views bound.
		if (savedInstanceState != null || (shouldFinishOnCreate() && AppManager.findActivity(getClass()) != null)) {
			// super.finish() bypasses the finishing flag and the AppManager notification, matching
			// an instance that was never pushed; onDestroy will still call removeActivity for it.
			super.finish();
			return;
		}

		setContentView(getLayoutResId());

		AppManager.pushActivity(this);

		bindViews();
		setupContent();
		setupListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// finish() has already notified AppManager. Only activities destroyed without finish() are
		// removed here.
		if (!finishing) {
			AppManager.removeActivity(this);
		}
	}

	/**
	 * Subclasses return true to allow one live instance: onCreate then finishes a new copy
	 * whenever AppManager.findActivity already returns one of the same class.
	 */
	protected boolean shouldFinishOnCreate() {
		return false;
	}

	@Override
	protected void onStop() {
		pauseFragments();
		super.onStop();
	}

	/**
	 * Walks the fragment tree depth first: each DialogFragment at any nesting level is dismissed
	 * with state loss allowed, so the call does not throw after state is saved; other fragments
	 * are only descended into.
	 */
	protected void pauseFragmentTree(final FragmentManager fm) {
		final List<Fragment> fragments = fm.getFragments();
		if (fragments == null) {
			return;
		}
		for (Fragment f : fragments) {
			if (f instanceof DialogFragment) {
				((DialogFragment) f).dismissAllowingStateLoss();
			}
			final FragmentManager childFm = f.getChildFragmentManager();
			if (childFm != null) {
				pauseFragmentTree(childFm);
			}
		}
	}

	protected void pauseFragments() {
		pauseFragmentTree(getSupportFragmentManager());
	}

	/**
	 * Builds a list dialog with two row kinds: an item with a non-empty name shows its text with
	 * its icon sized to 24 dp on the left, while a null or empty name becomes a separator row. The
	 * listener receives the clicked position, with separators counted.
	 */
	public void showPopupMenu(String title, ListChooserDialog.ChooserItem[] items,
							  android.content.DialogInterface.OnClickListener listener) {
		final ArrayAdapter<ListChooserDialog.ChooserItem> adapter = new ArrayAdapter<ListChooserDialog.ChooserItem>
				(BaseHubActivity.this, R.layout.activity_parent_popup_item, android.R.id.text1, items) {
			@Override
			public int getViewTypeCount() {
				// Two view types keep the ListView from recycling a separator view into
				// super.getView, which expects the row layout holding text1.
				return 2;
			}
			@Override
			public int getItemViewType(int position) {
				final ListChooserDialog.ChooserItem cs = items[position];
				if (cs.getName() != null && cs.getName().length() != 0) {
					return 0;
				}
				return 1;
			}
			@Override
			public View getView(int position, View cv, ViewGroup parent) {
				final ListChooserDialog.ChooserItem cs = items[position];
				if (cs.getName() != null && cs.getName().length() != 0) {
					View row = super.getView(position, cv, parent);
					final TextView text1 = row.findViewById(android.R.id.text1);
					text1.setCompoundDrawables(sizeDrawable(items[position].getIcon()), null, null, null);
					// Five dp rounded to the nearest pixel: at density 2.0, 5 * 2.0 + 0.5 = 10.5
					// becomes 10 px; at 1.5, 8.0 becomes 8.
					final int padding = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
					text1.setCompoundDrawablePadding(padding);
					return row;
				} else {
					return LayoutInflater.from(BaseHubActivity.this).inflate(R.layout.list_separator, parent, false);
				}
			}
		};

		final androidx.appcompat.app.AlertDialog.Builder builder =
				new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(BaseHubActivity.this, R.style.AppTheme));
		builder.setTitle(title);
		builder.setAdapter(adapter, listener);

		builder.show();
	}

	public void showPopupMenu(int titleId, ListChooserDialog.ChooserItem[] items,
							  android.content.DialogInterface.OnClickListener listener) {
		showPopupMenu(getString(titleId), items, listener);
	}

	/**
	 * getString returns a String, so this resolves to the CharSequence and String[] overload
	 * below.
	 */
	public void showPopupMenu(int titleId, String[] items,
							  android.content.DialogInterface.OnClickListener listener) {
		showPopupMenu(getString(titleId), items, listener);
	}

	/**
	 * Same separator rule as the ChooserItem version: a null or empty string is drawn as a
	 * separator and any other string as a plain row.
	 */
	public void showPopupMenu(CharSequence title, String[] items, DialogInterface.OnClickListener listener) {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>
				(BaseHubActivity.this, R.layout.activity_parent_popup_item, android.R.id.text1, items) {
			@Override
			public int getViewTypeCount() {
				return 2;
			}
			@Override
			public int getItemViewType(int position) {
				final String cs = items[position];
				if (null == cs || cs.length() == 0) {
					return 1;
				} else {
					return 0;
				}
			}
			@Override
			public View getView(int position, View cv, ViewGroup parent) {
				final String cs = items[position];
				if (null == cs || cs.length() == 0) {
					return LayoutInflater.from(BaseHubActivity.this).inflate(R.layout.list_separator, parent, false);
				}

				return super.getView(position, cv, parent);
			}
		};
		final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(BaseHubActivity.this, R.style.AppTheme));
		builder.setTitle(title);
		builder.setAdapter(adapter, listener);
		builder.show();
	}

	public void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void toastLong(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	public void toast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void toastLong(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Empty default; subclasses that use this activity as a click listener override it.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * This and the next three dialogs send their request through AppManager.sendRequest from the
	 * option callback, so nothing is sent unless DialogUtils calls that listener.
	 */
	protected void showRestartDialog() {
		DialogUtils.showOptionDialog(this, true, R.string.MENU_MY_HOME, R.string.SETUP_STATE_UNFINISH_RESTART,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppManager.sendRequest(new EmptyQuery());
					}
				});
	}

	protected void showRebootDialog() {
		DialogUtils.showOptionDialog(this, true, R.string.MENU_MY_HOME, R.string.SETUP_REBOOT_HARD,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppManager.sendRequest(new StatusQuery());
					}
				});
	}

	protected void showHaltDialog() {
		DialogUtils.showOptionDialog(this, true, R.string.MENU_MY_HOME, R.string.SETUP_HALT_HUB,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppManager.sendRequest(new EmptyRequest2());
					}
				});
	}

	protected void showResetDialog() {
		DialogUtils.showOptionDialog(this, true, R.string.MENU_MY_HOME, R.string.SETUP_RESET_HUB_WARN,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppManager.sendRequest(new EmptyAckMessage2());
					}
				});
	}

	/**
	 * default shares the Connection label, so any reason not listed falls through to the connect
	 * message; Session maps to the same text.
	 */
	public String getSessionError(ErrorReason reason) {
		int resId;
		switch(reason) {
			default:
			case Connection:
				resId = R.string.SESSION_ERR_CONNECT;
				break;
			case Timeout:
				resId = R.string.SESSION_ERR_TIMEOUT;
				break;
			case RenewKey:
				resId = R.string.SESSION_ERR_RENEW_KEYS;
				break;
			case Session:
				resId = R.string.SESSION_ERR_CONNECT;
				break;
		}

		return getString(resId);
	}
}
