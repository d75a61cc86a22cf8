/*
 * Binds the slide viewer screen, whose DrawerLayout root contains a toolbar and a right-side
 * NavigationView. It also holds a SliderLayout inside a HackyFrameLayout, audio controls with a
 * SeekBar and two time labels, several ImageButtons, progress holders and an included footer.
 * inflate builds the tree and hands it to bind, which resolves each required view in a fixed order
 * and passes them all to the private constructor. The first lookup returning null stops the
 * sequence and its id is the one the exception names, so later absent views go unreported until
 * that one is present.
 */
package com.talriFen.himnarioacesapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.talriFen.himnarioacesapp.R;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import org.velvovia.himnarioutilities.HackyFrameLayout;

public final class VisorImageSlideBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final LinearLayout audioPlayHolder;

  @NonNull
  public final SeekBar audioProgress;

  @NonNull
  public final FloatingActionButton btnPlayNext;

  @NonNull
  public final FloatingActionButton btnPlayPause;

  @NonNull
  public final FloatingActionButton btnPlayPrevious;

  @NonNull
  public final FloatingActionButton btnStop;

  @NonNull
  public final ImageButton bttAudioTypeChange;

  @NonNull
  public final ImageButton bttAutomaticSlide;

  @NonNull
  public final ImageButton bttDownloadAlone;

  @NonNull
  public final ImageButton bttPlayMode;

  @NonNull
  public final ImageButton bttSlideAlone;

  /**
   * Kept as a plain View, so bind accepts whatever view type carries footer_include without a
   * cast.
   */
  @NonNull
  public final View footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  @NonNull
  public final HackyFrameLayout hackyLayoutSliderContainer;

  /**
   * Refers to the same DrawerLayout that getRoot returns, because bind assigns the root view
   * itself rather than searching for a child; either reference can open or close the right drawer.
   */
  @NonNull
  public final DrawerLayout himDrawerLayout;

  @NonNull
  public final RelativeLayout himLayout;

  @NonNull
  public final FrameLayout progressBarHolder;

  @NonNull
  public final NavigationView rightDrawer;

  @NonNull
  public final SliderLayout slider;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtTimeProgress;

  @NonNull
  public final TextView txtTimeTotal;

  /**
   * Takes the root and all 23 views in field order; bind is the only caller, so each argument has
   * already been checked as non-null.
   */
  private VisorImageSlideBinding(@NonNull DrawerLayout rootView,
      @NonNull RelativeLayout adViewBorder, @NonNull LinearLayout audioPlayHolder,
      @NonNull SeekBar audioProgress, @NonNull FloatingActionButton btnPlayNext,
      @NonNull FloatingActionButton btnPlayPause, @NonNull FloatingActionButton btnPlayPrevious,
      @NonNull FloatingActionButton btnStop, @NonNull ImageButton bttAudioTypeChange,
      @NonNull ImageButton bttAutomaticSlide, @NonNull ImageButton bttDownloadAlone,
      @NonNull ImageButton bttPlayMode, @NonNull ImageButton bttSlideAlone,
      @NonNull View footerInclude, @NonNull FrameLayout footerProgressBarHolder,
      @NonNull HackyFrameLayout hackyLayoutSliderContainer, @NonNull DrawerLayout himDrawerLayout,
      @NonNull RelativeLayout himLayout, @NonNull FrameLayout progressBarHolder,
      @NonNull NavigationView rightDrawer, @NonNull SliderLayout slider, @NonNull Toolbar toolbar,
      @NonNull TextView txtTimeProgress, @NonNull TextView txtTimeTotal) {
    this.rootView = rootView;
    this.adViewBorder = adViewBorder;
    this.audioPlayHolder = audioPlayHolder;
    this.audioProgress = audioProgress;
    this.btnPlayNext = btnPlayNext;
    this.btnPlayPause = btnPlayPause;
    this.btnPlayPrevious = btnPlayPrevious;
    this.btnStop = btnStop;
    this.bttAudioTypeChange = bttAudioTypeChange;
    this.bttAutomaticSlide = bttAutomaticSlide;
    this.bttDownloadAlone = bttDownloadAlone;
    this.bttPlayMode = bttPlayMode;
    this.bttSlideAlone = bttSlideAlone;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.hackyLayoutSliderContainer = hackyLayoutSliderContainer;
    this.himDrawerLayout = himDrawerLayout;
    this.himLayout = himLayout;
    this.progressBarHolder = progressBarHolder;
    this.rightDrawer = rightDrawer;
    this.slider = slider;
    this.toolbar = toolbar;
    this.txtTimeProgress = txtTimeProgress;
    this.txtTimeTotal = txtTimeTotal;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VisorImageSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the DrawerLayout root receives no container layout parameters
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisorImageSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a given parent only contributes layout parameters.
    // Attaching happens through addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.visor_image_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisorImageSlideBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The checks run in the same order as the constructor's parameters. Reordering them changes
      // which id is reported when several views are absent, but not the result when all are
      // present.
      id = R.id.adViewBorder;
      RelativeLayout adViewBorder = (RelativeLayout) rootView.findViewById(id);
      if (adViewBorder == null) {
        break missingId;
      }

      id = R.id.audioPlayHolder;
      LinearLayout audioPlayHolder = (LinearLayout) rootView.findViewById(id);
      if (audioPlayHolder == null) {
        break missingId;
      }

      id = R.id.audioProgress;
      // Only the presence and type of the seek bar are verified here, not its range or listeners.
      SeekBar audioProgress = (SeekBar) rootView.findViewById(id);
      if (audioProgress == null) {
        break missingId;
      }

      id = R.id.btnPlayNext;
      // Each cast assumes the id belongs to a view of the declared type; a view of another type
      // under the same id throws ClassCastException here rather than the NullPointerException
      // below.
      FloatingActionButton btnPlayNext = (FloatingActionButton) rootView.findViewById(id);
      if (btnPlayNext == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      FloatingActionButton btnPlayPause = (FloatingActionButton) rootView.findViewById(id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btnPlayPrevious;
      FloatingActionButton btnPlayPrevious = (FloatingActionButton) rootView.findViewById(id);
      if (btnPlayPrevious == null) {
        break missingId;
      }

      id = R.id.btnStop;
      FloatingActionButton btnStop = (FloatingActionButton) rootView.findViewById(id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.bttAudioTypeChange;
      ImageButton bttAudioTypeChange = (ImageButton) rootView.findViewById(id);
      if (bttAudioTypeChange == null) {
        break missingId;
      }

      id = R.id.bttAutomaticSlide;
      ImageButton bttAutomaticSlide = (ImageButton) rootView.findViewById(id);
      if (bttAutomaticSlide == null) {
        break missingId;
      }

      id = R.id.bttDownloadAlone;
      ImageButton bttDownloadAlone = (ImageButton) rootView.findViewById(id);
      if (bttDownloadAlone == null) {
        break missingId;
      }

      id = R.id.bttPlayMode;
      ImageButton bttPlayMode = (ImageButton) rootView.findViewById(id);
      if (bttPlayMode == null) {
        break missingId;
      }

      id = R.id.bttSlideAlone;
      ImageButton bttSlideAlone = (ImageButton) rootView.findViewById(id);
      if (bttSlideAlone == null) {
        break missingId;
      }

      id = R.id.footer_include;
      View footerInclude = rootView.findViewById(id);
      if (footerInclude == null) {
        break missingId;
      }

      id = R.id.footerProgressBarHolder;
      FrameLayout footerProgressBarHolder = (FrameLayout) rootView.findViewById(id);
      if (footerProgressBarHolder == null) {
        break missingId;
      }

      id = R.id.hackyLayoutSliderContainer;
      HackyFrameLayout hackyLayoutSliderContainer = (HackyFrameLayout) rootView.findViewById(id);
      if (hackyLayoutSliderContainer == null) {
        break missingId;
      }

      // The root itself is taken as the drawer with no lookup, so a root that is not a
      // DrawerLayout throws ClassCastException here, after the first fifteen lookups have
      // succeeded.
      DrawerLayout himDrawerLayout = (DrawerLayout) rootView;

      id = R.id.himLayout;
      RelativeLayout himLayout = (RelativeLayout) rootView.findViewById(id);
      if (himLayout == null) {
        break missingId;
      }

      id = R.id.progressBarHolder;
      FrameLayout progressBarHolder = (FrameLayout) rootView.findViewById(id);
      if (progressBarHolder == null) {
        break missingId;
      }

      id = R.id.right_drawer;
      // The id name uses an underscore, right_drawer, while the field is camel case, and
      // getResourceName reports the underscore form.
      NavigationView rightDrawer = (NavigationView) rootView.findViewById(id);
      if (rightDrawer == null) {
        break missingId;
      }

      id = R.id.slider;
      SliderLayout slider = (SliderLayout) rootView.findViewById(id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This is the androidx.appcompat Toolbar, so a platform android.widget.Toolbar under this id
      // fails the cast.
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtTimeProgress;
      TextView txtTimeProgress = (TextView) rootView.findViewById(id);
      if (txtTimeProgress == null) {
        break missingId;
      }

      id = R.id.txtTimeTotal;
      TextView txtTimeTotal = (TextView) rootView.findViewById(id);
      if (txtTimeTotal == null) {
        break missingId;
      }

      // Reached only when all 22 lookups found a view; the root is cast again to fill rootView,
      // the same object as himDrawerLayout.
      return new VisorImageSlideBinding((DrawerLayout) rootView, adViewBorder, audioPlayHolder,
          audioProgress, btnPlayNext, btnPlayPause, btnPlayPrevious, btnStop, bttAudioTypeChange,
          bttAutomaticSlide, bttDownloadAlone, bttPlayMode, bttSlideAlone, footerInclude,
          footerProgressBarHolder, hackyLayoutSliderContainer, himDrawerLayout, himLayout,
          progressBarHolder, rightDrawer, slider, toolbar, txtTimeProgress, txtTimeTotal);
    }
    // getResourceName gives the full "package:type/entry" form; a missing toolbar is reported as
    // "com.talriFen.himnarioacesapp:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to handle an absent view must catch NullPointerException, the type thrown
    // here with the resource name appended.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
