package org.velvovia.himnarioutilities.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.velvovia.himnarioutilities.R;

/**
 * A view binding class for the resource layout/fondos_download_item.xml.
 * <p>
 * This is auto-generated code. Modifications will be overwritten, but changes
 * to XML layout might add new members or change name of existing members.
 * <p>
 * Use of view binding is preferred over {@link android.view.LayoutInflater#inflate}
 * because it's type-safe, null-safe, and faster to write.
 * @see <a href="https://developer.android.com/topic/libraries/view-binding">View Binding
 * documentation</a>
 */
public final class FondosDownloadItemBinding implements ViewBinding {
  /**
   * The root view of the binding, excluding any views {@code include}d by this one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The delete and download buttons are separate required views; a layout missing either cannot be
   * bound.
   */
  @NonNull
  public final ImageButton bttDeleteFondo;

  @NonNull
  public final ImageButton bttDownloadFondo;

  @NonNull
  public final ImageView imgFondo;

  /**
   * Shares the progressBar id with downloads_view. The lookup only searches this item's own
   * subtree, so it finds this item's bar.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtDownloadSize;

  private FondosDownloadItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton bttDeleteFondo, @NonNull ImageButton bttDownloadFondo,
      @NonNull ImageView imgFondo, @NonNull ProgressBar progressBar,
      @NonNull TextView txtDownloadSize) {
    this.rootView = rootView;
    this.bttDeleteFondo = bttDeleteFondo;
    this.bttDownloadFondo = bttDownloadFondo;
    this.imgFondo = imgFondo;
    this.progressBar = progressBar;
    this.txtDownloadSize = txtDownloadSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FondosDownloadItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FondosDownloadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fondos_download_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FondosDownloadItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup, so after a break it names the first view not found. The
    // remaining views are not checked.
    missingId: {
      id = R.id.bttDeleteFondo;
      ImageButton bttDeleteFondo = rootView.findViewById(id);
      if (bttDeleteFondo == null) {
        break missingId;
      }

      id = R.id.bttDownloadFondo;
      ImageButton bttDownloadFondo = rootView.findViewById(id);
      if (bttDownloadFondo == null) {
        break missingId;
      }

      id = R.id.imgFondo;
      ImageView imgFondo = rootView.findViewById(id);
      if (imgFondo == null) {
        break missingId;
      }

      // R.id.progressBar is the same id used in downloads_view. findViewById searches only below
      // rootView, so the match belongs to this item.
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txtDownloadSize;
      TextView txtDownloadSize = rootView.findViewById(id);
      if (txtDownloadSize == null) {
        break missingId;
      }

      // The root of fondos_download_item must be a LinearLayout, or this cast throws
      // ClassCastException.
      return new FondosDownloadItemBinding((LinearLayout) rootView, bttDeleteFondo,
          bttDownloadFondo, imgFondo, progressBar, txtDownloadSize);
    }
    // The message carries the full resource name, for example one ending in "id/imgFondo" when the
    // image view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
