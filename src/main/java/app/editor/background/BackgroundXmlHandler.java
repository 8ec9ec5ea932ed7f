/*
 * Builds background groups and their items from SAX events. A BackgroundGroup element opens a new
 * current group, and each Background element becomes an item whose folder is that group's name.
 * The group's closing tag stores the group, and endDocument passes the collected list to the
 * callback. A Background after a group closes still goes to the last group opened.
 */
package app.editor.background;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class BackgroundXmlHandler extends DefaultHandler {
    public BackgroundGroup currentGroup;
    /**
     * Groups keyed by name. A repeated name replaces the earlier map entry, while both groups stay
     * in the list.
     */
    public HashMap<String, BackgroundGroup> groupMap = new HashMap<>();
    public List<BackgroundGroup> groups = new ArrayList<>();
    public ParseCallback callback;

    public interface ParseCallback {
        void onParsed(List<BackgroundGroup> list);
    }

    public BackgroundXmlHandler(ParseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
        if (callback != null) {
            callback.onParsed(groups);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("BackgroundGroup".equals(localName)) {
            BackgroundGroup backgroundGroup = currentGroup;
            // Groups are recorded only when a callback was given.
            if (backgroundGroup != null && callback != null) {
                groupMap.put(backgroundGroup.getName(), currentGroup);
                groups.add(currentGroup);
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String groupTag = "BackgroundGroup";
        if (groupTag.equals(localName)) {
            currentGroup = new BackgroundGroup(Integer.parseInt(attributes.getValue("id")), attributes.getValue("name"), attributes.getValue("icon"));
        } else if ("Background".equals(localName)) {
            // Needs an enclosing BackgroundGroup, since currentGroup supplies the folder. The id
            // must parse as an int, or NumberFormatException is thrown.
            BackgroundItem backgroundItem = new BackgroundItem(Integer.parseInt(attributes.getValue("id")), attributes.getValue("name"), attributes.getValue("icon"), attributes.getValue("highRes"), currentGroup.getName(), attributes.getValue("type"), null);
            currentGroup.addItem(backgroundItem);
        }
    }
}
