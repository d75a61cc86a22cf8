/*
 * Holds typed references to the views of the about_activity_layout layout, so callers use fields
 * instead of repeated lookups. inflate builds the view tree from the layout resource and hands it
 * to bind, and bind can also be called on a tree inflated elsewhere. bind finds every required
 * child by id once and passes the results to the private constructor. If a view is absent, it
 * stops at the first one and throws a NullPointerException naming that id. The included footer and
 * toolbar are kept as their own binding objects, and getRoot returns the same RelativeLayout that
 * aboutActivityLayout holds.
 */
package com.velvovia.advenzutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velvovia.advenzutils.R;

public final class AboutActivityLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts rootView for both this field and aboutActivityLayout, so
   * the two refer to one RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout aboutActivityLayout;

  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final Button bttAppPage;

  @NonNull
  public final Button bttCalificar;

  @NonNull
  public final Button bttDonar;

  @NonNull
  public final Button bttFacebook;

  @NonNull
  public final Button bttSupport;

  @NonNull
  public final Button bttWebsite;

  @NonNull
  public final Button bttYoutube;

  /**
   * Holds the binding built from the included footer view, not the view itself, so the footer's
   * children are reached through this object.
   */
  @NonNull
  public final FooterLayoutBinding footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  @NonNull
  public final ImageView imgAppIcon;

  @NonNull
  public final ScrollView mainContainer;

  /**
   * Same pattern as footerInclude: the include's view is wrapped by GenericToolbarBinding.bind
   * before it is stored.
   */
  @NonNull
  public final GenericToolbarBinding toolbar;

  @NonNull
  public final TextView txtAppName;

  @NonNull
  public final TextView txtVersion;

  @NonNull
  public final WebView webview;

  /**
   * Arguments are positional and many share a type (seven Buttons, three RelativeLayouts, two
   * TextViews), so the call in bind must list them in exactly this order; a swap still compiles
   * and binds a field to the wrong view.
   */
  private AboutActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout aboutActivityLayout, @NonNull RelativeLayout adViewBorder,
      @NonNull Button bttAppPage, @NonNull Button bttCalificar, @NonNull Button bttDonar,
      @NonNull Button bttFacebook, @NonNull Button bttSupport, @NonNull Button bttWebsite,
      @NonNull Button bttYoutube, @NonNull FooterLayoutBinding footerInclude,
      @NonNull FrameLayout footerProgressBarHolder, @NonNull ImageView imgAppIcon,
      @NonNull ScrollView mainContainer, @NonNull GenericToolbarBinding toolbar,
      @NonNull TextView txtAppName, @NonNull TextView txtVersion, @NonNull WebView webview) {
    this.rootView = rootView;
    this.aboutActivityLayout = aboutActivityLayout;
    this.adViewBorder = adViewBorder;
    this.bttAppPage = bttAppPage;
    this.bttCalificar = bttCalificar;
    this.bttDonar = bttDonar;
    this.bttFacebook = bttFacebook;
    this.bttSupport = bttSupport;
    this.bttWebsite = bttWebsite;
    this.bttYoutube = bttYoutube;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.imgAppIcon = imgAppIcon;
    this.mainContainer = mainContainer;
    this.toolbar = toolbar;
    this.txtAppName = txtAppName;
    this.txtVersion = txtVersion;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root carries no layout params from a
    // container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always refused here; parent only supplies layout params. With attachToRoot
    // true the inflater would return parent rather than the layout's root, and bind would then
    // treat the parent as the root.
    View root = inflater.inflate(R.layout.about_activity_layout, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutActivityLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // No lookup is needed because the root is this view itself; the cast throws
      // ClassCastException if rootView is not a RelativeLayout.
      RelativeLayout aboutActivityLayout = (RelativeLayout) rootView;

      // id is reassigned before every lookup so that, after a break, it still holds the id that
      // was not found; the error path below reads it.
      id = R.id.adViewBorder;
      RelativeLayout adViewBorder = rootView.findViewById(id);
      if (adViewBorder == null) {
        break missingId;
      }

      id = R.id.bttAppPage;
      Button bttAppPage = rootView.findViewById(id);
      if (bttAppPage == null) {
        break missingId;
      }

      id = R.id.bttCalificar;
      Button bttCalificar = rootView.findViewById(id);
      if (bttCalificar == null) {
        break missingId;
      }

      id = R.id.bttDonar;
      Button bttDonar = rootView.findViewById(id);
      if (bttDonar == null) {
        break missingId;
      }

      id = R.id.bttFacebook;
      Button bttFacebook = rootView.findViewById(id);
      if (bttFacebook == null) {
        break missingId;
      }

      id = R.id.bttSupport;
      Button bttSupport = rootView.findViewById(id);
      if (bttSupport == null) {
        break missingId;
      }

      id = R.id.bttWebsite;
      Button bttWebsite = rootView.findViewById(id);
      if (bttWebsite == null) {
        break missingId;
      }

      id = R.id.bttYoutube;
      Button bttYoutube = rootView.findViewById(id);
      if (bttYoutube == null) {
        break missingId;
      }

      id = R.id.footer_include;
      // Looked up as a plain View and passed to FooterLayoutBinding.bind only after the null
      // check, so the nested bind never receives null.
      View footerInclude = rootView.findViewById(id);
      if (footerInclude == null) {
        break missingId;
      }
      FooterLayoutBinding binding_footerInclude = FooterLayoutBinding.bind(footerInclude);

      id = R.id.footerProgressBarHolder;
      FrameLayout footerProgressBarHolder = rootView.findViewById(id);
      if (footerProgressBarHolder == null) {
        break missingId;
      }

      id = R.id.imgAppIcon;
      ImageView imgAppIcon = rootView.findViewById(id);
      if (imgAppIcon == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      ScrollView mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      GenericToolbarBinding binding_toolbar = GenericToolbarBinding.bind(toolbar);

      id = R.id.txtAppName;
      TextView txtAppName = rootView.findViewById(id);
      if (txtAppName == null) {
        break missingId;
      }

      id = R.id.txtVersion;
      TextView txtVersion = rootView.findViewById(id);
      if (txtVersion == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      return new AboutActivityLayoutBinding((RelativeLayout) rootView, aboutActivityLayout,
          adViewBorder, bttAppPage, bttCalificar, bttDonar, bttFacebook, bttSupport, bttWebsite,
          bttYoutube, binding_footerInclude, footerProgressBarHolder, imgAppIcon, mainContainer,
          binding_toolbar, txtAppName, txtVersion, webview);
    }
    // Turns the last tried id into its full resource name, of the form package:id/name. For
    // example, if bttDonar is absent, the lookups for adViewBorder through bttCalificar succeed
    // and the break leaves id = R.id.bttDonar. The message then ends in id/bttDonar, and the views
    // after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
