/*
 * Builds string ArrayAdapters for spinners. A non-empty hint becomes the first entry and a
 * non-empty default option becomes the last. The two methods differ only in that the second lets
 * the caller pick both layouts.
 */
package com.pm.android.ui.helpers;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.peoplemedia.ldsplanet.R;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListAdapterFactory {
  public ArrayAdapter<String> createAdapter(Activity context, List<String> options, String hint, String defaultOption) {
    List<String> workingOptions;

    // Work on a copy so entries can be added to it
    if (options instanceof AbstractList) {
      workingOptions = new ArrayList<>();
      workingOptions.addAll(options);
    } else {
      // A list that does not extend AbstractList is used as is, so the hint and the default are
      // added to the caller's own list.
      workingOptions = options;
    }

    if (!TextUtils.isEmpty(hint)) {
      // For example, options ["A","B"] with hint "Pick" and default "Other" give
      // ["Pick","A","B","Other"].
      workingOptions.add(0, hint);
    }

    if (!TextUtils.isEmpty(defaultOption)) {
      workingOptions.add(defaultOption);
    }

    ArrayAdapter<String> adapter =
        new ArrayAdapter<>(context, R.layout.spinner_dropdown_peoplemedia, workingOptions);
    // The same layout serves both the closed spinner and its dropdown rows.
    adapter.setDropDownViewResource(R.layout.spinner_dropdown_peoplemedia);
    return adapter;
  }

  public ArrayAdapter<String> createAdapterWithLayout(Activity context, List<String> options, int baseLayout,
                                                      int listLayout, String hint, String defaultOption) {
    List<String> workingOptions;

    // Work on a copy so entries can be added to it
    if (options instanceof AbstractList) {
      workingOptions = new ArrayList<>();
      workingOptions.addAll(options);
    } else {
      workingOptions = options;
    }

    if (!TextUtils.isEmpty(hint)) {
      workingOptions.add(0, hint);
    }

    if (!TextUtils.isEmpty(defaultOption)) {
      workingOptions.add(defaultOption);
    }

    ArrayAdapter<String> adapter = new ArrayAdapter<>(context, baseLayout, workingOptions);
    adapter.setDropDownViewResource(listLayout);
    return adapter;
  }
}
