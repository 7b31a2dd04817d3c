/*
 * Screen for the push master switch, the popup checkbox and per-section delivery times.
 * initContentView binds the views, then initPushViews loads the saved section values from AppData.
 * It also parses a PushTimingConfig, adding one CustomPushTimingItem row per section and marking
 * the saved choice. Tapping a row opens a single-choice dialog that moves the section's selection
 * flag and sets changed. On back, changed triggers saveTimings on a background scheduler, which
 * sends the selections and persists them locally only on success, and then the screen closes on
 * the main thread.
 */
package com.ss.android.application.app.mine;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.business.framework.push.service.PushService;
import com.ss.android.application.app.core.AppData;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PushTimingSetting extends AbsSlideBackActivity {

	private Switch pushSwitch;
	TextView deliverTimeText;
	LinearLayout pushItemContainer;

	private View pushNotificationView;
	private View popupOverView;
	private CheckBox popupCheckBox;
	private TextView pushText;
	private TextView popupText;
	private TextView popupTemText;
	private View rootView;

	private PushTimingConfig timingConfig;

	/**
	 * Set only when a dialog tap moves a section's selection; the switch and checkbox never set
	 * it, because they apply their changes immediately.
	 */
	boolean changed = false;

	/**
	 * Maps section id to the chosen time value. It is loaded from stored JSON at start, rebuilt
	 * from the config in saveTimings, and written back to AppData only after a successful save.
	 */
	Map<String, Integer> savedValues = new HashMap<>();
	AppData pushSettings;

	@Override
	protected int getLayoutId() {
		return R.layout.push_timing_activity;
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		pushNotificationView = findViewById(R.id.push_notification);
		pushText = findViewById(R.id.push_text);
		pushSwitch = findViewById(R.id.push_switch);
		deliverTimeText = findViewById(R.id.deliver_time);
		deliverTimeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		popupText = findViewById(R.id.push_pop_up_txt);
		popupText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		popupTemText = findViewById(R.id.popup_tem_text);
		pushItemContainer = findViewById(R.id.push_item_container);
		popupOverView = findViewById(R.id.popupover_view);
		rootView = findViewById(R.id.root_view);
		popupCheckBox = findViewById(R.id.popup_checkbox);
		initPushViews();
	}

	private void initPushViews() {
		pushSettings = AppData.getInstance();
		pushSwitch.setChecked(ServiceManager.getServiceOrNull(PushService.class).isAppPushEnable());
		popupCheckBox.setChecked(pushSettings.isPushPopupEnabled());
		pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The push service is told at once, and the delivery-time header and rows are
				// hidden while push is off.
				ServiceManager.getServiceOrNull(PushService.class).notifyPushStatusChanged(isChecked);
				ViewUtils.setVisibility(deliverTimeText, isChecked ? View.VISIBLE : View.GONE);
				ViewUtils.setVisibility(pushItemContainer, isChecked ? View.VISIBLE : View.GONE);
			}
		});
		popupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pushSettings.setPushPopupEnabled(isChecked);
			}
		});
		String savedData = pushSettings.pushTimingSettings;
		if (!StringUtils.isEmpty(savedData)) {
			try {
				// Stored data is a flat JSON object of section id to int, e.g. {"s":3} gives
				// savedValues s=3. Any unreadable entry clears the whole map so no partial state
				// is used.
				JSONObject saved = new JSONObject(savedData);
				Iterator<String> it = saved.keys();
				while (it.hasNext()) {
					String key = it.next();
					int value = saved.getInt(key);
					savedValues.put(key, value);
				}
			} catch (Exception e) {
				savedValues.clear();
			}
		}
		// The config JSON is read from AppLog's legacy user agent string. A parse failure anywhere
		// leaves timingConfig null, because the assignment comes after the loop, and saveTimings
		// then returns false.
		String config = AppLog.getInstance(this).getLegacyUserAgent();
		if (!StringUtils.isEmpty(config)) {
			try {
				PushTimingConfig conf = GsonProvider.getGson().fromJson(config, PushTimingConfig.class);
				if (conf.mSectionsList != null && !conf.mSectionsList.isEmpty()) {
					for (final PushTimeSection section : conf.mSectionsList) {
						final CustomPushTimingItem item = new CustomPushTimingItem(this);
						item.setLeftText(section.name);
						// The tag carries the section so the shared click listener can find the
						// row's options.
						item.setTag(section);
						item.setOnClickListener(itemClickListener);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								(int) ViewUtils.dpToPx(this, 56)
						);
						pushItemContainer.addView(item, lp);
						String selected = null;
						// Flags are rewritten only for sections with a stored value. E.g. a stored
						// 2 over option values 1,2,3 marks only the second option and shows its
						// name. Other sections keep their parsed flags and the row shows no value.
						if (savedValues.containsKey(section.id)) {
							for (SettingItem timeItem : section.mTimeList) {
								if (timeItem.value == savedValues.get(section.id)) {
									timeItem.selected = true;
									selected = timeItem.name;
								} else {
									timeItem.selected = false;
								}
							}
						}
						item.setRightText(selected);
					}
				}
				this.timingConfig = conf;
			} catch(Exception e){
			}
		}
		// Initial visibility mirrors the push service's current enabled state, matching what the
		// switch listener does on change.
		ViewUtils.setVisibility(deliverTimeText, ServiceManager.getServiceOrNull(PushService.class).isAppPushEnable() ? View.VISIBLE : View.GONE);
		ViewUtils.setVisibility(pushItemContainer, ServiceManager.getServiceOrNull(PushService.class).isAppPushEnable() ? View.VISIBLE : View.GONE);
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views without a section tag are ignored, and a section with no options opens no
			// dialog.
			if (!(v.getTag() instanceof PushTimeSection))
				return;
			final CustomPushTimingItem item  = (CustomPushTimingItem) v;
			final PushTimeSection section = (PushTimeSection) v.getTag();
			if (section.mTimeList == null || section.mTimeList.isEmpty())
				return;
			final String[] items = new
					String[section.mTimeList.size()];
			// When no option is selected, the dialog pre-checks index 0. Picking index 0 then
			// still marks it selected and sets changed.
			int ckd = 0;
			// If several options are flagged, the last flagged index becomes the pre-checked one.
			for (int i = 0; i < section.mTimeList.size(); i++) {
				items[i] = section.mTimeList.get(i).name;
				if (section.mTimeList.get(i).selected)
					ckd = i;
			}
			final int initialIndex = ckd;
			AlertDialog.Builder builder = ViewUtils.createDialogBuilder(PushTimingSetting.this);
			builder.setSingleChoiceItems(items, ckd, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only a different or not yet selected choice moves the selection flag, updates
					// the row and marks the screen as changed. Either way the dialog closes on the first tap.
					if (which != initialIndex || !section.mTimeList.get(which).selected) {
						// Clearing the old index before setting the new one moves the flag, e.g.
						// from option 1 to option 2, so the old choice is not left marked as well.
						section.mTimeList.get(initialIndex).selected = false;
						section.mTimeList.get(which).selected = true;
						changed = true;
						item.setRightText(section.mTimeList.get(which).name);
					}
					dialog.dismiss();
				}
			});
			// Neither button has a listener, so both just dismiss; a choice already tapped is kept
			// even after Cancel.
			builder.setPositiveButton(R.string.confirm, null);
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		}
	};

	/**
	 * Blocks on a network call, so onBackPressed runs it on a background scheduler. Each section
	 * stores the value of its first selected option, or 0 if none is selected; e.g. options (1,
	 * unselected) and (5, selected) give 5. The map is sent as {"sections":{...}}, and the result
	 * is true only when the response parses and isApiSuccess accepts it. Any exception gives
	 * false.
	 */
	boolean saveTimings() {
		try {
			boolean success = false;
			if (timingConfig == null) {
				return success;
			}
			savedValues.clear();
			for (int i = 0; i < timingConfig.mSectionsList.size(); i++) {
				PushTimeSection sec = timingConfig.mSectionsList.get(i);
				int time = 0;
				for (int j = 0; j < sec.mTimeList.size(); j++) {
					SettingItem item = sec.mTimeList.get(j);
					if (item.selected) {
						time = item.value;
						break;
					}
				}
				savedValues.put(sec.id, time);
			}
			JSONObject result = new JSONObject();
			result.put("sections", new JSONObject(savedValues));
			String response = ServiceManager.getServiceOrNull(NetClient.class).fetchByUrl(result.toString());
			JSONObject resultObj = new JSONObject(response);
			if (AbsApiThread.isApiSuccess(resultObj)) {
				success = true;
			}
			return success;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// With unsaved changes, the save runs off the main thread, and the screen closes from
		// onNext on the main thread whether the save succeeded or not.
		if (changed) {
			ToastUtils.show(R.string.processing, Toast.LENGTH_SHORT);
			Observable.create(new Observable.OnSubscribe<Boolean>() {
				@Override
				public void call(Subscriber<? super Boolean> subscriber) {
					// If the subscriber is already gone, nothing is saved or emitted, so the
					// screen does not close through this path.
					if (!subscriber.isUnsubscribed()) {
						Boolean res = saveTimings();
						if (res) {
							// Local storage is updated only when the server accepted the values;
							// after a failure, savedValues holds the new values while AppData
							// keeps the old JSON.
							try {
								JSONObject obj = new JSONObject(savedValues);
								pushSettings.setPushTimingSettings(obj.toString());
							} catch (Exception e) {

							}
						}
						subscriber.onNext(res);
					}
					subscriber.onCompleted();
				}
			}).subscribeOn(ThreadPools2.getBackgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
				}

				@Override
				public void onNext(Boolean aBoolean) {
					onSaveResult(aBoolean);
				}

				public void onSaveResult(Boolean res) {
					// Calls the base back handling directly, skipping this override, so it does
					// not re-enter the changed check and save again.
					PushTimingSetting.super.onBackPressed();
				}
			});
		} else {
			super.onBackPressed();
		}
	}
}
