/*
 * Binds the downloads_view layout to typed view references. inflate always inflates without
 * attaching, optionally adds the result to the parent, and then delegates to bind. bind looks up
 * every required view by id in a fixed order and wraps the footer and toolbar includes in their
 * own binding classes. The first lookup that returns null leaves the labelled block, and bind
 * throws a NullPointerException naming that id. A successful bind yields an object whose fields
 * are all non-null final references.
 */
package org.velvovia.himnarioutilities.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velvovia.advenzutils.CustomRecyclerView;
import com.velvovia.advenzutils.databinding.FooterLayoutBinding;
import com.velvovia.advenzutils.databinding.GenericToolbarBinding;

import org.velvovia.himnarioutilities.R;

/**
 * A view binding class for the resource layout/downloads_view.xml.
 * <p>
 * This is auto-generated code. Modifications will be overwritten, but changes
 * to XML layout might add new members or change name of existing members.
 * <p>
 * Use of view binding is preferred over {@link android.view.LayoutInflater#inflate}
 * because it's type-safe, null-safe, and faster to write.
 * @see <a href="https://developer.android.com/topic/libraries/view-binding">View Binding
 * documentation</a>
 */
public final class DownloadsViewBinding implements ViewBinding {
  /**
   * The root view of the binding, excluding any views {@code include}d by this one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final TextView cantidadDescargados;

  @NonNull
  public final CustomRecyclerView downloadsList;

  /**
   * Holds the include's binding rather than a View; use its getRoot() for the included view
   * itself.
   */
  @NonNull
  public final FooterLayoutBinding footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  @NonNull
  public final TextView percentajeCompleted;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RadioGroup qualityGroup;

  @NonNull
  public final RadioButton rbtCalidadAlta;

  @NonNull
  public final RadioButton rbtCalidadBaja;

  @NonNull
  public final RadioButton rbtCalidadMedia;

  @NonNull
  public final RadioGroup storageGroup;

  @NonNull
  public final LinearLayout tabElementos;

  @NonNull
  public final LinearLayout tabStorages;

  /**
   * This field and tabs are found by framework ids, which TabHost requires for its content frame
   * and tab strip.
   */
  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabWidget tabs;

  @NonNull
  public final TabHost tabsContainer;

  /**
   * Like footerInclude, this is a nested binding of the included toolbar layout.
   */
  @NonNull
  public final GenericToolbarBinding toolbar;

  @NonNull
  public final TextView txtPoorPhone;

  @NonNull
  public final TextView txtQuality;

  @NonNull
  public final TextView txtStorage;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private DownloadsViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adViewBorder, @NonNull TextView cantidadDescargados,
      @NonNull CustomRecyclerView downloadsList, @NonNull FooterLayoutBinding footerInclude,
      @NonNull FrameLayout footerProgressBarHolder, @NonNull TextView percentajeCompleted,
      @NonNull ProgressBar progressBar, @NonNull RadioGroup qualityGroup,
      @NonNull RadioButton rbtCalidadAlta, @NonNull RadioButton rbtCalidadBaja,
      @NonNull RadioButton rbtCalidadMedia, @NonNull RadioGroup storageGroup,
      @NonNull LinearLayout tabElementos, @NonNull LinearLayout tabStorages,
      @NonNull FrameLayout tabcontent, @NonNull TabWidget tabs, @NonNull TabHost tabsContainer,
      @NonNull GenericToolbarBinding toolbar, @NonNull TextView txtPoorPhone,
      @NonNull TextView txtQuality, @NonNull TextView txtStorage) {
    // All fields are final and set once here; the binding never refreshes them if the hierarchy
    // changes later.
    this.rootView = rootView;
    this.adViewBorder = adViewBorder;
    this.cantidadDescargados = cantidadDescargados;
    this.downloadsList = downloadsList;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.percentajeCompleted = percentajeCompleted;
    this.progressBar = progressBar;
    this.qualityGroup = qualityGroup;
    this.rbtCalidadAlta = rbtCalidadAlta;
    this.rbtCalidadBaja = rbtCalidadBaja;
    this.rbtCalidadMedia = rbtCalidadMedia;
    this.storageGroup = storageGroup;
    this.tabElementos = tabElementos;
    this.tabStorages = tabStorages;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
    this.tabsContainer = tabsContainer;
    this.toolbar = toolbar;
    this.txtPoorPhone = txtPoorPhone;
    this.txtQuality = txtQuality;
    this.txtStorage = txtStorage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps the parent's layout parameters
    // while letting bind run on the root alone; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.downloads_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadsViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before the lookup, so on a break the variable still holds the id
    // that failed.
    missingId: {
      id = R.id.adViewBorder;
      RelativeLayout adViewBorder = rootView.findViewById(id);
      if (adViewBorder == null) {
        break missingId;
      }

      id = R.id.cantidadDescargados;
      TextView cantidadDescargados = rootView.findViewById(id);
      if (cantidadDescargados == null) {
        break missingId;
      }

      id = R.id.downloadsList;
      CustomRecyclerView downloadsList = rootView.findViewById(id);
      if (downloadsList == null) {
        break missingId;
      }

      id = R.id.footer_include;
      View footerInclude = rootView.findViewById(id);
      if (footerInclude == null) {
        break missingId;
      }
      // The included view is checked for null first, and then its own binding validates the
      // include's children.
      FooterLayoutBinding binding_footerInclude = FooterLayoutBinding.bind(footerInclude);

      id = R.id.footerProgressBarHolder;
      FrameLayout footerProgressBarHolder = rootView.findViewById(id);
      if (footerProgressBarHolder == null) {
        break missingId;
      }

      id = R.id.percentajeCompleted;
      TextView percentajeCompleted = rootView.findViewById(id);
      if (percentajeCompleted == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.qualityGroup;
      RadioGroup qualityGroup = rootView.findViewById(id);
      if (qualityGroup == null) {
        break missingId;
      }

      id = R.id.rbtCalidadAlta;
      RadioButton rbtCalidadAlta = rootView.findViewById(id);
      if (rbtCalidadAlta == null) {
        break missingId;
      }

      id = R.id.rbtCalidadBaja;
      RadioButton rbtCalidadBaja = rootView.findViewById(id);
      if (rbtCalidadBaja == null) {
        break missingId;
      }

      id = R.id.rbtCalidadMedia;
      RadioButton rbtCalidadMedia = rootView.findViewById(id);
      if (rbtCalidadMedia == null) {
        break missingId;
      }

      id = R.id.storageGroup;
      RadioGroup storageGroup = rootView.findViewById(id);
      if (storageGroup == null) {
        break missingId;
      }

      id = R.id.tabElementos;
      LinearLayout tabElementos = rootView.findViewById(id);
      if (tabElementos == null) {
        break missingId;
      }

      id = R.id.tabStorages;
      LinearLayout tabStorages = rootView.findViewById(id);
      if (tabStorages == null) {
        break missingId;
      }

      // android.R.id rather than the app's R.id, so the layout must use the framework ids for
      // these two views.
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

      // A missing toolbar include stops binding just like any other required view.
      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      GenericToolbarBinding binding_toolbar = GenericToolbarBinding.bind(toolbar);

      id = R.id.txtPoorPhone;
      TextView txtPoorPhone = rootView.findViewById(id);
      if (txtPoorPhone == null) {
        break missingId;
      }

      id = R.id.txtQuality;
      TextView txtQuality = rootView.findViewById(id);
      if (txtQuality == null) {
        break missingId;
      }

      id = R.id.txtStorage;
      TextView txtStorage = rootView.findViewById(id);
      if (txtStorage == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout whose root is another type fails with
      // ClassCastException.
      return new DownloadsViewBinding((RelativeLayout) rootView, adViewBorder,
          cantidadDescargados, downloadsList, binding_footerInclude, footerProgressBarHolder,
          percentajeCompleted, progressBar, qualityGroup, rbtCalidadAlta, rbtCalidadBaja,
          rbtCalidadMedia, storageGroup, tabElementos, tabStorages, tabcontent, tabs, tabsContainer,
          binding_toolbar, txtPoorPhone, txtQuality, txtStorage);
    }
    // getResourceName returns the package:type/entry form, so a missing txtStorage gives "Missing
    // required view with ID: org.velvovia.himnarioutilities:id/txtStorage".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
