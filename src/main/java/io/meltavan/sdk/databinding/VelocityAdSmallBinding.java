/*
 * Binds the small ad layout. inflate creates the root against the caller's FrameLayout, attaches
 * it and calls bind. bind checks nine child ids in order and builds the holder only after all of
 * them resolve; the first absent id ends binding with an exception that names it. Fields are final
 * and set once in the constructor, so the holder is a fixed set of references into the attached
 * view tree.
 */
package io.meltavan.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltavan.sdk.R;

public final class VelocityAdSmallBinding implements ViewBinding {
  /**
   * Also stored as rootContainer; the two fields hold one LinearLayout, taken from the inflated
   * root by a cast.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView brandIcon;

  @NonNull
  public final TextView brandName;

  @NonNull
  public final TextView brandSeparator;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView ctaButton;

  @NonNull
  public final FrameLayout ctaContainer;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView sponsoredLabel;

  /**
   * Private; reached only from bind after every lookup has returned a view, so each stored field
   * is non-null.
   */
  private VelocityAdSmallBinding(@NonNull LinearLayout rootView, @NonNull ImageView brandIcon,
      @NonNull TextView brandName, @NonNull LinearLayout brandRow,
      @NonNull TextView brandSeparator, @NonNull ImageView chevron, @NonNull TextView ctaButton,
      @NonNull FrameLayout ctaContainer, @NonNull TextView description,
      @NonNull LinearLayout rootContainer, @NonNull TextView sponsoredLabel) {
    this.rootView = rootView;
    this.brandIcon = brandIcon;
    this.brandName = brandName;
    this.brandSeparator = brandSeparator;
    this.chevron = chevron;
    this.ctaButton = ctaButton;
    this.ctaContainer = ctaContainer;
    this.description = description;
    this.rootContainer = rootContainer;
    this.sponsoredLabel = sponsoredLabel;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // The returned root already has the inflate parent as its parent; adding it elsewhere first
    // requires removing it.
    return rootView;
  }

  @NonNull
  public static VelocityAdSmallBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull FrameLayout parent) {
    // attachToRoot is false so the parent only shapes the root's layout params here; the attach
    // itself is the addView that follows.
    View root = inflater.inflate(R.layout.velocity_ad_small, parent, false);
      // Adds the root as the last child of the parent; the container is not cleared, so earlier
      // children stay in place.
      parent.addView(root);
    // bind runs after the attach, so on a missing view the exception leaves the root already added
    // to the parent.
    return bind(root);
  }

  @NonNull
  private static VelocityAdSmallBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Checks run in alphabetical order and stop at the first null: if both the brand icon and
      // the sponsored label were missing, only the brand icon id is reported.
      id = R.id.velocity_ad_brand_icon;
      ImageView brandIcon = ViewBindings.findChildViewById(rootView, id);
      if (brandIcon == null) {
        break missingId;
      }

      id = R.id.velocity_ad_brand_name;
      TextView brandName = ViewBindings.findChildViewById(rootView, id);
      if (brandName == null) {
        break missingId;
      }

      id = R.id.velocity_ad_brand_row;
      LinearLayout brandRow = ViewBindings.findChildViewById(rootView, id);
      if (brandRow == null) {
        break missingId;
      }

      id = R.id.velocity_ad_brand_separator;
      TextView brandSeparator = ViewBindings.findChildViewById(rootView, id);
      if (brandSeparator == null) {
        break missingId;
      }

      id = R.id.velocity_ad_chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.velocity_ad_cta_button;
      TextView ctaButton = ViewBindings.findChildViewById(rootView, id);
      if (ctaButton == null) {
        break missingId;
      }

      id = R.id.velocity_ad_cta_container;
      FrameLayout ctaContainer = ViewBindings.findChildViewById(rootView, id);
      if (ctaContainer == null) {
        break missingId;
      }

      id = R.id.velocity_ad_description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException, after eight
      // lookups have passed and before the sponsored label is checked.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.velocity_ad_sponsored_label;
      TextView sponsoredLabel = ViewBindings.findChildViewById(rootView, id);
      if (sponsoredLabel == null) {
        break missingId;
      }

      // Reachable only when all nine lookups succeeded; the root is cast again and handed over
      // alongside rootContainer.
      return new VelocityAdSmallBinding((LinearLayout) rootView, brandIcon, brandName, brandRow,
          brandSeparator, chevron, ctaButton, ctaContainer, description, rootContainer,
          sponsoredLabel);
    }
    // id still holds the lookup that broke out; getResourceName gives its package:type/entry name,
    // e.g. ending in id/velocity_ad_sponsored_label.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a holder with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
