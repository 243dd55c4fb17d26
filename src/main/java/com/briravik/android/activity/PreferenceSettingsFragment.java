/*
 * Base settings screen that listens for shared preference changes from onCreate to onDestroy and
 * builds its own preference list adapter. The adapter pads each row and adds a value label to rows
 * whose inner RelativeLayout has exactly two children. It also hides the icon frame of preferences
 * without an icon and shows the stored string in the label. On a change it refreshes the latest
 * adapter, then hands the key and a display value from getPreferenceValue to the subclass.
 */
package com.briravik.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.briravik.android.R;
import com.briravik.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class PreferenceSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * The adapter made by the latest onCreateAdapter call is kept here, so a preference change
	 * refreshes it. Older adapters are dropped when a new one is made.
	 */
	private List<PreferenceGroupAdapter> mPreferenceGroupAdapters = new ArrayList<PreferenceGroupAdapter>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister call in onDestroy; between the two, changes to these
		// preferences reach onSharedPreferenceChanged.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Rows are refreshed before the subclass callback, even for keys that no preference on
		// this screen uses.
		for (PreferenceGroupAdapter mPreferenceGroupAdapter : mPreferenceGroupAdapters)
			mPreferenceGroupAdapter.notifyDataSetChanged();
		Preference preference = findPreference(key);
		// A key with no preference on this screen gets no onPreferenceValueChanged call.
		if (preference == null)
			return;
		onPreferenceValueChanged(key, getPreferenceValue(preference));
	}

	@Override
	public void onDestroy() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected RecyclerView.Adapter onCreateAdapter(final PreferenceScreen preferenceScreen) {
		PreferenceGroupAdapter preferenceGroupAdapter = new PreferenceGroupAdapter(preferenceScreen) {
			@Override
			public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				PreferenceViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
				ViewGroup mainView = (ViewGroup) viewHolder.itemView;
				// Only direct children of the row view are checked; a RelativeLayout nested deeper
				// is left as it is.
				for (int i0 = 0, count0 = mainView.getChildCount(); i0 < count0; i0++) {
					View child0 = mainView.getChildAt(i0);
					if (child0 instanceof RelativeLayout) {
						RelativeLayout child01 = (RelativeLayout) child0;
						// Ten density units on each side, turned into pixels by
						// ViewUtils.densityToPixel.
						child01.setPadding(
										ViewUtils.densityToPixel(10),
										ViewUtils.densityToPixel(10),
										ViewUtils.densityToPixel(10),
										ViewUtils.densityToPixel(10));
						// Adding the label makes three children, so each newly created row gets at
						// most one label.
						if (child01.getChildCount() == 2) {
							TextView textView = new TextView(getContext());
							// This id is how onBindViewHolder finds the label again.
							textView.setId(R.id.preference_value);
							textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(textView.getLayoutParams());
							// Pins the label to the end edge of its RelativeLayout.
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
							child01.addView(textView, layoutParams);
						}
					}
				}
				return viewHolder;
			}

			@Override
			public void onBindViewHolder(PreferenceViewHolder holder, int position) {
				super.onBindViewHolder(holder, position);
				final Preference preference = getItem(position);
				// Category headers keep the default binding, with no icon or value handling.
				if (preference instanceof PreferenceCategory)
					return;
				View icon_frame = holder.itemView.findViewById(R.id.icon_frame);
				if (icon_frame != null)
					icon_frame.setVisibility(preference.getIcon() == null ? View.GONE : View.VISIBLE);
				TextView preference_value = (TextView) holder.itemView.findViewById(R.id.preference_value);
				if (preference_value != null) {
					SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
					// Shows the raw stored string, or "---" when the key is absent, or "" when the
					// stored value is not a string. For a ListPreference this is the stored value,
					// not the entry label that getPreferenceValue returns.
					Object value = sharedPreferences.getAll().get(preference.getKey());
					preference_value.setText(value == null ? "---" : (value instanceof String ? (String) value : ""));
				}
			}
		};
		mPreferenceGroupAdapters.clear();
		mPreferenceGroupAdapters.add(preferenceGroupAdapter);
		return preferenceGroupAdapter;
	}

	/**
	 * Returns the label for the current value of a ListPreference, or "" when no entry matches,
	 * and the text of an EditTextPreference; any other type gives "". With entries Small and Large
	 * for the values s and l, and l stored, it returns Large.
	 */
	protected String getPreferenceValue(Preference preference) {
		if (preference instanceof ListPreference)
			return ((ListPreference) preference).getEntry() == null ? "" : (((ListPreference) preference).getEntry().toString());
		else if (preference instanceof EditTextPreference)
			return ((EditTextPreference) preference).getText();
		else
			return "";
	}

	/**
	 * 偏好设置的值发生了变化
	 *
	 * @param key
	 * @param value
	 */
	protected abstract void onPreferenceValueChanged(String key, String value);
}
