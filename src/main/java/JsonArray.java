/*
 * Parses a JSON array from a JSONTokener into a Vector and gives indexed access to its elements.
 * The constructor reads through the closing bracket, and getItem throws AppException for missing
 * or null entries.
 */
import java.util.Vector;

import org.json.JSONTokener;

public final class JsonArray {

    private Vector items = new Vector();
    
    public JsonArray() {
    }

    /**
     * Either ',' or ';' separates values. A comma where a value should be stores null, so "[,1]"
     * gives null then 1. A separator just before ']' ends the array, so "[1,]" holds one element.
     */
    public JsonArray(JSONTokener source) throws AppException {
        this();
        if (source.nextClean() != '[') {
            throw source.syntaxError("A JSONArray text must start with '['");
        }
        if (source.nextClean() == ']') {
            return;
        }
        source.back();
        while (true) {
            if (source.nextClean() == ',') {
                source.back();
                items.addElement(null);
            } else {
                source.back();
                items.addElement(source.nextValue());
            }
            switch (source.nextClean()) {
                case ';':
                case ',':
                    if (source.nextClean() == ']') {
                        return;
                    }
                    source.back();
                    break;
                case ']':
                    return;
                default:
                    throw source.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    /**
     * An out-of-range index and a stored null both leave o null, so both throw the same not-found
     * message.
     */
    public final Object getItem(int index) throws AppException {
        final Object o = ((index >= 0) && (index < items.size()))
                ? items.elementAt(index)
                : null;
        if (o == null) {
            throw new AppException(new StringBuffer()
                    .append("JSONArray[").append(index).append("] not found.")
                    .toString());
        }
        return o;
    }


    public final int size() {
        return items.size();
    }
}
