/*
 * Resolves Android resources for the current site: names are looked up with a site-id suffix
 * before the plain name, theme attributes are resolved to resource IDs, and strings are read with
 * domain placeholders filled in. The application singleton supplies the Resources and package
 * name, and AppSession's brand config supplies the site id and domain, so both must be set up
 * before any method runs. The nested StyleResources, ColorThemeResources and DrawableResources
 * classes only wrap getResourceId or resolveThemeAttr with fixed names and attributes.
 */
package com.pm.android.ui;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.config.AppSession;

/**
 * This class provides a single location for accessing resources.
 */
public class ResourceHelper {

	// Looks up the site specific resource ("name_siteId") first and falls back to the plain name
	private static int getResourceId(String resourceName, String resourceType) {
		
		Resources resources = PeopleMediaApplication.getInstance().getBaseContext().getResources();

        int resourceId = 0;
        String packageName = PeopleMediaApplication.getInstance().getBaseContext().getPackageName();
        int siteId = AppSession.getInstance().getConfiguration().getBrandConfig().getSiteId();

        // With resourceName "AppTheme" and siteId 12 this first asks for "AppTheme_12"; a site id
        // of zero or less skips the suffixed lookup entirely.
        if(siteId > 0) {
            resourceId = resources.getIdentifier(String.format("%s_%s", resourceName, siteId), resourceType, packageName);
        }
        
        // getIdentifier returns 0 when nothing matches, so 0 means the suffixed name was not found
        // or not tried; if the plain name is also missing, 0 is returned to the caller.
        if(resourceId == 0) {
        	resourceId = resources.getIdentifier(resourceName, resourceType, packageName);
        }
        
        return resourceId;
	}
	
	/**
	 * Returns the resource ID that the theme attribute attr points to, read from index 0 because
	 * only one attribute is requested; the base style is tried first, then the app theme style,
	 * and 0 comes back if neither sets it.
	 */
	private static int resolveThemeAttr(int attr) {
		
		int baseStyle = StyleResources.getBaseAppThemeStyle();
		int styleResId = StyleResources.getAppThemeStyle();
		
		TypedArray typedArray = PeopleMediaApplication.getInstance().getTheme().obtainStyledAttributes(
				baseStyle,
				new int[] { attr }
				);
		int resourceId = typedArray.getResourceId(0, 0);
		
		if (resourceId == 0)
		{
			// The first TypedArray must be released before the variable is reassigned, otherwise
			// it would never be recycled; the recycle after this block releases whichever array is
			// current.
			typedArray.recycle();
			typedArray = PeopleMediaApplication.getInstance().getTheme().obtainStyledAttributes(
					styleResId,
					new int[] { attr }
					);
			
			resourceId = typedArray.getResourceId(0, 0);
		}
		typedArray.recycle();
		
		return resourceId;
	}
	
	/* Responsible for returning strings from XML */
	
	public static String getStringById(int stringResId)
    {
        Resources resources = PeopleMediaApplication.getInstance().getBaseContext().getResources();

        return replaceDomainPlaceholders(resources.getString(stringResId));
    }

    public static String getStringByName(String stringResourceName)
    {
        int stringResourceId = ResourceHelper.getResourceId(stringResourceName, "string");

        // A missing name gives 0 from getResourceId, and getString would throw for that ID, so
        // null is returned instead.
        if(stringResourceId > 0)
        {
            return ResourceHelper.getStringById(stringResourceId);
        }
        else
        {
            return null;
        }
    }
    
    public static String replaceDomainPlaceholders(String orig)
    {
        String shorterDomain = AppSession.getInstance().getConfiguration().getBrandConfig().getDomain();

        // Both placeholder tokens are replaced with the brand domain; orig must not be null, since
        // replace is called on it directly.
        return orig.replace("%%SITEGLOBAL_BASEDOMAIN%%", AppSession.getInstance().getConfiguration().getBrandConfig().getDomain()).replace("%%SITEGLOBAL_DOMAIN%%", shorterDomain);
    }
    
    public static GradientDrawable createRoundedDrawable(int colorId) {
    	
    	Resources resources = PeopleMediaApplication.getInstance().getBaseContext().getResources();
    	
		GradientDrawable drawable = new GradientDrawable();
		// colorId is a color resource ID, not a color value; the radius and the 20-pixel
		// transparent stroke are in pixels, so the stroke pads the shape with an invisible border.
		drawable.setColor(resources.getColor(colorId));
		drawable.setCornerRadius(7f);
		drawable.setStroke(20, resources.getColor(android.R.color.transparent));

		return drawable;
    }
    
    /* Responsible for returning resource IDs */

    public static class StyleResources {
    	public static int getAppThemeStyle() {
    		return getResourceId("AppTheme", "style");
    	}
    	
    	public static int getBaseAppThemeStyle() {
    		return getResourceId("AppTheme", "style");
    	}
    }
    
    /**
     * Each getter returns the resource ID referenced by a theme attribute, not a resolved color
     * value, so callers still need to load the color from that ID; 0 means the attribute is unset.
     */
    public static class ColorThemeResources {
    	public static int getCtaPrimaryColor() {
    		return ResourceHelper.resolveThemeAttr(R.attr.color_theme_cta_primary);
    	}
    	
    	public static int getCtaAccentColor() {
    		return ResourceHelper.resolveThemeAttr(R.attr.color_theme_cta_accent);
    	}
    	
    	public static int getCtaActionColor() {
    		return ResourceHelper.resolveThemeAttr(R.attr.color_theme_cta_action);
    	}
    	
    	public static int getCtaDisabledColor() {
    		return ResourceHelper.resolveThemeAttr(R.attr.color_theme_cta_disabled);
    	}
    	
    	public static int getAlertColor() {
    		return ResourceHelper.resolveThemeAttr(R.attr.color_theme_alert);
    	}
    	
    	public static int getLightGreyColor() {
    		return ResourceHelper.resolveThemeAttr(R.attr.color_theme_light_grey);
    	}
    	
    	public static int getGreenColor() {
    		return ResourceHelper.resolveThemeAttr(R.attr.color_theme_green);
    	}
    	
    	public static int getBlackColor() {
    		return ResourceHelper.resolveThemeAttr(R.attr.color_theme_black);
    	}
    	
    	public static int getBackgroundElementOpacity() {
    		return ResourceHelper.resolveThemeAttr(R.attr.color_theme_background_element_opacity);
    	}
    } 
   
	public static class DrawableResources {
		public static int getActionBarLogoId() {
			// The logo goes through the name lookup, so a drawable named with the site-id suffix
			// overrides the plain one.
			return ResourceHelper.getResourceId("app_actionbar_logo", "drawable");
		}
		
		public static int getCollageBackgroundId() {
			return ResourceHelper.resolveThemeAttr(R.attr.drawable_theme_collage_background);
		}
	}
}
