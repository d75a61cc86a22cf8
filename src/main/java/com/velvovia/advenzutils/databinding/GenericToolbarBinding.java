/*
 * Wraps the generic_toolbar layout, whose root is itself the Toolbar, so getRoot and the
 * genericToolbar field refer to the same view. The inflate overloads inflate that layout and pass
 * the result to bind, which only checks for null and casts.
 */
package com.velvovia.advenzutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.velvovia.advenzutils.R;

public final class GenericToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar genericToolbar;

  private GenericToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar genericToolbar) {
    this.rootView = rootView;
    this.genericToolbar = genericToolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.generic_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericToolbarBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the casts below, since casting null succeeds, and
    // would yield a binding whose views are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Toolbar genericToolbar = (Toolbar) rootView;

    return new GenericToolbarBinding((Toolbar) rootView, genericToolbar);
  }
}
