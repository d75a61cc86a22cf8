/*
 * Binds the hymn item layout, whose root is a CardView holding two TextViews, txtNumero and
 * txtTituloHimno. Both inflate overloads build the tree and pass it to bind, which checks
 * txtNumero before txtTituloHimno, so when both are absent only txtNumero is reported.
 */
package com.talriFen.himnarioacesapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.talriFen.himnarioacesapp.R;

public final class HimnoItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView txtNumero;

  @NonNull
  public final TextView txtTituloHimno;

  private HimnoItemBinding(@NonNull CardView rootView, @NonNull TextView txtNumero,
      @NonNull TextView txtTituloHimno) {
    this.rootView = rootView;
    this.txtNumero = txtNumero;
    this.txtTituloHimno = txtTituloHimno;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HimnoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HimnoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.himno_item, parent, false);
    // With attachToParent true the caller must pass a non-null parent, because addView is called
    // on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HimnoItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.txtNumero;
      TextView txtNumero = (TextView) rootView.findViewById(id);
      if (txtNumero == null) {
        break missingId;
      }

      id = R.id.txtTituloHimno;
      TextView txtTituloHimno = (TextView) rootView.findViewById(id);
      if (txtTituloHimno == null) {
        break missingId;
      }

      // The root must itself be a CardView, or this cast throws ClassCastException even after both
      // lookups succeed.
      return new HimnoItemBinding((CardView) rootView, txtNumero, txtTituloHimno);
    }
    // id still holds the value set just before the failing lookup, so it names exactly the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
