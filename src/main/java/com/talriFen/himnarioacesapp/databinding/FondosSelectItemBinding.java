/*
 * Binds a select-item layout whose LinearLayout root holds an ImageView and a RadioButton,
 * exposing both as final fields. inflate builds the view tree and hands it to bind, which looks up
 * imgFondo first and rbtSelectFondo second. The first lookup that returns null decides which id
 * the exception names, and only a tree with both views yields an instance.
 */
package com.talriFen.himnarioacesapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talriFen.himnarioacesapp.R;

public final class FondosSelectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgFondo;

  @NonNull
  public final RadioButton rbtSelectFondo;

  private FondosSelectItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgFondo,
      @NonNull RadioButton rbtSelectFondo) {
    this.rootView = rootView;
    this.imgFondo = imgFondo;
    this.rbtSelectFondo = rbtSelectFondo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FondosSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no layout parameters from a
    // container and is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FondosSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; a non-null parent still supplies layout
    // parameters, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.fondos_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FondosSelectItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imgFondo;
      ImageView imgFondo = (ImageView) rootView.findViewById(id);
      if (imgFondo == null) {
        break missingId;
      }

      id = R.id.rbtSelectFondo;
      RadioButton rbtSelectFondo = (RadioButton) rootView.findViewById(id);
      if (rbtSelectFondo == null) {
        break missingId;
      }

      return new FondosSelectItemBinding((LinearLayout) rootView, imgFondo, rbtSelectFondo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
