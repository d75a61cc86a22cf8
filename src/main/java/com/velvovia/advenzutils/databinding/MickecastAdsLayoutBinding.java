/*
 * Binds the mickecast_ads_layout resource: a ScrollView root holding a WebView for ad content and
 * buttons for acting on, closing and hiding the ad. Both inflate overloads end in bind, which
 * looks up the four children under the root in a fixed order and fails on the first one absent.
 * Instances are built only through bind, so each public field is a view found in the given tree.
 */
package com.velvovia.advenzutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velvovia.advenzutils.R;

public final class MickecastAdsLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final WebView adContent;

  @NonNull
  public final Button bttActionAd;

  @NonNull
  public final Button bttCloseAd;

  @NonNull
  public final Button bttHideAd;

  private MickecastAdsLayoutBinding(@NonNull ScrollView rootView, @NonNull WebView adContent,
      @NonNull Button bttActionAd, @NonNull Button bttCloseAd, @NonNull Button bttHideAd) {
    this.rootView = rootView;
    this.adContent = adContent;
    this.bttActionAd = bttActionAd;
    this.bttCloseAd = bttCloseAd;
    this.bttHideAd = bttHideAd;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MickecastAdsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MickecastAdsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters from parent;
    // addView then attaches only when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mickecast_ads_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MickecastAdsLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // A missing child breaks out of this block to the throw below, with id naming that child. For
    // example, when adContent and bttActionAd resolve but bttCloseAd does not, id is
    // R.id.bttCloseAd and bttHideAd is never looked up.
    missingId: {
      id = R.id.adContent;
      WebView adContent = rootView.findViewById(id);
      if (adContent == null) {
        break missingId;
      }

      id = R.id.bttActionAd;
      Button bttActionAd = rootView.findViewById(id);
      if (bttActionAd == null) {
        break missingId;
      }

      id = R.id.bttCloseAd;
      Button bttCloseAd = rootView.findViewById(id);
      if (bttCloseAd == null) {
        break missingId;
      }

      id = R.id.bttHideAd;
      Button bttHideAd = rootView.findViewById(id);
      if (bttHideAd == null) {
        break missingId;
      }

      // Fails with ClassCastException if the bound root is not a ScrollView.
      return new MickecastAdsLayoutBinding((ScrollView) rootView, adContent, bttActionAd,
          bttCloseAd, bttHideAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
