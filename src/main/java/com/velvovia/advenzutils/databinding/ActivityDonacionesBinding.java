/*
 * Binds the views of the activity_donaciones layout into public final fields. The layout is a
 * RelativeLayout root holding a TabHost with its TabWidget and content FrameLayout, a user id
 * EditText, buttons, status TextViews and a series of CardView and LinearLayout sections. inflate
 * builds the tree from the layout resource and calls bind, and bind can also be called on a tree
 * inflated elsewhere. bind looks up every required view by id in a fixed order and hands them to
 * the private constructor. It throws a NullPointerException naming the first id it cannot find.
 * The footer and toolbar includes are stored as their own binding objects.
 */
package com.velvovia.advenzutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.velvovia.advenzutils.R;

public final class ActivityDonacionesBinding implements ViewBinding {
  /**
   * Root of the bound tree; activityDonaciones holds the same object, because bind casts rootView
   * for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout activeDonationInformation;

  /**
   * Not found by id: bind sets it to rootView itself, so it is identical to what getRoot returns.
   */
  @NonNull
  public final RelativeLayout activityDonaciones;

  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final CardView velvoviaDataContainer;

  @NonNull
  public final Button bttCheckSubscription;

  @NonNull
  public final Button bttReplaceUserId;

  @NonNull
  public final Button bttResetDonation;

  @NonNull
  public final CardView cancelarDonacionContainer;

  @NonNull
  public final CardView comoFuncionaContainer;

  @NonNull
  public final CardView donacionesMensualesContainer;

  @NonNull
  public final CardView donaionesUnicasContainer;

  @NonNull
  public final EditText editUserId;

  @NonNull
  public final CardView enQueSeUsaContainer;

  /**
   * Binding object built from the included footer view; the footer's children are reached through
   * this object.
   */
  @NonNull
  public final FooterLayoutBinding footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  @NonNull
  public final CardView globalInfoContainer;

  @NonNull
  public final LinearLayout globalInformation;

  @NonNull
  public final TextView identifier;

  @NonNull
  public final CardView informacionImportanteContainer;

  @NonNull
  public final LinearLayout monthlyDonationsContainer;

  @NonNull
  public final CardView porQueDonarContainer;

  @NonNull
  public final CardView revisarDonacionContainer;

  @NonNull
  public final ScrollView scrollAdmin;

  @NonNull
  public final ScrollView scrollDonations;

  @NonNull
  public final ScrollView scrollInformation;

  @NonNull
  public final CardView solucionProblemasContainer;

  @NonNull
  public final LinearLayout tabAdmin;

  @NonNull
  public final LinearLayout tabDonations;

  @NonNull
  public final LinearLayout tabInformation;

  /**
   * Uses the framework id android.R.id.tabcontent rather than an app id. TabHost.setup finds its
   * content FrameLayout by this id, so the layout must keep it for both this lookup and the tab
   * host to work.
   */
  @NonNull
  public final FrameLayout tabcontent;

  /**
   * Likewise android.R.id.tabs is the framework id TabHost.setup requires for its TabWidget.
   */
  @NonNull
  public final TabWidget tabs;

  /**
   * The TabHost containing tabs and tabcontent; bind only stores it and calls nothing on it, so
   * setting up the host and adding tabs is left to the code that uses this binding.
   */
  @NonNull
  public final TabHost tabsContainer;

  /**
   * Like footerInclude, stored as the binding returned by GenericToolbarBinding.bind rather than
   * as the raw view.
   */
  @NonNull
  public final GenericToolbarBinding toolbar;

  @NonNull
  public final TextView txtCheck;

  @NonNull
  public final TextView txtLog;

  @NonNull
  public final LinearLayout uniqueDonationsContainer;

  @NonNull
  public final CardView userIdContainer;

  /**
   * Arguments are positional and many share a type (twelve CardViews, seven LinearLayouts, three
   * each of ScrollView, Button, TextView and RelativeLayout, two FrameLayouts). The call in bind
   * must therefore list them in exactly this order; a swap still compiles and binds a field to the
   * wrong view.
   */
  private ActivityDonacionesBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout activeDonationInformation,
      @NonNull RelativeLayout activityDonaciones, @NonNull RelativeLayout adViewBorder,
      @NonNull CardView velvoviaDataContainer, @NonNull Button bttCheckSubscription,
      @NonNull Button bttReplaceUserId, @NonNull Button bttResetDonation,
      @NonNull CardView cancelarDonacionContainer, @NonNull CardView comoFuncionaContainer,
      @NonNull CardView donacionesMensualesContainer, @NonNull CardView donaionesUnicasContainer,
      @NonNull EditText editUserId, @NonNull CardView enQueSeUsaContainer,
      @NonNull FooterLayoutBinding footerInclude, @NonNull FrameLayout footerProgressBarHolder,
      @NonNull CardView globalInfoContainer, @NonNull LinearLayout globalInformation,
      @NonNull TextView identifier, @NonNull CardView informacionImportanteContainer,
      @NonNull LinearLayout monthlyDonationsContainer, @NonNull CardView porQueDonarContainer,
      @NonNull CardView revisarDonacionContainer, @NonNull ScrollView scrollAdmin,
      @NonNull ScrollView scrollDonations, @NonNull ScrollView scrollInformation,
      @NonNull CardView solucionProblemasContainer, @NonNull LinearLayout tabAdmin,
      @NonNull LinearLayout tabDonations, @NonNull LinearLayout tabInformation,
      @NonNull FrameLayout tabcontent, @NonNull TabWidget tabs, @NonNull TabHost tabsContainer,
      @NonNull GenericToolbarBinding toolbar, @NonNull TextView txtCheck, @NonNull TextView txtLog,
      @NonNull LinearLayout uniqueDonationsContainer, @NonNull CardView userIdContainer) {
    this.rootView = rootView;
    this.activeDonationInformation = activeDonationInformation;
    this.activityDonaciones = activityDonaciones;
    this.adViewBorder = adViewBorder;
    this.velvoviaDataContainer = velvoviaDataContainer;
    this.bttCheckSubscription = bttCheckSubscription;
    this.bttReplaceUserId = bttReplaceUserId;
    this.bttResetDonation = bttResetDonation;
    this.cancelarDonacionContainer = cancelarDonacionContainer;
    this.comoFuncionaContainer = comoFuncionaContainer;
    this.donacionesMensualesContainer = donacionesMensualesContainer;
    this.donaionesUnicasContainer = donaionesUnicasContainer;
    this.editUserId = editUserId;
    this.enQueSeUsaContainer = enQueSeUsaContainer;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.globalInfoContainer = globalInfoContainer;
    this.globalInformation = globalInformation;
    this.identifier = identifier;
    this.informacionImportanteContainer = informacionImportanteContainer;
    this.monthlyDonationsContainer = monthlyDonationsContainer;
    this.porQueDonarContainer = porQueDonarContainer;
    this.revisarDonacionContainer = revisarDonacionContainer;
    this.scrollAdmin = scrollAdmin;
    this.scrollDonations = scrollDonations;
    this.scrollInformation = scrollInformation;
    this.solucionProblemasContainer = solucionProblemasContainer;
    this.tabAdmin = tabAdmin;
    this.tabDonations = tabDonations;
    this.tabInformation = tabInformation;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
    this.tabsContainer = tabsContainer;
    this.toolbar = toolbar;
    this.txtCheck = txtCheck;
    this.txtLog = txtLog;
    this.uniqueDonationsContainer = uniqueDonationsContainer;
    this.userIdContainer = userIdContainer;
  }

  /**
   * Narrows ViewBinding.getRoot's return type to RelativeLayout, so callers need no cast; it
   * returns the view given to bind without any lookup.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDonacionesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root has no layout params from a
    // container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDonacionesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always refused here; parent only supplies layout params. With attachToRoot
    // true the inflater would return parent instead of the layout's root, and bind would treat the
    // parent as the root.
    View root = inflater.inflate(R.layout.activity_donaciones, parent, false);
    // A true attachToParent needs a non-null parent, since the view is added to it here before
    // binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDonacionesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the constructor's parameter order, not the layout's tree order, so when
    // several views are missing the one reported is the first in this sequence.
    missingId: {
      // This check runs before the root cast below, so a missing activeDonationInformation is
      // reported as a NullPointerException even if the root is also not a RelativeLayout.
      id = R.id.activeDonationInformation;
      LinearLayout activeDonationInformation = rootView.findViewById(id);
      if (activeDonationInformation == null) {
        break missingId;
      }

      // No lookup is needed because the root is this view itself; the cast throws
      // ClassCastException if rootView is not a RelativeLayout.
      RelativeLayout activityDonaciones = (RelativeLayout) rootView;

      id = R.id.adViewBorder;
      RelativeLayout adViewBorder = rootView.findViewById(id);
      if (adViewBorder == null) {
        break missingId;
      }

      // Ids written with underscores, such as velvovia_data_container, are bound to camel-case
      // fields; the error message uses the resource spelling, not the field name.
      id = R.id.velvovia_data_container;
      CardView velvoviaDataContainer = rootView.findViewById(id);
      if (velvoviaDataContainer == null) {
        break missingId;
      }

      id = R.id.bttCheckSubscription;
      Button bttCheckSubscription = rootView.findViewById(id);
      if (bttCheckSubscription == null) {
        break missingId;
      }

      id = R.id.bttReplaceUserId;
      Button bttReplaceUserId = rootView.findViewById(id);
      if (bttReplaceUserId == null) {
        break missingId;
      }

      id = R.id.bttResetDonation;
      Button bttResetDonation = rootView.findViewById(id);
      if (bttResetDonation == null) {
        break missingId;
      }

      id = R.id.cancelar_donacion_container;
      CardView cancelarDonacionContainer = rootView.findViewById(id);
      if (cancelarDonacionContainer == null) {
        break missingId;
      }

      id = R.id.como_funciona_container;
      CardView comoFuncionaContainer = rootView.findViewById(id);
      if (comoFuncionaContainer == null) {
        break missingId;
      }

      id = R.id.donaciones_mensuales_container;
      CardView donacionesMensualesContainer = rootView.findViewById(id);
      if (donacionesMensualesContainer == null) {
        break missingId;
      }

      id = R.id.donaiones_unicas_container;
      CardView donaionesUnicasContainer = rootView.findViewById(id);
      if (donaionesUnicasContainer == null) {
        break missingId;
      }

      id = R.id.editUserId;
      EditText editUserId = rootView.findViewById(id);
      if (editUserId == null) {
        break missingId;
      }

      id = R.id.en_que_se_usa_container;
      CardView enQueSeUsaContainer = rootView.findViewById(id);
      if (enQueSeUsaContainer == null) {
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

      id = R.id.globalInfoContainer;
      CardView globalInfoContainer = rootView.findViewById(id);
      if (globalInfoContainer == null) {
        break missingId;
      }

      id = R.id.globalInformation;
      LinearLayout globalInformation = rootView.findViewById(id);
      if (globalInformation == null) {
        break missingId;
      }

      id = R.id.identifier;
      TextView identifier = rootView.findViewById(id);
      if (identifier == null) {
        break missingId;
      }

      id = R.id.informacion_importante_container;
      CardView informacionImportanteContainer = rootView.findViewById(id);
      if (informacionImportanteContainer == null) {
        break missingId;
      }

      id = R.id.monthly_donations_container;
      LinearLayout monthlyDonationsContainer = rootView.findViewById(id);
      if (monthlyDonationsContainer == null) {
        break missingId;
      }

      id = R.id.por_que_donar_container;
      CardView porQueDonarContainer = rootView.findViewById(id);
      if (porQueDonarContainer == null) {
        break missingId;
      }

      id = R.id.revisar_donacion_container;
      CardView revisarDonacionContainer = rootView.findViewById(id);
      if (revisarDonacionContainer == null) {
        break missingId;
      }

      id = R.id.scrollAdmin;
      ScrollView scrollAdmin = rootView.findViewById(id);
      if (scrollAdmin == null) {
        break missingId;
      }

      id = R.id.scrollDonations;
      ScrollView scrollDonations = rootView.findViewById(id);
      if (scrollDonations == null) {
        break missingId;
      }

      id = R.id.scrollInformation;
      ScrollView scrollInformation = rootView.findViewById(id);
      if (scrollInformation == null) {
        break missingId;
      }

      id = R.id.solucion_problemas_container;
      CardView solucionProblemasContainer = rootView.findViewById(id);
      if (solucionProblemasContainer == null) {
        break missingId;
      }

      id = R.id.tabAdmin;
      LinearLayout tabAdmin = rootView.findViewById(id);
      if (tabAdmin == null) {
        break missingId;
      }

      id = R.id.tabDonations;
      LinearLayout tabDonations = rootView.findViewById(id);
      if (tabDonations == null) {
        break missingId;
      }

      id = R.id.tabInformation;
      LinearLayout tabInformation = rootView.findViewById(id);
      if (tabInformation == null) {
        break missingId;
      }

      // Because this is a framework id, a failure here is reported under the android package, as
      // android:id/tabcontent, not under the app's package.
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

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // As with the footer, the toolbar include is wrapped in its own binding only once the null
      // check has passed.
      GenericToolbarBinding binding_toolbar = GenericToolbarBinding.bind(toolbar);

      id = R.id.txtCheck;
      TextView txtCheck = rootView.findViewById(id);
      if (txtCheck == null) {
        break missingId;
      }

      id = R.id.txtLog;
      TextView txtLog = rootView.findViewById(id);
      if (txtLog == null) {
        break missingId;
      }

      id = R.id.unique_donations_container;
      LinearLayout uniqueDonationsContainer = rootView.findViewById(id);
      if (uniqueDonationsContainer == null) {
        break missingId;
      }

      id = R.id.user_id_container;
      CardView userIdContainer = rootView.findViewById(id);
      if (userIdContainer == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as activityDonaciones, matching the
      // first two constructor parameters.
      return new ActivityDonacionesBinding((RelativeLayout) rootView, activeDonationInformation,
          activityDonaciones, adViewBorder, velvoviaDataContainer, bttCheckSubscription,
          bttReplaceUserId, bttResetDonation, cancelarDonacionContainer, comoFuncionaContainer,
          donacionesMensualesContainer, donaionesUnicasContainer, editUserId,
          enQueSeUsaContainer, binding_footerInclude, footerProgressBarHolder,
          globalInfoContainer, globalInformation, identifier, informacionImportanteContainer,
          monthlyDonationsContainer, porQueDonarContainer, revisarDonacionContainer, scrollAdmin,
          scrollDonations, scrollInformation, solucionProblemasContainer, tabAdmin, tabDonations,
          tabInformation, tabcontent, tabs, tabsContainer, binding_toolbar, txtCheck, txtLog,
          uniqueDonationsContainer, userIdContainer);
    }
    // id still holds the id that failed. For example, if txtLog is absent, every lookup before it
    // succeeded and the break leaves id = R.id.txtLog. The message reads "Missing required view
    // with ID: " followed by a name ending in id/txtLog, and the views after it are never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
