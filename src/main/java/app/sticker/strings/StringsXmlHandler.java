/*
 * SAX handler that copies the text of elements named summary, summary1, summary2 and so on into
 * StickerShopManager. It moves to the next expected name each time an element with collected text
 * closes.
 */
package app.sticker.strings;

import app.sticker.config.StickerShopManager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StringsXmlHandler extends DefaultHandler {
    public StickerShopManager manager;
    public String currentElement;
    public int summaryIndex = 0;
    public String currentKey;
    /**
     * Grows across characters calls for one element, so split text is stored whole; endElement
     * clears it.
     */
    private StringBuilder currentValue = new StringBuilder();

    public StringsXmlHandler(StickerShopManager manager){
        this.manager = manager;
    }



    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        super.characters(chars,start,length);
        String value = new String(chars, start, length);
        // Expected keys are "summary", "summary1", "summary2", ... in order
        if (summaryIndex == 0) {
            currentKey = "summary";
        } else {
            currentKey = "summary" + summaryIndex;
        }
        // Text in any other element is ignored and does not advance the index;
        // <summary>Hi</summary><summary1>Yo</summary1> stores summary=Hi, then summary1=Yo.
        if(currentElement.equals(currentKey)){
            currentValue.append(value);
            manager.putValue(currentKey,currentValue.toString());
        }
        currentKey = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        currentElement = qName;


    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Only an element that collected text advances summaryIndex.
        if (currentValue.length() > 0) {
            summaryIndex++;
            currentValue.setLength(0);
        }
    }

}
