/*
 * Gives typed access to the content_main layout's background image, deep-search button and hymn
 * list, under a RelativeLayout root. bind finds the three views by id in that order. It either
 * returns the binding or throws a NullPointerException naming the first missing id. Both inflate
 * overloads go through bind.
 */
package com.talriFen.himnarioacesapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talriFen.himnarioacesapp.R;
import com.velvovia.advenzutils.CustomImageView;
import com.velvovia.advenzutils.CustomRecyclerView;

public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageView appBackground;

  @NonNull
  public final Button bttDeepSearch;

  @NonNull
  public final CustomRecyclerView listaHimnos;

  private ContentMainBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageView appBackground, @NonNull Button bttDeepSearch,
      @NonNull CustomRecyclerView listaHimnos) {
    this.rootView = rootView;
    this.appBackground = appBackground;
    this.bttDeepSearch = bttDeepSearch;
    this.listaHimnos = listaHimnos;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching; only when attachToParent is true does addView
    // place it in the parent.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before each lookup, so after a break it names the view that failed.
    missingId: {
      id = R.id.appBackground;
      CustomImageView appBackground = rootView.findViewById(id);
      if (appBackground == null) {
        break missingId;
      }

      id = R.id.bttDeepSearch;
      Button bttDeepSearch = rootView.findViewById(id);
      if (bttDeepSearch == null) {
        break missingId;
      }

      id = R.id.listaHimnos;
      CustomRecyclerView listaHimnos = rootView.findViewById(id);
      if (listaHimnos == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a root of another type raises ClassCastException
      // instead of the missing-view error.
      return new ContentMainBinding((RelativeLayout) rootView, appBackground, bttDeepSearch,
          listaHimnos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
