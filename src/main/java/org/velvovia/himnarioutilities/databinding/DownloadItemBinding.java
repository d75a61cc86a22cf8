package org.velvovia.himnarioutilities.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import org.velvovia.himnarioutilities.R;

/**
 * A view binding class for the resource layout/download_item.xml.
 * <p>
 * This is auto-generated code. Modifications will be overwritten, but changes
 * to XML layout might add new members or change name of existing members.
 * <p>
 * Use of view binding is preferred over {@link android.view.LayoutInflater#inflate}
 * because it's type-safe, null-safe, and faster to write.
 * @see <a href="https://developer.android.com/topic/libraries/view-binding">View Binding
 * documentation</a>
 */
public final class DownloadItemBinding implements ViewBinding {
  /**
   * The root view of the binding, excluding any views {@code include}d by this one.
   */
  @NonNull
  private final CardView rootView;

  /**
   * All three views are required; bind fails rather than leave any of these fields null.
   */
  @NonNull
  public final ImageButton bttCloud;

  @NonNull
  public final CheckBox chkDescarga;

  @NonNull
  public final TextView txtTituloDescarga;

  private DownloadItemBinding(@NonNull CardView rootView, @NonNull ImageButton bttCloud,
      @NonNull CheckBox chkDescarga, @NonNull TextView txtTituloDescarga) {
    this.rootView = rootView;
    this.bttCloud = bttCloud;
    this.chkDescarga = chkDescarga;
    this.txtTituloDescarga = txtTituloDescarga;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attachment happens below and only when asked,
    // which needs a non-null parent. bind then runs on the inflated view, not on the parent.
    View root = inflater.inflate(R.layout.download_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before every lookup, so after a break it names the view that was not found.
    // Lookups stop at the first missing one.
    missingId: {
      id = R.id.bttCloud;
      ImageButton bttCloud = rootView.findViewById(id);
      if (bttCloud == null) {
        break missingId;
      }

      id = R.id.chkDescarga;
      CheckBox chkDescarga = rootView.findViewById(id);
      if (chkDescarga == null) {
        break missingId;
      }

      id = R.id.txtTituloDescarga;
      TextView txtTituloDescarga = rootView.findViewById(id);
      if (txtTituloDescarga == null) {
        break missingId;
      }

      // The root of download_item must be a CardView, or this cast throws ClassCastException.
      return new DownloadItemBinding((CardView) rootView, bttCloud, chkDescarga, txtTituloDescarga);
    }
    // getResourceName gives the package:type/entry form, so a missing checkbox is reported with a
    // name ending in "id/chkDescarga".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
