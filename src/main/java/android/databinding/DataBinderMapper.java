/*
 * Resolves layouts, root tags and variable ids for data binding across the twenty layouts listed
 * here. The static block fills LAYOUT_IDS once, so getLayoutId can turn a root tag into a layout
 * id. getDataBinder turns that id into a binding by calling the matching binding class's static
 * bind. convertBrIdToString reads names from an array indexed by the BR ids. A new layout needs
 * both an addLayout line and a branch in getDataBinder, or one of the two lookups misses it.
 */
package android.databinding;

import android.view.View;

import com.peoplemedia.ldsplanet.BR;
import com.peoplemedia.ldsplanet.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The mapper a data-binding build generates: DataBindingUtil asks it for the binding class of a
 * layout, for the layout of a root tag ("layout/name_0") and for the name of a variable id.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 21;

    /**
     * Maps each root tag to its layout id. It is filled only by the static block below and is not
     * changed afterwards.
     */
    private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();

    static {
        // Each call registers one layout under its tag; the branches of getDataBinder cover the
        // same twenty layouts.
        addLayout("banner_ad", R.layout.banner_ad);
        addLayout("banner_cross_sell", R.layout.banner_cross_sell);
        addLayout("banner_message_highlight", R.layout.banner_message_highlight);
        addLayout("banner_mrc", R.layout.banner_mrc);
        addLayout("banner_photo_prompt", R.layout.banner_photo_prompt);
        addLayout("banner_profile_highlight", R.layout.banner_profile_highlight);
        addLayout("banner_promo", R.layout.banner_promo);
        addLayout("banner_upgrade", R.layout.banner_upgrade);
        addLayout("fragment_home", R.layout.fragment_home);
        addLayout("fragment_profile", R.layout.fragment_profile);
        addLayout("fragment_profile_redesign", R.layout.fragment_profile_redesign);
        addLayout("fragment_search", R.layout.fragment_search);
        addLayout("home_ad", R.layout.home_ad);
        addLayout("home_list", R.layout.home_list);
        addLayout("item_new_member_card", R.layout.item_new_member_card);
        addLayout("item_search", R.layout.item_search);
        addLayout("item_search_card", R.layout.item_search_card);
        addLayout("profile_unavailable", R.layout.profile_unavailable);
        addLayout("profile_unavailable_redesign", R.layout.profile_unavailable_redesign);
        addLayout("swipe_card", R.layout.swipe_card);
    }

    private static void addLayout(String name, int layoutId) {
        // Builds the key as "layout/" + name + "_0", so "swipe_card" is stored under
        // "layout/swipe_card_0".
        LAYOUT_IDS.put("layout/" + name + "_0", layoutId);
    }

    public DataBinderMapper() {
    }

    /**
     * Tests the id against each layout constant in turn and binds the view with that layout's
     * binding class and the given component.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.banner_ad) {
            return com.pm.databinding.BannerAdBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.banner_cross_sell) {
            return com.pm.databinding.BannerCrossSellBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.banner_message_highlight) {
            return com.pm.databinding.BannerMessageHighlightBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.banner_mrc) {
            return com.pm.databinding.BannerMrcBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.banner_photo_prompt) {
            return com.pm.databinding.BannerPhotoPromptBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.banner_profile_highlight) {
            return com.pm.databinding.BannerProfileHighlightBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.banner_promo) {
            return com.pm.databinding.BannerPromoBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.banner_upgrade) {
            return com.pm.databinding.BannerUpgradeBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_home) {
            return com.pm.databinding.FragmentHomeBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_profile) {
            return com.pm.databinding.FragmentProfileBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_profile_redesign) {
            // The binding class names do not always follow the layout names:
            // fragment_profile_redesign binds ProfileRedesignBinding and fragment_search binds
            // SearchBinding.
            return com.pm.databinding.ProfileRedesignBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.fragment_search) {
            return com.pm.databinding.SearchBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.home_ad) {
            return com.pm.databinding.HomeAdBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.home_list) {
            return com.pm.databinding.HomeListBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_new_member_card) {
            return com.pm.databinding.NewMemberCardBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_search) {
            return com.pm.databinding.SearchItemBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_search_card) {
            return com.pm.databinding.SearchCardBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.profile_unavailable) {
            return com.pm.databinding.ProfileUnavailableBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.profile_unavailable_redesign) {
            return com.pm.databinding.ProfileUnavailableRedesignBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.swipe_card) {
            return com.pm.databinding.SwipeCardBinding.bind(view, bindingComponent);
        }
        // A layout id outside the twenty listed gets no binding.
        return null;
    }

    /** No layout of the app has a merge root, so no binding spans several root views. */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Gives 0 for a null or unknown tag; for example, "layout/home_list_0" gives
     * R.layout.home_list and "layout/home_list_1" gives 0.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LAYOUT_IDS.get(tag);
        // The null check keeps a missing key from being unboxed.
        return layoutId == null ? 0 : layoutId;
    }

    String convertBrIdToString(int id) {
        // Ids outside the array, such as -1 or 9, give null, and so does any index inside it that
        // the lookup never fills.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /**
     * Holder class: the JVM builds the name array the first time convertBrIdToString reads it, not
     * when the mapper loads.
     */
    private static class InnerBrLookup {
        /**
         * The length assumes listType (8) is the largest BR id, giving indices 0 to 8; index 4 has
         * no BR field and stays null.
         */
        static final String[] sKeys = new String[BR.listType + 1];

        static {
            sKeys[BR._all] = "_all";
            sKeys[BR.selected] = "selected";
            sKeys[BR.handler] = "handler";
            sKeys[BR.sortType] = "sortType";
            sKeys[BR.titleText] = "titleText";
            sKeys[BR.viewState] = "viewState";
            sKeys[BR.item] = "item";
            sKeys[BR.listType] = "listType";
        }
    }
}
