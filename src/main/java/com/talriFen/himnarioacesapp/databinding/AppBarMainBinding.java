/*
 * Gives typed access to the views of the app_bar_main layout, whose root is a RelativeLayout.
 * These are the toolbar and logo, a floating action menu and buttons, progress and audio holders,
 * the footer include, and the main content include as its own nested binding. bind checks each
 * required id in a fixed order. On the first absent id it throws a NullPointerException that names
 * it. The content include is bound through ContentMainBinding.bind right after its view is found.
 * Both inflate overloads inflate app_bar_main and delegate to bind.
 */
package com.talriFen.himnarioacesapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.talriFen.himnarioacesapp.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public final class AppBarMainBinding implements ViewBinding {
  /**
   * getRoot returns this view, which bind casts from the view it is given.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final LinearLayout audioPlayHolder;

  /**
   * These buttons use the com.github.clans.fab FloatingActionButton type, not the Material one, so
   * they follow that library's API.
   */
  @NonNull
  public final FloatingActionButton bttGoToViewer;

  @NonNull
  public final FloatingActionButton bttNumPad;

  @NonNull
  public final FloatingActionButton bttRandomSearchPlay;

  @NonNull
  public final FloatingActionButton bttSequentialSearchPlay;

  @NonNull
  public final FloatingActionButton bttStopAudio;

  /**
   * The footer include is kept as a plain View and has no binding of its own, unlike the main
   * content include.
   */
  @NonNull
  public final View footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  @NonNull
  public final CoordinatorLayout mainContainer;

  /**
   * This nested binding is built from the main_content_include view, so its children are reached
   * through it, for example mainContentInclude.listaHimnos.
   */
  @NonNull
  public final ContentMainBinding mainContentInclude;

  /**
   * This FloatingActionMenu comes from the same library as the buttons above.
   */
  @NonNull
  public final FloatingActionMenu menuYellow;

  @NonNull
  public final FrameLayout progressBarHolder;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarLogo;

  private AppBarMainBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout adViewBorder,
      @NonNull LinearLayout audioPlayHolder, @NonNull FloatingActionButton bttGoToViewer,
      @NonNull FloatingActionButton bttNumPad, @NonNull FloatingActionButton bttRandomSearchPlay,
      @NonNull FloatingActionButton bttSequentialSearchPlay,
      @NonNull FloatingActionButton bttStopAudio, @NonNull View footerInclude,
      @NonNull FrameLayout footerProgressBarHolder, @NonNull CoordinatorLayout mainContainer,
      @NonNull ContentMainBinding mainContentInclude, @NonNull FloatingActionMenu menuYellow,
      @NonNull FrameLayout progressBarHolder, @NonNull Toolbar toolbar,
      @NonNull ImageView toolbarLogo) {
    this.rootView = rootView;
    this.adViewBorder = adViewBorder;
    this.audioPlayHolder = audioPlayHolder;
    this.bttGoToViewer = bttGoToViewer;
    this.bttNumPad = bttNumPad;
    this.bttRandomSearchPlay = bttRandomSearchPlay;
    this.bttSequentialSearchPlay = bttSequentialSearchPlay;
    this.bttStopAudio = bttStopAudio;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.mainContainer = mainContainer;
    this.mainContentInclude = mainContentInclude;
    this.menuYellow = menuYellow;
    this.progressBarHolder = progressBarHolder;
    this.toolbar = toolbar;
    this.toolbarLogo = toolbarLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching; a given parent only supplies layout params until
    // addView below.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order, and each one sets id first, so a break leaves the missing view's
    // id behind for the error message.
    missingId: {
      id = R.id.adViewBorder;
      RelativeLayout adViewBorder = rootView.findViewById(id);
      if (adViewBorder == null) {
        break missingId;
      }

      id = R.id.audioPlayHolder;
      LinearLayout audioPlayHolder = rootView.findViewById(id);
      if (audioPlayHolder == null) {
        break missingId;
      }

      id = R.id.bttGoToViewer;
      FloatingActionButton bttGoToViewer = rootView.findViewById(id);
      if (bttGoToViewer == null) {
        break missingId;
      }

      id = R.id.bttNumPad;
      FloatingActionButton bttNumPad = rootView.findViewById(id);
      if (bttNumPad == null) {
        break missingId;
      }

      id = R.id.bttRandomSearchPlay;
      FloatingActionButton bttRandomSearchPlay = rootView.findViewById(id);
      if (bttRandomSearchPlay == null) {
        break missingId;
      }

      id = R.id.bttSequentialSearchPlay;
      FloatingActionButton bttSequentialSearchPlay = rootView.findViewById(id);
      if (bttSequentialSearchPlay == null) {
        break missingId;
      }

      id = R.id.bttStopAudio;
      FloatingActionButton bttStopAudio = rootView.findViewById(id);
      if (bttStopAudio == null) {
        break missingId;
      }

      id = R.id.footer_include;
      // Only the footer's presence is checked; any View type is accepted.
      View footerInclude = rootView.findViewById(id);
      if (footerInclude == null) {
        break missingId;
      }

      id = R.id.footerProgressBarHolder;
      FrameLayout footerProgressBarHolder = rootView.findViewById(id);
      if (footerProgressBarHolder == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      CoordinatorLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.main_content_include;
      View mainContentInclude = rootView.findViewById(id);
      if (mainContentInclude == null) {
        break missingId;
      }
      // The content's children are checked here, after the include itself is found; a missing
      // child fails inside ContentMainBinding.bind with that layout's id.
      ContentMainBinding binding_mainContentInclude = ContentMainBinding.bind(mainContentInclude);

      id = R.id.menu_yellow;
      FloatingActionMenu menuYellow = rootView.findViewById(id);
      if (menuYellow == null) {
        break missingId;
      }

      id = R.id.progressBarHolder;
      FrameLayout progressBarHolder = rootView.findViewById(id);
      if (progressBarHolder == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarLogo;
      ImageView toolbarLogo = rootView.findViewById(id);
      if (toolbarLogo == null) {
        break missingId;
      }

      // This line is reached only when every lookup above has succeeded. The root cast to
      // RelativeLayout throws ClassCastException if the root is of another type.
      return new AppBarMainBinding((RelativeLayout) rootView, adViewBorder, audioPlayHolder,
          bttGoToViewer, bttNumPad, bttRandomSearchPlay, bttSequentialSearchPlay, bttStopAudio,
          footerInclude, footerProgressBarHolder, mainContainer, binding_mainContentInclude,
          menuYellow, progressBarHolder, toolbar, toolbarLogo);
    }
    // The stored numeric id is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
