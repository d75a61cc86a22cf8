/*
 * Wraps the inflated visor_text_slide layout and holds a typed reference to each of its views that
 * has an ID. Both inflate overloads end in bind. bind looks the views up one at a time and hands
 * them to the private constructor, so a caller gets either a complete binding or an exception. The
 * root must be a CustomDrawerLayout: bind casts it and stores it both as the root and as
 * himDrawerLayout, so those two refer to one object. Fields are final and set once, so a binding
 * never follows later changes to the view tree; rebinding means calling bind again.
 */
package com.talriFen.himnarioacesapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.talriFen.himnarioacesapp.R;
import com.velvovia.advenzutils.AutoResizeTextView;
import com.velvovia.advenzutils.CustomDrawerLayout;
import com.velvovia.advenzutils.CustomScrollView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

/**
 * Instances come only from inflate or bind, because the constructor is private, and each field is
 * non-null once built.
 */
public final class VisorTextSlideBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as himDrawerLayout because bind casts the root view
   * for both.
   */
  @NonNull
  private final com.velvovia.advenzutils.CustomDrawerLayout rootView;

  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final LinearLayout audioPlayHolder;

  @NonNull
  public final SeekBar audioProgress;

  @NonNull
  public final FloatingActionButton btnNextAutomaticWord;

  @NonNull
  public final FloatingActionButton btnPlayNext;

  @NonNull
  public final FloatingActionButton btnPlayPause;

  @NonNull
  public final FloatingActionButton btnPlayPrevious;

  @NonNull
  public final FloatingActionButton btnPreviousAutomaticWord;

  @NonNull
  public final FloatingActionButton btnStop;

  @NonNull
  public final ImageButton bttAudioTypeChange;

  @NonNull
  public final ImageButton bttAutomaticSlide;

  @NonNull
  public final ImageButton bttDownloadAlone;

  @NonNull
  public final ImageButton bttKareoke;

  @NonNull
  public final ImageButton bttPlayMode;

  @NonNull
  public final ImageButton bttSlideAlone;

  /**
   * Typed as plain View, so callers must cast it or look up its children themselves to reach them.
   */
  @NonNull
  public final View footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  /**
   * Not found by ID: bind fills it with the root view itself.
   */
  @NonNull
  public final com.velvovia.advenzutils.CustomDrawerLayout himDrawerLayout;

  @NonNull
  public final RelativeLayout himLayout;

  @NonNull
  public final ImageView imgBackground;

  @NonNull
  public final FrameLayout progressBarHolder;

  @NonNull
  public final NavigationView rightDrawer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AutoResizeTextView txtEstrofa;

  @NonNull
  public final TextView txtTimeProgress;

  @NonNull
  public final TextView txtTimeTotal;

  @NonNull
  public final TextView txtVerticalEstrofas;

  @NonNull
  public final CustomScrollView verticalScroller;

  @NonNull
  public final FrameLayout visorContainer;

  /**
   * Stores the views exactly as bind passes them, in the same order as the fields; adding a view
   * means changing the field list, this parameter list and the argument list in bind together.
   */
  private VisorTextSlideBinding(@NonNull com.velvovia.advenzutils.CustomDrawerLayout rootView,
      @NonNull RelativeLayout adViewBorder, @NonNull LinearLayout audioPlayHolder,
      @NonNull SeekBar audioProgress, @NonNull FloatingActionButton btnNextAutomaticWord,
      @NonNull FloatingActionButton btnPlayNext, @NonNull FloatingActionButton btnPlayPause,
      @NonNull FloatingActionButton btnPlayPrevious,
      @NonNull FloatingActionButton btnPreviousAutomaticWord,
      @NonNull FloatingActionButton btnStop, @NonNull ImageButton bttAudioTypeChange,
      @NonNull ImageButton bttAutomaticSlide, @NonNull ImageButton bttDownloadAlone,
      @NonNull ImageButton bttKareoke, @NonNull ImageButton bttPlayMode,
      @NonNull ImageButton bttSlideAlone, @NonNull View footerInclude,
      @NonNull FrameLayout footerProgressBarHolder,
      @NonNull com.velvovia.advenzutils.CustomDrawerLayout himDrawerLayout,
      @NonNull RelativeLayout himLayout, @NonNull ImageView imgBackground,
      @NonNull FrameLayout progressBarHolder, @NonNull NavigationView rightDrawer,
      @NonNull Toolbar toolbar, @NonNull AutoResizeTextView txtEstrofa,
      @NonNull TextView txtTimeProgress, @NonNull TextView txtTimeTotal,
      @NonNull TextView txtVerticalEstrofas, @NonNull CustomScrollView verticalScroller,
      @NonNull FrameLayout visorContainer) {
    this.rootView = rootView;
    this.adViewBorder = adViewBorder;
    this.audioPlayHolder = audioPlayHolder;
    this.audioProgress = audioProgress;
    this.btnNextAutomaticWord = btnNextAutomaticWord;
    this.btnPlayNext = btnPlayNext;
    this.btnPlayPause = btnPlayPause;
    this.btnPlayPrevious = btnPlayPrevious;
    this.btnPreviousAutomaticWord = btnPreviousAutomaticWord;
    this.btnStop = btnStop;
    this.bttAudioTypeChange = bttAudioTypeChange;
    this.bttAutomaticSlide = bttAutomaticSlide;
    this.bttDownloadAlone = bttDownloadAlone;
    this.bttKareoke = bttKareoke;
    this.bttPlayMode = bttPlayMode;
    this.bttSlideAlone = bttSlideAlone;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.himDrawerLayout = himDrawerLayout;
    this.himLayout = himLayout;
    this.imgBackground = imgBackground;
    this.progressBarHolder = progressBarHolder;
    this.rightDrawer = rightDrawer;
    this.toolbar = toolbar;
    this.txtEstrofa = txtEstrofa;
    this.txtTimeProgress = txtTimeProgress;
    this.txtTimeTotal = txtTimeTotal;
    this.txtVerticalEstrofas = txtVerticalEstrofas;
    this.verticalScroller = verticalScroller;
    this.visorContainer = visorContainer;
  }

  @Override
  @NonNull
  public com.velvovia.advenzutils.CustomDrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the root's layout params from the XML have no
   * parent to be resolved against.
   */
  @NonNull
  public static VisorTextSlideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, since the root is then added to it
   * directly.
   */
  @NonNull
  public static VisorTextSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false even when a parent is given: the parent only
    // supplies layout params here, and any attaching is done by the addView call below.
    View root = inflater.inflate(R.layout.visor_text_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a view inflated from visor_text_slide whose root is a CustomDrawerLayout; otherwise
   * the casts fail with ClassCastException.
   */
  @NonNull
  public static VisorTextSlideBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, so control reaches
    // the throw below. Lookups run in declaration order, so only the first missing view is
    // reported.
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

      id = R.id.audioProgress;
      SeekBar audioProgress = rootView.findViewById(id);
      if (audioProgress == null) {
        break missingId;
      }

      id = R.id.btnNextAutomaticWord;
      FloatingActionButton btnNextAutomaticWord = rootView.findViewById(id);
      if (btnNextAutomaticWord == null) {
        break missingId;
      }

      id = R.id.btnPlayNext;
      FloatingActionButton btnPlayNext = rootView.findViewById(id);
      if (btnPlayNext == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      FloatingActionButton btnPlayPause = rootView.findViewById(id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btnPlayPrevious;
      FloatingActionButton btnPlayPrevious = rootView.findViewById(id);
      if (btnPlayPrevious == null) {
        break missingId;
      }

      id = R.id.btnPreviousAutomaticWord;
      FloatingActionButton btnPreviousAutomaticWord = rootView.findViewById(id);
      if (btnPreviousAutomaticWord == null) {
        break missingId;
      }

      id = R.id.btnStop;
      FloatingActionButton btnStop = rootView.findViewById(id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.bttAudioTypeChange;
      ImageButton bttAudioTypeChange = rootView.findViewById(id);
      if (bttAudioTypeChange == null) {
        break missingId;
      }

      id = R.id.bttAutomaticSlide;
      ImageButton bttAutomaticSlide = rootView.findViewById(id);
      if (bttAutomaticSlide == null) {
        break missingId;
      }

      id = R.id.bttDownloadAlone;
      ImageButton bttDownloadAlone = rootView.findViewById(id);
      if (bttDownloadAlone == null) {
        break missingId;
      }

      id = R.id.bttKareoke;
      ImageButton bttKareoke = rootView.findViewById(id);
      if (bttKareoke == null) {
        break missingId;
      }

      id = R.id.bttPlayMode;
      ImageButton bttPlayMode = rootView.findViewById(id);
      if (bttPlayMode == null) {
        break missingId;
      }

      id = R.id.bttSlideAlone;
      ImageButton bttSlideAlone = rootView.findViewById(id);
      if (bttSlideAlone == null) {
        break missingId;
      }

      // The resource ID is footer_include, with an underscore, though the field name is camel
      // case.
      id = R.id.footer_include;
      View footerInclude = rootView.findViewById(id);
      if (footerInclude == null) {
        break missingId;
      }

      id = R.id.footerProgressBarHolder;
      FrameLayout footerProgressBarHolder = rootView.findViewById(id);
      if (footerProgressBarHolder == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A root of another type fails here before the
      // remaining lookups run.
      com.velvovia.advenzutils.CustomDrawerLayout himDrawerLayout = (com.velvovia.advenzutils.CustomDrawerLayout) rootView;

      id = R.id.himLayout;
      RelativeLayout himLayout = rootView.findViewById(id);
      if (himLayout == null) {
        break missingId;
      }

      id = R.id.imgBackground;
      ImageView imgBackground = rootView.findViewById(id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.progressBarHolder;
      FrameLayout progressBarHolder = rootView.findViewById(id);
      if (progressBarHolder == null) {
        break missingId;
      }

      // The ID is right_drawer, with an underscore, unlike the field name.
      id = R.id.right_drawer;
      NavigationView rightDrawer = rootView.findViewById(id);
      if (rightDrawer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtEstrofa;
      AutoResizeTextView txtEstrofa = rootView.findViewById(id);
      if (txtEstrofa == null) {
        break missingId;
      }

      id = R.id.txtTimeProgress;
      TextView txtTimeProgress = rootView.findViewById(id);
      if (txtTimeProgress == null) {
        break missingId;
      }

      id = R.id.txtTimeTotal;
      TextView txtTimeTotal = rootView.findViewById(id);
      if (txtTimeTotal == null) {
        break missingId;
      }

      id = R.id.txtVerticalEstrofas;
      TextView txtVerticalEstrofas = rootView.findViewById(id);
      if (txtVerticalEstrofas == null) {
        break missingId;
      }

      id = R.id.verticalScroller;
      CustomScrollView verticalScroller = rootView.findViewById(id);
      if (verticalScroller == null) {
        break missingId;
      }

      id = R.id.visorContainer;
      FrameLayout visorContainer = rootView.findViewById(id);
      if (visorContainer == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so every constructor argument is non-null.
      return new VisorTextSlideBinding((com.velvovia.advenzutils.CustomDrawerLayout) rootView,
          adViewBorder, audioPlayHolder, audioProgress, btnNextAutomaticWord, btnPlayNext,
          btnPlayPause, btnPlayPrevious, btnPreviousAutomaticWord, btnStop, bttAudioTypeChange,
          bttAutomaticSlide, bttDownloadAlone, bttKareoke, bttPlayMode, bttSlideAlone, footerInclude,
          footerProgressBarHolder, himDrawerLayout, himLayout, imgBackground, progressBarHolder,
          rightDrawer, toolbar, txtEstrofa, txtTimeProgress, txtTimeTotal, txtVerticalEstrofas,
          verticalScroller, visorContainer);
    }
    // getResourceName returns the full package:type/entry name. For example, if the toolbar is
    // missing, id is R.id.toolbar and the message ends with the app package followed by
    // ":id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
