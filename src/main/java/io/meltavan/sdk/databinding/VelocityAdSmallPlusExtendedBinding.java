/*
 * Binds the views of one inflated ad layout to typed final fields, so callers reach them without
 * repeated lookups. The static inflate method is the only way to build an instance. It inflates
 * the layout and adds it to the given container. It then finds each required child by id and hands
 * every reference to the private constructor. The root is exposed through getRoot and also as
 * contentRoot, and both hold the same LinearLayout. A missing child aborts with
 * NullPointerException, and a child of a different widget class fails its cast with
 * ClassCastException.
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

/**
 * velocity_ad_small_plus_extended 布局的视图绑定
 * XML: velocity_ad_small_plus_extended.xml
 */
public final class VelocityAdSmallPlusExtendedBinding implements ViewBinding {

    /**
     * The inflated layout root, which getRoot returns; it is the very same object as contentRoot.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final FrameLayout badgeContainer;
    
    @NonNull
    public final TextView badgeText;
    
    @NonNull
    public final LinearLayout brandColumn;
    
    @NonNull
    public final ImageView brandIcon;
    
    @NonNull
    public final TextView brandNameBadge;
    
    @NonNull
    public final TextView brandNameCol;
    
    @NonNull
    public final TextView brandNameRow;
    
    @NonNull
    public final LinearLayout brandRow;
    
    @NonNull
    public final TextView brandSeparatorRow;
    
    @NonNull
    public final ImageView chevron;
    
    @NonNull
    public final TextView ctaButton;
    
    @NonNull
    public final FrameLayout ctaContainer;
    
    @NonNull
    public final TextView description;
    
    @NonNull
    public final ImageView mainImage;
    
    /**
     * Not found by id: inflate casts the inflated root itself to fill this, so it always equals
     * rootLayout.
     */
    @NonNull
    public final LinearLayout contentRoot;
    
    /**
     * Typed as plain View, so the layout may put any view class under this id without breaking the
     * binding.
     */
    @NonNull
    public final View spacer;
    
    @NonNull
    public final TextView sponsoredLabelCol;
    
    @NonNull
    public final TextView sponsoredLabelRow;
    
    @NonNull
    public final TextView titleBottom;
    
    @NonNull
    public final TextView titleTop;

    /**
     * Private so that instances come only from inflate; it stores each reference unchanged and
     * checks nothing itself, relying on inflate having already rejected every null.
     */
    private VelocityAdSmallPlusExtendedBinding(@NonNull LinearLayout rootLayout,
            @NonNull FrameLayout badgeContainer,
            @NonNull TextView badgeText,
            @NonNull LinearLayout brandColumn,
            @NonNull ImageView brandIcon,
            @NonNull TextView brandNameBadge,
            @NonNull TextView brandNameCol,
            @NonNull TextView brandNameRow,
            @NonNull LinearLayout brandRow,
            @NonNull TextView brandSeparatorRow,
            @NonNull ImageView chevron,
            @NonNull TextView ctaButton,
            @NonNull FrameLayout ctaContainer,
            @NonNull TextView description,
            @NonNull ImageView mainImage,
            @NonNull LinearLayout contentRoot,
            @NonNull View spacer,
            @NonNull TextView sponsoredLabelCol,
            @NonNull TextView sponsoredLabelRow,
            @NonNull TextView titleBottom,
            @NonNull TextView titleTop) {
        // Assignments only; because the fields are final, each reference stays fixed for the life
        // of the binding.
        this.rootLayout = rootLayout;
        this.badgeContainer = badgeContainer;
        this.badgeText = badgeText;
        this.brandColumn = brandColumn;
        this.brandIcon = brandIcon;
        this.brandNameBadge = brandNameBadge;
        this.brandNameCol = brandNameCol;
        this.brandNameRow = brandNameRow;
        this.brandRow = brandRow;
        this.brandSeparatorRow = brandSeparatorRow;
        this.chevron = chevron;
        this.ctaButton = ctaButton;
        this.ctaContainer = ctaContainer;
        this.description = description;
        this.mainImage = mainImage;
        this.contentRoot = contentRoot;
        this.spacer = spacer;
        this.sponsoredLabelCol = sponsoredLabelCol;
        this.sponsoredLabelRow = sponsoredLabelRow;
        this.titleBottom = titleBottom;
        this.titleTop = titleTop;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the inflated layout, not the container that was passed to inflate.
        return rootLayout;
    }

    /**
     * Builds the binding with container as parent. The view is added to container before any
     * lookup runs, so if a required child is missing the exception comes after the layout is
     * already attached and no binding is returned.
     */
    @NonNull
    public static VelocityAdSmallPlusExtendedBinding inflate(
            @NonNull LayoutInflater inflater, @NonNull FrameLayout container) {
        // attachToRoot is false, so this returns the layout's own root rather than container,
        // while container still serves as the parent for resolving the root's layout parameters.
        View view = inflater.inflate(R.layout.velocity_ad_small_plus_extended, container, false);
        // Attaching happens here explicitly and exactly once, since the inflate call above did not
        // attach.
        container.addView(view);

        // Reused for every lookup so that each failure message reports the resource name of the id
        // that was just assigned.
        int id;
        
        id = R.id.velocity_ad_badge_container;
        // findChildViewById searches the descendants of view, not view itself; the cast assumes
        // the layout declares a FrameLayout under this id.
        FrameLayout badgeContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (badgeContainer == null) {
            // Every child looked up in this method is required: a null result stops inflation with
            // the id's full resource name, for example the name of velocity_ad_badge_container
            // when that view is absent.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_badge_text;
        TextView badgeText = (TextView) ViewBindings.findChildViewById(view, id);
        if (badgeText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_brand_column;
        LinearLayout brandColumn = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (brandColumn == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_brand_icon;
        ImageView brandIcon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (brandIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_brand_name_badge;
        TextView brandNameBadge = (TextView) ViewBindings.findChildViewById(view, id);
        if (brandNameBadge == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_brand_name_col;
        TextView brandNameCol = (TextView) ViewBindings.findChildViewById(view, id);
        if (brandNameCol == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_brand_name_row;
        TextView brandNameRow = (TextView) ViewBindings.findChildViewById(view, id);
        if (brandNameRow == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_brand_row;
        LinearLayout brandRow = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (brandRow == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_brand_separator_row;
        TextView brandSeparatorRow = (TextView) ViewBindings.findChildViewById(view, id);
        if (brandSeparatorRow == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_chevron;
        ImageView chevron = (ImageView) ViewBindings.findChildViewById(view, id);
        if (chevron == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_cta_button;
        TextView ctaButton = (TextView) ViewBindings.findChildViewById(view, id);
        if (ctaButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_cta_container;
        FrameLayout ctaContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (ctaContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_description;
        TextView description = (TextView) ViewBindings.findChildViewById(view, id);
        if (description == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_main_image;
        ImageView mainImage = (ImageView) ViewBindings.findChildViewById(view, id);
        if (mainImage == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // The root needs no lookup; the layout's top element is cast directly, so the layout must
        // start with a LinearLayout or this throws ClassCastException.
        LinearLayout contentRoot = (LinearLayout) view;

        id = R.id.velocity_ad_spacer;
        // No cast here, matching the field's View type.
        View spacer = ViewBindings.findChildViewById(view, id);
        if (spacer == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_sponsored_label_col;
        TextView sponsoredLabelCol = (TextView) ViewBindings.findChildViewById(view, id);
        if (sponsoredLabelCol == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_sponsored_label_row;
        TextView sponsoredLabelRow = (TextView) ViewBindings.findChildViewById(view, id);
        if (sponsoredLabelRow == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_title_bottom;
        TextView titleBottom = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleBottom == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.velocity_ad_title_top;
        TextView titleTop = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleTop == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // view goes in twice, as rootLayout and again as contentRoot. Arguments must follow the
        // constructor's parameter order exactly, because many share a type and a swap would still
        // compile.
        return new VelocityAdSmallPlusExtendedBinding((LinearLayout) view,
                badgeContainer,
                badgeText,
                brandColumn,
                brandIcon,
                brandNameBadge,
                brandNameCol,
                brandNameRow,
                brandRow,
                brandSeparatorRow,
                chevron,
                ctaButton,
                ctaContainer,
                description,
                mainImage,
                contentRoot,
                spacer,
                sponsoredLabelCol,
                sponsoredLabelRow,
                titleBottom,
                titleTop);
    }
}
