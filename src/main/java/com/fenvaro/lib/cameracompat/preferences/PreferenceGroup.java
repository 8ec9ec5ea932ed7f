/*
 * Builds a tree of camera menu entries from an XML resource and lets callers find or remove
 * entries by key. inflate walks the parser's tags, creates each element through its (Context,
 * AttributeSet) constructor by reflection and adds it to the innermost open group; the lookups
 * then descend through nested groups in child order.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of camera preferences, itself a preference so that groups nest (the "more" popup).
 * inflate reads a res/xml menu: element names are PreferenceGroup, ListPreference,
 * IconListPreference, CheckablePreference, or a fully qualified subclass name.
 */
public class PreferenceGroup extends CameraPreference {
    private final List<CameraPreference> children = new ArrayList<>();

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static PreferenceGroup inflate(Context context, int xmlId) {
        try (XmlResourceParser parser = context.getResources().getXml(xmlId)) {
            // The attribute set is a live view of the parser's current tag, so each constructor
            // must read its attributes before the parser moves on.
            AttributeSet attrs = Xml.asAttributeSet(parser);
            List<PreferenceGroup> stack = new ArrayList<>();
            PreferenceGroup root = null;
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    CameraPreference pref = create(parser.getName(), context, attrs);
                    if (stack.isEmpty()) {
                        // The first element must be a PreferenceGroup; otherwise the cast fails
                        // and the catch below turns it into an IllegalArgumentException.
                        root = (PreferenceGroup) pref;
                    } else {
                        stack.get(stack.size() - 1).children.add(pref);
                    }
                    // Non-group elements push null so that every END_TAG pops exactly the entry
                    // its START_TAG pushed.
                    stack.add(pref instanceof PreferenceGroup ? (PreferenceGroup) pref : null);
                } else if (type == XmlPullParser.END_TAG) {
                    stack.remove(stack.size() - 1);
                }
            }
            return root;
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read camera preferences " + xmlId, e);
        }
    }

    private static CameraPreference create(String name, Context context, AttributeSet attrs) throws Exception {
        // A name without a dot resolves in this package, so "ListPreference" becomes
        // com.fenvaro.lib.cameracompat.preferences.ListPreference.
        String className = name.contains(".") ? name : PreferenceGroup.class.getPackage().getName() + "." + name;
        return (CameraPreference) Class.forName(className).getConstructor(Context.class, AttributeSet.class)
                .newInstance(context, attrs);
    }

    /** Searches this group and the groups inside it. */
    public CameraPreference findPreference(String key) {
        // Each child is checked and then, if it is a group, searched before the next sibling, so
        // the first match in depth-first order is returned; null when none.
        for (CameraPreference pref : children) {
            if (key.equals(pref.getKey())) {
                return pref;
            }
            if (pref instanceof PreferenceGroup) {
                CameraPreference found = ((PreferenceGroup) pref).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public CameraPreference get(int index) {
        return children.get(index);
    }

    public int size() {
        return children.size();
    }

    public void removePreference(String key) {
        for (int i = 0; i < children.size(); i++) {
            CameraPreference pref = children.get(i);
            if (key.equals(pref.getKey())) {
                // Removing returns at once, so only the first direct match in this group goes;
                // nested groups met before it are searched too and may lose an entry as well.
                children.remove(i);
                return;
            }
            if (pref instanceof PreferenceGroup) {
                ((PreferenceGroup) pref).removePreference(key);
            }
        }
    }

    @Override
    public void setValue(String value) {
    }
}
