package com.pm.android.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.support.design.widget.NavigationView;
import android.support.v4.util.Pair;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.Iconify;
import com.peoplemedia.ldsplanet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IconNavigationView extends NavigationView {
	public IconNavigationView(Context context) {
		this(context, null);
	}

	public IconNavigationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IconNavigationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs,
				android.support.design.R.styleable.NavigationView, defStyle, R.style.Widget_Design_NavigationView);
		// The menu resource, read by its styleable index. (A fixed index 9 read another attribute
		// in this build's resource order, so the icons were never applied.)
		if (a.hasValue(android.support.design.R.styleable.NavigationView_menu)) {
			int resId = a.getResourceId(android.support.design.R.styleable.NavigationView_menu, 0);

			// override the menu icons
			applyMenuIcons(resId);
		}

		a.recycle();
	}

	/**
	 * Re-reads the menu XML that the base view has already inflated, so that items can get
	 * icon-font drawables in place of their declared icons. Parser errors are rethrown as
	 * InflateException, and the parser is closed on every path.
	 */
	private void applyMenuIcons(int menuResId) {
		XmlResourceParser parser = null;
		try {
			parser = getContext().getResources().getLayout(menuResId);
			AttributeSet attrs = Xml.asAttributeSet(parser);

			Map<Integer, Integer> map = parseIconMap(parser, attrs);
			//then go through and actually apply the icons from the map

			Menu menu = getMenu();

			Set<Integer> itemSet = map.keySet();
			for (Integer item : itemSet) {
				// findItem returns null if an id in the map is not in the inflated menu; the
				// setIcon call below would then throw.
				MenuItem menuItem = menu.findItem(item);
				String value = getContext().getString(map.get(item));
				// Icon strings are stored in brace form, so the braces are removed before the key
				// lookup.
				Icon key = Iconify.findIconForKey(stripBraces(value));
				IconDrawable icon = new IconDrawable(getContext(), key);
				icon.color(getResources().getColor(R.color.text_dark));
				menuItem.setIcon(icon);
			}

		}
		catch (XmlPullParserException e) {
			throw new InflateException("Error inflating menu XML", e);
		} catch (IOException e) {
			throw new InflateException("Error inflating menu XML", e);
		} finally {
			if (parser != null) parser.close();
		}
	}

	/**
	 * Returns null for null input; otherwise it removes every brace, not only the outer pair.
	 */
	private String stripBraces(String s) {
		if (s != null) {
			return s.replace("{", "").replace("}", "");
		}
		return null;
	}

	/**
	 * Reads a menu XML and maps each item id to its icon string resource.
	 */
	private Map<Integer, Integer> parseIconMap(XmlPullParser parser, AttributeSet attrs) throws IOException, XmlPullParserException {
		Map<Integer, Integer> iconMap = new HashMap<Integer, Integer>();
		/*
		 * Get the icons from the item attributes and store into map
		 */

		boolean reachedEndOfMenu = false;
		// Get to the first menu item
		int eventType = parser.getEventType();
		// Skips everything before the first start tag, which must be "menu" or parsing fails. A
		// document with no start tag ends the loop at END_DOCUMENT, and the next loop then throws.
		while (true) {
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if (tagName.equals("menu")) {
					eventType = parser.next();
					break;
				}

				throw new RuntimeException("Expecting menu, got " + tagName);
			}
			eventType = parser.next();
			if (eventType == XmlPullParser.END_DOCUMENT) break;
		}

		Pair<Integer, Integer> currentItem = null;

		boolean lookForEndOfUnknownTag = false;
		String unknownTagName = null;
		int submenuDepth = 0;

		// this loops until the end of the menu section
		while (!reachedEndOfMenu) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					// Start tags nested inside an unknown tag are ignored until that tag closes.
					if (lookForEndOfUnknownTag) {
						break;
					}
					String tagName = parser.getName();
					if (tagName.equals("group")) {
					} else if (tagName.equals("item")) {
						currentItem = parseMenuItem(attrs);
					} else if (tagName.equals("menu")) {
						// A submenu: its parent item is stored now, before the submenu's items
						// replace currentItem.
						if (currentItem != null) {
							iconMap.put(currentItem.first, currentItem.second);
						}
						submenuDepth++;
					} else {
						lookForEndOfUnknownTag = true;
						unknownTagName = tagName;
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					// Only the closing tag whose name matches ends the skip. A nested tag with the
					// same name closes the skip early.
					if (lookForEndOfUnknownTag && tagName.equals(unknownTagName)) {
						lookForEndOfUnknownTag = false;
						unknownTagName = null;
					} else if (tagName.equals("group")) {
					} else if (tagName.equals("item")) {
						// currentItem is not cleared after it is stored. An item with no icon
						// leaves it null, so nothing is stored for that item.
						if (currentItem != null) {
							iconMap.put(currentItem.first, currentItem.second);
						}
					} else if (tagName.equals("menu")) {
						// A submenu's closing tag returns to its parent menu; the outer one ends
						// parsing.
						if (submenuDepth > 0) {
							submenuDepth--;
						} else {
							reachedEndOfMenu = true;
						}
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					throw new RuntimeException("Unexpected end of document");
			}

			eventType = parser.next();
		}
		return iconMap;
	}

	/**
	 * Returns (item id, icon resource id), or null when the item declares no icon. The icon string
	 * is read from the item's android:titleCondensed, by its styleable index (a fixed index 18
	 * pointed at another attribute in this build).
	 */
	public Pair<Integer, Integer> parseMenuItem(AttributeSet attrs) {
		// Parse out the item using the style
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				android.support.v7.appcompat.R.styleable.MenuItem);

		final int itemId = a.getResourceId(android.support.v7.appcompat.R.styleable.MenuItem_android_id, 0);
		final int icon = a.getResourceId(android.support.v7.appcompat.R.styleable.MenuItem_android_titleCondensed, 0);
		a.recycle();

		if (icon == 0) return null;

		return new Pair<Integer, Integer>(itemId, icon);
	}
}
