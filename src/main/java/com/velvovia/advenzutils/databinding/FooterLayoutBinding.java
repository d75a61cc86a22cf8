/*
 * Holds typed references to the views of the footer_layout resource: a RelativeLayout root with an
 * AdView, a cross-promotion icon and description, a bannerMickeCast container, a message container
 * with title and description, and three buttons. Both inflate overloads end in bind, and callers
 * may also hand an already inflated view to bind directly. bind is the only caller of the private
 * constructor, so each instance holds children found under the given root. A missing child stops
 * construction with an exception naming that child's id.
 */
package com.velvovia.advenzutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velvovia.advenzutils.R;
import com.google.android.gms.ads.AdView;

public final class FooterLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final TextView appDescCrossAd;

  @NonNull
  public final ImageView appIconCrossAd;

  @NonNull
  public final LinearLayout bannerMickeCast;

  @NonNull
  public final Button bttAccept;

  @NonNull
  public final Button bttDeny;

  @NonNull
  public final Button bttOk;

  @NonNull
  public final LinearLayout footerMessageContainer;

  @NonNull
  public final TextView messageDescription;

  @NonNull
  public final TextView messageTitle;

  private FooterLayoutBinding(@NonNull RelativeLayout rootView, @NonNull AdView adView,
      @NonNull TextView appDescCrossAd, @NonNull ImageView appIconCrossAd,
      @NonNull LinearLayout bannerMickeCast, @NonNull Button bttAccept, @NonNull Button bttDeny,
      @NonNull Button bttOk, @NonNull LinearLayout footerMessageContainer,
      @NonNull TextView messageDescription, @NonNull TextView messageTitle) {
    this.rootView = rootView;
    this.adView = adView;
    this.appDescCrossAd = appDescCrossAd;
    this.appIconCrossAd = appIconCrossAd;
    this.bannerMickeCast = bannerMickeCast;
    this.bttAccept = bttAccept;
    this.bttDeny = bttDeny;
    this.bttOk = bttOk;
    this.footerMessageContainer = footerMessageContainer;
    this.messageDescription = messageDescription;
    this.messageTitle = messageTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters from parent
    // without adding the view. Attaching, when asked, is done by addView below, and that path
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.footer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, so control reaches
    // the exception with id still holding the view that was not found.
    missingId: {
      id = R.id.adView;
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.appDescCrossAd;
      TextView appDescCrossAd = rootView.findViewById(id);
      if (appDescCrossAd == null) {
        break missingId;
      }

      id = R.id.appIconCrossAd;
      ImageView appIconCrossAd = rootView.findViewById(id);
      if (appIconCrossAd == null) {
        break missingId;
      }

      id = R.id.bannerMickeCast;
      LinearLayout bannerMickeCast = rootView.findViewById(id);
      if (bannerMickeCast == null) {
        break missingId;
      }

      id = R.id.bttAccept;
      Button bttAccept = rootView.findViewById(id);
      if (bttAccept == null) {
        break missingId;
      }

      id = R.id.bttDeny;
      Button bttDeny = rootView.findViewById(id);
      if (bttDeny == null) {
        break missingId;
      }

      id = R.id.bttOk;
      Button bttOk = rootView.findViewById(id);
      if (bttOk == null) {
        break missingId;
      }

      id = R.id.footerMessageContainer;
      LinearLayout footerMessageContainer = rootView.findViewById(id);
      if (footerMessageContainer == null) {
        break missingId;
      }

      id = R.id.messageDescription;
      TextView messageDescription = rootView.findViewById(id);
      if (messageDescription == null) {
        break missingId;
      }

      id = R.id.messageTitle;
      TextView messageTitle = rootView.findViewById(id);
      if (messageTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type fails here
      // with a ClassCastException, after all children were found.
      return new FooterLayoutBinding((RelativeLayout) rootView, adView, appDescCrossAd,
          appIconCrossAd, bannerMickeCast, bttAccept, bttDeny, bttOk, footerMessageContainer,
          messageDescription, messageTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, if
    // adView through bttAccept are found but bttDeny is not, the message ends with the name for
    // id/bttDeny.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
