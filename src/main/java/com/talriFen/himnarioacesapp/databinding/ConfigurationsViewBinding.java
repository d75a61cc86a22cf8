/*
 * Holds typed references to the views with ids in the configurations_view layout, so callers reach
 * them as fields instead of making repeated findViewById calls. An instance comes from one of the
 * two inflate methods, which inflate R.layout.configurations_view and hand the root to bind, or
 * from bind alone when the view tree already exists. bind looks up each id under the root in a
 * fixed order and passes all results to the private constructor, so a built object holds no null
 * field. If any id is absent, the call throws instead of returning and names the first missing id.
 */
package com.talriFen.himnarioacesapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talriFen.himnarioacesapp.R;

/**
 * Every field is final and is set only by the private constructor, which only bind calls.
 * Instances therefore come solely from bind and from the two inflate methods that delegate to it.
 */
public final class ConfigurationsViewBinding implements ViewBinding {
  /**
   * The top of the inflated tree. bind casts the view it receives to RelativeLayout, so a layout
   * whose root is another type fails there with ClassCastException. It is exposed only through
   * getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names mirror the layout ids that bind looks up, including the capital first letter of
   * this field and the next three. If an id changes in the layout, the matching R.id reference in
   * bind must change too, or the code no longer compiles.
   */
  @NonNull
  public final LinearLayout AudioTypeContainer;

  @NonNull
  public final LinearLayout HimnarioImagenesSettings;

  @NonNull
  public final LinearLayout HimnarioTextoSettings;

  @NonNull
  public final LinearLayout SlideModeContainer;

  /**
   * findViewById returns a generic type that is cast on assignment. If the layout's view with id
   * adViewBorder is not a RelativeLayout or a subclass, bind fails with ClassCastException at run
   * time rather than at compile time.
   */
  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final LinearLayout backgroundColorContainer;

  @NonNull
  public final Button bttSelectBordoColor;

  @NonNull
  public final Button bttSelectColorFondo;

  @NonNull
  public final Button bttSelectLetterColor;

  /**
   * A CheckBox keeps its own checked state; even inside a RadioGroup it takes no part in the
   * group's single-choice rule.
   */
  @NonNull
  public final CheckBox chkSystemLanguage;

  /**
   * A RadioGroup lets at most one of its RadioButton children stay checked. Which of the
   * RadioButton fields below sit inside which group is set by the layout, not by this class.
   */
  @NonNull
  public final RadioGroup defaultAnimation;

  @NonNull
  public final RadioGroup defaultBackgroundMode;

  @NonNull
  public final RadioGroup defaultHimnario;

  @NonNull
  public final RadioGroup defaultReadMode;

  @NonNull
  public final RadioGroup defaultTransitionMode;

  /**
   * An androidx RecyclerView shows nothing until it has a LayoutManager and an adapter, and this
   * class sets neither.
   */
  @NonNull
  public final RecyclerView downloadsList;

  /**
   * Held as a plain View because bind looks it up without a narrower type. Only View methods are
   * available on it without a cast.
   */
  @NonNull
  public final View footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  @NonNull
  public final Toolbar genericToolbar;

  @NonNull
  public final ImageView imgBackground;

  @NonNull
  public final LinearLayout mainListOptionsContainer;

  /**
   * A RadioButton inside a RadioGroup unchecks its siblings when it is checked. If several of
   * these buttons share a group, setting them checked one after another leaves only the last one
   * checked.
   */
  @NonNull
  public final RadioButton rbtAlternativeHimnario;

  @NonNull
  public final RadioButton rbtApplicationHimnario;

  @NonNull
  public final RadioButton rbtBacktoFront;

  @NonNull
  public final RadioButton rbtCantado;

  @NonNull
  public final RadioButton rbtColors;

  @NonNull
  public final RadioButton rbtCubo;

  @NonNull
  public final RadioButton rbtEnglish;

  @NonNull
  public final RadioButton rbtFlipHorizontal;

  @NonNull
  public final RadioButton rbtFlipPage;

  /**
   * Unlike its rbt-prefixed neighbours, this field is a RadioGroup, not a RadioButton; the same
   * holds for rbtLanguages and rbtMainOptions.
   */
  @NonNull
  public final RadioGroup rbtGroupAudioType;

  @NonNull
  public final RadioButton rbtHorizontal;

  @NonNull
  public final RadioButton rbtImagenFondo;

  @NonNull
  public final RadioButton rbtImages;

  @NonNull
  public final RadioButton rbtInstrumental;

  @NonNull
  public final RadioButton rbtLangSpanish;

  @NonNull
  public final RadioGroup rbtLanguages;

  @NonNull
  public final RadioButton rbtListaCompleta;

  @NonNull
  public final RadioGroup rbtMainOptions;

  @NonNull
  public final RadioButton rbtNotasHimnario;

  @NonNull
  public final RadioButton rbtPortugues;

  @NonNull
  public final RadioButton rbtSlide;

  @NonNull
  public final RadioButton rbtSlideHorizontal;

  @NonNull
  public final RadioButton rbtSlideVertical;

  @NonNull
  public final RadioButton rbtTablet;

  @NonNull
  public final RadioButton rbtVertical;

  /**
   * SeekBar progress is an int between the bar's min and max, which come from the layout or from
   * callers; this class sets neither.
   */
  @NonNull
  public final SeekBar sizeSeekBar;

  /**
   * This is the androidx SwitchCompat rather than the platform Switch, matching the type bind
   * requests for R.id.switchActiveShadow.
   */
  @NonNull
  public final SwitchCompat switchActiveShadow;

  @NonNull
  public final LinearLayout tabFondos;

  @NonNull
  public final LinearLayout tabHimnarioConfigurations;

  /**
   * Found under the platform id android.R.id.tabcontent rather than an app id. TabHost.setup()
   * looks for this id and android.R.id.tabs inside the host, so neither may be renamed in the
   * layout.
   */
  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabWidget tabs;

  /**
   * The TabHost that encloses tabs and tabcontent. Its setup() must run before tabs are added, and
   * this class never calls it.
   */
  @NonNull
  public final TabHost tabsContainer;

  @NonNull
  public final TextView txtAnimations;

  @NonNull
  public final TextView txtAudioType;

  @NonNull
  public final TextView txtBackgroundMode;

  @NonNull
  public final TextView txtBordo;

  @NonNull
  public final TextView txtColorFondo;

  @NonNull
  public final TextView txtColors;

  @NonNull
  public final TextView txtDefaultHimno;

  @NonNull
  public final TextView txtDefaultlanguaje;

  @NonNull
  public final TextView txtLetterSample;

  @NonNull
  public final TextView txtMainList;

  @NonNull
  public final TextView txtReadmode;

  @NonNull
  public final TextView txtShadow;

  @NonNull
  public final TextView txtSize;

  @NonNull
  public final TextView txtSlideMode;

  /**
   * Only assigns values and performs no checks, so it relies on bind having verified that each
   * argument is non-null. The parameter order must match the argument order in bind's return
   * statement, since many adjacent parameters share a type and a swap would still compile.
   */
  private ConfigurationsViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout AudioTypeContainer, @NonNull LinearLayout HimnarioImagenesSettings,
      @NonNull LinearLayout HimnarioTextoSettings, @NonNull LinearLayout SlideModeContainer,
      @NonNull RelativeLayout adViewBorder, @NonNull LinearLayout backgroundColorContainer,
      @NonNull Button bttSelectBordoColor, @NonNull Button bttSelectColorFondo,
      @NonNull Button bttSelectLetterColor, @NonNull CheckBox chkSystemLanguage,
      @NonNull RadioGroup defaultAnimation, @NonNull RadioGroup defaultBackgroundMode,
      @NonNull RadioGroup defaultHimnario, @NonNull RadioGroup defaultReadMode,
      @NonNull RadioGroup defaultTransitionMode, @NonNull RecyclerView downloadsList,
      @NonNull View footerInclude, @NonNull FrameLayout footerProgressBarHolder,
      @NonNull Toolbar genericToolbar, @NonNull ImageView imgBackground,
      @NonNull LinearLayout mainListOptionsContainer, @NonNull RadioButton rbtAlternativeHimnario,
      @NonNull RadioButton rbtApplicationHimnario, @NonNull RadioButton rbtBacktoFront,
      @NonNull RadioButton rbtCantado, @NonNull RadioButton rbtColors, @NonNull RadioButton rbtCubo,
      @NonNull RadioButton rbtEnglish, @NonNull RadioButton rbtFlipHorizontal,
      @NonNull RadioButton rbtFlipPage, @NonNull RadioGroup rbtGroupAudioType,
      @NonNull RadioButton rbtHorizontal, @NonNull RadioButton rbtImagenFondo,
      @NonNull RadioButton rbtImages, @NonNull RadioButton rbtInstrumental,
      @NonNull RadioButton rbtLangSpanish, @NonNull RadioGroup rbtLanguages,
      @NonNull RadioButton rbtListaCompleta, @NonNull RadioGroup rbtMainOptions,
      @NonNull RadioButton rbtNotasHimnario, @NonNull RadioButton rbtPortugues,
      @NonNull RadioButton rbtSlide, @NonNull RadioButton rbtSlideHorizontal,
      @NonNull RadioButton rbtSlideVertical, @NonNull RadioButton rbtTablet,
      @NonNull RadioButton rbtVertical, @NonNull SeekBar sizeSeekBar,
      @NonNull SwitchCompat switchActiveShadow, @NonNull LinearLayout tabFondos,
      @NonNull LinearLayout tabHimnarioConfigurations, @NonNull FrameLayout tabcontent,
      @NonNull TabWidget tabs, @NonNull TabHost tabsContainer, @NonNull TextView txtAnimations,
      @NonNull TextView txtAudioType, @NonNull TextView txtBackgroundMode,
      @NonNull TextView txtBordo, @NonNull TextView txtColorFondo, @NonNull TextView txtColors,
      @NonNull TextView txtDefaultHimno, @NonNull TextView txtDefaultlanguaje,
      @NonNull TextView txtLetterSample, @NonNull TextView txtMainList,
      @NonNull TextView txtReadmode, @NonNull TextView txtShadow, @NonNull TextView txtSize,
      @NonNull TextView txtSlideMode) {
    this.rootView = rootView;
    this.AudioTypeContainer = AudioTypeContainer;
    this.HimnarioImagenesSettings = HimnarioImagenesSettings;
    this.HimnarioTextoSettings = HimnarioTextoSettings;
    this.SlideModeContainer = SlideModeContainer;
    this.adViewBorder = adViewBorder;
    this.backgroundColorContainer = backgroundColorContainer;
    this.bttSelectBordoColor = bttSelectBordoColor;
    this.bttSelectColorFondo = bttSelectColorFondo;
    this.bttSelectLetterColor = bttSelectLetterColor;
    this.chkSystemLanguage = chkSystemLanguage;
    this.defaultAnimation = defaultAnimation;
    this.defaultBackgroundMode = defaultBackgroundMode;
    this.defaultHimnario = defaultHimnario;
    this.defaultReadMode = defaultReadMode;
    this.defaultTransitionMode = defaultTransitionMode;
    this.downloadsList = downloadsList;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.genericToolbar = genericToolbar;
    this.imgBackground = imgBackground;
    this.mainListOptionsContainer = mainListOptionsContainer;
    this.rbtAlternativeHimnario = rbtAlternativeHimnario;
    this.rbtApplicationHimnario = rbtApplicationHimnario;
    this.rbtBacktoFront = rbtBacktoFront;
    this.rbtCantado = rbtCantado;
    this.rbtColors = rbtColors;
    this.rbtCubo = rbtCubo;
    this.rbtEnglish = rbtEnglish;
    this.rbtFlipHorizontal = rbtFlipHorizontal;
    this.rbtFlipPage = rbtFlipPage;
    this.rbtGroupAudioType = rbtGroupAudioType;
    this.rbtHorizontal = rbtHorizontal;
    this.rbtImagenFondo = rbtImagenFondo;
    this.rbtImages = rbtImages;
    this.rbtInstrumental = rbtInstrumental;
    this.rbtLangSpanish = rbtLangSpanish;
    this.rbtLanguages = rbtLanguages;
    this.rbtListaCompleta = rbtListaCompleta;
    this.rbtMainOptions = rbtMainOptions;
    this.rbtNotasHimnario = rbtNotasHimnario;
    this.rbtPortugues = rbtPortugues;
    this.rbtSlide = rbtSlide;
    this.rbtSlideHorizontal = rbtSlideHorizontal;
    this.rbtSlideVertical = rbtSlideVertical;
    this.rbtTablet = rbtTablet;
    this.rbtVertical = rbtVertical;
    this.sizeSeekBar = sizeSeekBar;
    this.switchActiveShadow = switchActiveShadow;
    this.tabFondos = tabFondos;
    this.tabHimnarioConfigurations = tabHimnarioConfigurations;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
    this.tabsContainer = tabsContainer;
    this.txtAnimations = txtAnimations;
    this.txtAudioType = txtAudioType;
    this.txtBackgroundMode = txtBackgroundMode;
    this.txtBordo = txtBordo;
    this.txtColorFondo = txtColorFondo;
    this.txtColors = txtColors;
    this.txtDefaultHimno = txtDefaultHimno;
    this.txtDefaultlanguaje = txtDefaultlanguaje;
    this.txtLetterSample = txtLetterSample;
    this.txtMainList = txtMainList;
    this.txtReadmode = txtReadmode;
    this.txtShadow = txtShadow;
    this.txtSize = txtSize;
    this.txtSlideMode = txtSlideMode;
  }

  /**
   * Returns on every call the same RelativeLayout that was passed to bind; this is the view to
   * place on screen.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The root is inflated on its own, so the layout_
   * attributes on the root element are not resolved against any parent's LayoutParams.
   */
  @NonNull
  public static ConfigurationsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigurationsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attachToRoot as false so that inflate returns the layout's own root rather
    // than parent. Passing true would make inflate return parent, and bind would then search and
    // cast the wrong view.
    View root = inflater.inflate(R.layout.configurations_view, parent, false);
    // Attaching is done by hand after inflation. attachToParent true with a null parent throws
    // NullPointerException here, since nothing checks parent first.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView, so a missing id throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Works on its own for a tree inflated elsewhere and neither inflates nor attaches. findViewById
   * searches rootView and all its descendants, so ids inside an included layout are found as long
   * as they sit under this root.
   */
  @NonNull
  public static ConfigurationsViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // The return sits inside the block, so the statements after the block run only when a break
    // happened. id is declared outside the block so that its last value survives the exit.
    missingId: {
      // Lookups follow this sequence, not the order of the layout. If both AudioTypeContainer and
      // txtSlideMode were absent, the exception would name only AudioTypeContainer; once that is
      // added back, the next run would report txtSlideMode.
      id = R.id.AudioTypeContainer;
      LinearLayout AudioTypeContainer = rootView.findViewById(id);
      if (AudioTypeContainer == null) {
        break missingId;
      }

      id = R.id.HimnarioImagenesSettings;
      LinearLayout HimnarioImagenesSettings = rootView.findViewById(id);
      if (HimnarioImagenesSettings == null) {
        break missingId;
      }

      id = R.id.HimnarioTextoSettings;
      LinearLayout HimnarioTextoSettings = rootView.findViewById(id);
      if (HimnarioTextoSettings == null) {
        break missingId;
      }

      id = R.id.SlideModeContainer;
      LinearLayout SlideModeContainer = rootView.findViewById(id);
      if (SlideModeContainer == null) {
        break missingId;
      }

      id = R.id.adViewBorder;
      RelativeLayout adViewBorder = rootView.findViewById(id);
      if (adViewBorder == null) {
        break missingId;
      }

      id = R.id.backgroundColorContainer;
      LinearLayout backgroundColorContainer = rootView.findViewById(id);
      if (backgroundColorContainer == null) {
        break missingId;
      }

      id = R.id.bttSelectBordoColor;
      Button bttSelectBordoColor = rootView.findViewById(id);
      if (bttSelectBordoColor == null) {
        break missingId;
      }

      id = R.id.bttSelectColorFondo;
      Button bttSelectColorFondo = rootView.findViewById(id);
      if (bttSelectColorFondo == null) {
        break missingId;
      }

      id = R.id.bttSelectLetterColor;
      Button bttSelectLetterColor = rootView.findViewById(id);
      if (bttSelectLetterColor == null) {
        break missingId;
      }

      id = R.id.chkSystemLanguage;
      CheckBox chkSystemLanguage = rootView.findViewById(id);
      if (chkSystemLanguage == null) {
        break missingId;
      }

      id = R.id.defaultAnimation;
      RadioGroup defaultAnimation = rootView.findViewById(id);
      if (defaultAnimation == null) {
        break missingId;
      }

      id = R.id.defaultBackgroundMode;
      RadioGroup defaultBackgroundMode = rootView.findViewById(id);
      if (defaultBackgroundMode == null) {
        break missingId;
      }

      id = R.id.defaultHimnario;
      RadioGroup defaultHimnario = rootView.findViewById(id);
      if (defaultHimnario == null) {
        break missingId;
      }

      id = R.id.defaultReadMode;
      RadioGroup defaultReadMode = rootView.findViewById(id);
      if (defaultReadMode == null) {
        break missingId;
      }

      id = R.id.defaultTransitionMode;
      RadioGroup defaultTransitionMode = rootView.findViewById(id);
      if (defaultTransitionMode == null) {
        break missingId;
      }

      id = R.id.downloadsList;
      RecyclerView downloadsList = rootView.findViewById(id);
      if (downloadsList == null) {
        break missingId;
      }

      // The layout id is footer_include, with an underscore, while the field is camel-cased; a
      // failure message shows the underscore form.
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

      // Requested as the androidx appcompat Toolbar. If the layout declares the platform Toolbar
      // under generic_toolbar, this assignment fails with ClassCastException.
      id = R.id.generic_toolbar;
      Toolbar genericToolbar = rootView.findViewById(id);
      if (genericToolbar == null) {
        break missingId;
      }

      id = R.id.imgBackground;
      ImageView imgBackground = rootView.findViewById(id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.mainListOptionsContainer;
      LinearLayout mainListOptionsContainer = rootView.findViewById(id);
      if (mainListOptionsContainer == null) {
        break missingId;
      }

      id = R.id.rbtAlternativeHimnario;
      RadioButton rbtAlternativeHimnario = rootView.findViewById(id);
      if (rbtAlternativeHimnario == null) {
        break missingId;
      }

      id = R.id.rbtApplicationHimnario;
      RadioButton rbtApplicationHimnario = rootView.findViewById(id);
      if (rbtApplicationHimnario == null) {
        break missingId;
      }

      id = R.id.rbtBacktoFront;
      RadioButton rbtBacktoFront = rootView.findViewById(id);
      if (rbtBacktoFront == null) {
        break missingId;
      }

      id = R.id.rbtCantado;
      RadioButton rbtCantado = rootView.findViewById(id);
      if (rbtCantado == null) {
        break missingId;
      }

      id = R.id.rbtColors;
      RadioButton rbtColors = rootView.findViewById(id);
      if (rbtColors == null) {
        break missingId;
      }

      id = R.id.rbtCubo;
      RadioButton rbtCubo = rootView.findViewById(id);
      if (rbtCubo == null) {
        break missingId;
      }

      id = R.id.rbtEnglish;
      RadioButton rbtEnglish = rootView.findViewById(id);
      if (rbtEnglish == null) {
        break missingId;
      }

      id = R.id.rbtFlipHorizontal;
      RadioButton rbtFlipHorizontal = rootView.findViewById(id);
      if (rbtFlipHorizontal == null) {
        break missingId;
      }

      id = R.id.rbtFlipPage;
      RadioButton rbtFlipPage = rootView.findViewById(id);
      if (rbtFlipPage == null) {
        break missingId;
      }

      id = R.id.rbtGroupAudioType;
      RadioGroup rbtGroupAudioType = rootView.findViewById(id);
      if (rbtGroupAudioType == null) {
        break missingId;
      }

      id = R.id.rbtHorizontal;
      RadioButton rbtHorizontal = rootView.findViewById(id);
      if (rbtHorizontal == null) {
        break missingId;
      }

      id = R.id.rbtImagenFondo;
      RadioButton rbtImagenFondo = rootView.findViewById(id);
      if (rbtImagenFondo == null) {
        break missingId;
      }

      id = R.id.rbtImages;
      RadioButton rbtImages = rootView.findViewById(id);
      if (rbtImages == null) {
        break missingId;
      }

      id = R.id.rbtInstrumental;
      RadioButton rbtInstrumental = rootView.findViewById(id);
      if (rbtInstrumental == null) {
        break missingId;
      }

      id = R.id.rbtLangSpanish;
      RadioButton rbtLangSpanish = rootView.findViewById(id);
      if (rbtLangSpanish == null) {
        break missingId;
      }

      id = R.id.rbtLanguages;
      RadioGroup rbtLanguages = rootView.findViewById(id);
      if (rbtLanguages == null) {
        break missingId;
      }

      id = R.id.rbtListaCompleta;
      RadioButton rbtListaCompleta = rootView.findViewById(id);
      if (rbtListaCompleta == null) {
        break missingId;
      }

      id = R.id.rbtMainOptions;
      RadioGroup rbtMainOptions = rootView.findViewById(id);
      if (rbtMainOptions == null) {
        break missingId;
      }

      id = R.id.rbtNotasHimnario;
      RadioButton rbtNotasHimnario = rootView.findViewById(id);
      if (rbtNotasHimnario == null) {
        break missingId;
      }

      id = R.id.rbtPortugues;
      RadioButton rbtPortugues = rootView.findViewById(id);
      if (rbtPortugues == null) {
        break missingId;
      }

      id = R.id.rbtSlide;
      RadioButton rbtSlide = rootView.findViewById(id);
      if (rbtSlide == null) {
        break missingId;
      }

      id = R.id.rbtSlideHorizontal;
      RadioButton rbtSlideHorizontal = rootView.findViewById(id);
      if (rbtSlideHorizontal == null) {
        break missingId;
      }

      id = R.id.rbtSlideVertical;
      RadioButton rbtSlideVertical = rootView.findViewById(id);
      if (rbtSlideVertical == null) {
        break missingId;
      }

      id = R.id.rbtTablet;
      RadioButton rbtTablet = rootView.findViewById(id);
      if (rbtTablet == null) {
        break missingId;
      }

      id = R.id.rbtVertical;
      RadioButton rbtVertical = rootView.findViewById(id);
      if (rbtVertical == null) {
        break missingId;
      }

      id = R.id.sizeSeekBar;
      SeekBar sizeSeekBar = rootView.findViewById(id);
      if (sizeSeekBar == null) {
        break missingId;
      }

      id = R.id.switchActiveShadow;
      SwitchCompat switchActiveShadow = rootView.findViewById(id);
      if (switchActiveShadow == null) {
        break missingId;
      }

      id = R.id.tabFondos;
      LinearLayout tabFondos = rootView.findViewById(id);
      if (tabFondos == null) {
        break missingId;
      }

      id = R.id.tabHimnarioConfigurations;
      LinearLayout tabHimnarioConfigurations = rootView.findViewById(id);
      if (tabHimnarioConfigurations == null) {
        break missingId;
      }

      // Platform ids are used for the two tab views. A failure here would be reported under the
      // android package, for example android:id/tabcontent, rather than under this app's package.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = rootView.findViewById(id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tabsContainer;
      TabHost tabsContainer = rootView.findViewById(id);
      if (tabsContainer == null) {
        break missingId;
      }

      id = R.id.txtAnimations;
      TextView txtAnimations = rootView.findViewById(id);
      if (txtAnimations == null) {
        break missingId;
      }

      id = R.id.txtAudioType;
      TextView txtAudioType = rootView.findViewById(id);
      if (txtAudioType == null) {
        break missingId;
      }

      id = R.id.txtBackgroundMode;
      TextView txtBackgroundMode = rootView.findViewById(id);
      if (txtBackgroundMode == null) {
        break missingId;
      }

      id = R.id.txtBordo;
      TextView txtBordo = rootView.findViewById(id);
      if (txtBordo == null) {
        break missingId;
      }

      id = R.id.txtColorFondo;
      TextView txtColorFondo = rootView.findViewById(id);
      if (txtColorFondo == null) {
        break missingId;
      }

      id = R.id.txtColors;
      TextView txtColors = rootView.findViewById(id);
      if (txtColors == null) {
        break missingId;
      }

      id = R.id.txtDefaultHimno;
      TextView txtDefaultHimno = rootView.findViewById(id);
      if (txtDefaultHimno == null) {
        break missingId;
      }

      id = R.id.txtDefaultlanguaje;
      TextView txtDefaultlanguaje = rootView.findViewById(id);
      if (txtDefaultlanguaje == null) {
        break missingId;
      }

      id = R.id.txtLetterSample;
      TextView txtLetterSample = rootView.findViewById(id);
      if (txtLetterSample == null) {
        break missingId;
      }

      id = R.id.txtMainList;
      TextView txtMainList = rootView.findViewById(id);
      if (txtMainList == null) {
        break missingId;
      }

      id = R.id.txtReadmode;
      TextView txtReadmode = rootView.findViewById(id);
      if (txtReadmode == null) {
        break missingId;
      }

      id = R.id.txtShadow;
      TextView txtShadow = rootView.findViewById(id);
      if (txtShadow == null) {
        break missingId;
      }

      id = R.id.txtSize;
      TextView txtSize = rootView.findViewById(id);
      if (txtSize == null) {
        break missingId;
      }

      id = R.id.txtSlideMode;
      TextView txtSlideMode = rootView.findViewById(id);
      if (txtSlideMode == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast of rootView is checked only at run
      // time, so a root that is not a RelativeLayout throws ClassCastException here, after all
      // lookups have passed.
      return new ConfigurationsViewBinding((RelativeLayout) rootView, AudioTypeContainer,
          HimnarioImagenesSettings, HimnarioTextoSettings, SlideModeContainer, adViewBorder,
          backgroundColorContainer, bttSelectBordoColor, bttSelectColorFondo, bttSelectLetterColor,
          chkSystemLanguage, defaultAnimation, defaultBackgroundMode, defaultHimnario,
          defaultReadMode, defaultTransitionMode, downloadsList, footerInclude,
          footerProgressBarHolder, genericToolbar, imgBackground, mainListOptionsContainer,
          rbtAlternativeHimnario, rbtApplicationHimnario, rbtBacktoFront, rbtCantado, rbtColors,
          rbtCubo, rbtEnglish, rbtFlipHorizontal, rbtFlipPage, rbtGroupAudioType, rbtHorizontal,
          rbtImagenFondo, rbtImages, rbtInstrumental, rbtLangSpanish, rbtLanguages,
          rbtListaCompleta, rbtMainOptions, rbtNotasHimnario, rbtPortugues, rbtSlide,
          rbtSlideHorizontal, rbtSlideVertical, rbtTablet, rbtVertical, sizeSeekBar,
          switchActiveShadow, tabFondos, tabHimnarioConfigurations, tabcontent, tabs, tabsContainer,
          txtAnimations, txtAudioType, txtBackgroundMode, txtBordo, txtColorFondo, txtColors,
          txtDefaultHimno, txtDefaultlanguaje, txtLetterSample, txtMainList, txtReadmode, txtShadow,
          txtSize, txtSlideMode);
    }
    // Turns the numeric id of the failed lookup into its full resource name in the form
    // package:type/entry. For example, a missing txtSize yields this app's package followed by
    // id/txtSize.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException instead of returning null, so callers never receive a partly
    // bound object. The message joins the fixed prefix with the resource name built on the line
    // above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
