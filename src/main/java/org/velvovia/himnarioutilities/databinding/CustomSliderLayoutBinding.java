package org.velvovia.himnarioutilities.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;

import org.velvovia.himnarioutilities.R;

/**
 * A view binding class for the resource layout/custom_slider_layout.xml.
 * <p>
 * This is auto-generated code. Modifications will be overwritten, but changes
 * to XML layout might add new members or change name of existing members.
 * <p>
 * Use of view binding is preferred over {@link android.view.LayoutInflater#inflate}
 * because it's type-safe, null-safe, and faster to write.
 * @see <a href="https://developer.android.com/topic/libraries/view-binding">View Binding
 * documentation</a>
 */
public final class CustomSliderLayoutBinding implements ViewBinding {
  /**
   * The root view of the binding, excluding any views {@code include}d by this one.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Never null in a built instance, because bind throws before the constructor runs if the view is
   * absent.
   */
  @NonNull
  public final PhotoView daimajiaSliderImage;

  @NonNull
  public final ProgressBar loadingBar;

  private CustomSliderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull PhotoView daimajiaSliderImage, @NonNull ProgressBar loadingBar) {
    this.rootView = rootView;
    this.daimajiaSliderImage = daimajiaSliderImage;
    this.loadingBar = loadingBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSliderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSliderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated with attachToParent false and added by hand. The returned root
    // is therefore the inflated view, not the parent, while the parent still supplies layout
    // params. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.custom_slider_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSliderLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so a break leaves it pointing at the first missing view and
    // the exception names that resource. Only the first missing view is reported.
    missingId: {
      id = R.id.daimajia_slider_image;
      PhotoView daimajiaSliderImage = rootView.findViewById(id);
      if (daimajiaSliderImage == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      // The cast requires the root of custom_slider_layout to be a RelativeLayout; any other root
      // type throws ClassCastException.
      return new CustomSliderLayoutBinding((RelativeLayout) rootView, daimajiaSliderImage,
          loadingBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
