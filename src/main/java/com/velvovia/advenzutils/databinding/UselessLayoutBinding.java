/*
 * Binds the useless_layout resource, a RelativeLayout root that must contain a LinearLayout with
 * id mainContainer. The genericToolbar field is the root itself rather than a child, so it and
 * getRoot return the same view. The inflate overloads inflate the layout and delegate to bind, the
 * sole caller of the private constructor.
 */
package com.velvovia.advenzutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velvovia.advenzutils.R;

public final class UselessLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout genericToolbar;

  @NonNull
  public final LinearLayout mainContainer;

  private UselessLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout genericToolbar, @NonNull LinearLayout mainContainer) {
    this.rootView = rootView;
    this.genericToolbar = genericToolbar;
    this.mainContainer = mainContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UselessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UselessLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so the inflated root is returned rather than parent.
    // Attachment happens through addView only when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.useless_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UselessLayoutBinding bind(@NonNull View rootView) {
    // The root view itself serves as the genericToolbar; mainContainer is a required child.
    RelativeLayout genericToolbar = (RelativeLayout) rootView;

    // Because the cast above runs first, a root of another type fails with ClassCastException
    // before mainContainer is looked up.
    int id;
    missingId: {
      id = R.id.mainContainer;
      LinearLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      return new UselessLayoutBinding((RelativeLayout) rootView, genericToolbar, mainContainer);
    }
    // mainContainer is the only lookup, so this message can only name that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
