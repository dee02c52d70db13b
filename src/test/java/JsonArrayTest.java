/*
 * Parses an array text that ends in a trailing comma: the comma adds no item, so three come back,
 * the number as an Integer and the inner array printing as [2]. Index 3 then fails with
 * AppException, and an object text fails at construction with JSONException.
 */
import org.json.JSONException;
import org.json.JSONTokener;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class JsonArrayTest {
    @Test
    public void parsesAnArrayAndRejectsWhatIsNotOne() throws Exception {
        JsonArray array = new JsonArray(new JSONTokener("[1, \"a\", [2], ]"));
        assertEquals(3, array.size());
        assertEquals(Integer.valueOf(1), array.getItem(0));
        assertEquals("a", array.getItem(1));
        assertEquals("[2]", array.getItem(2).toString());
        try {
            array.getItem(3);
            fail();
        } catch (AppException e) {
            assertEquals("JSONArray[3] not found.", e.getMessage());
        }
        try {
            new JsonArray(new JSONTokener("{\"a\": 1}"));
            fail();
        } catch (JSONException e) {
            assertTrue(e.getMessage().startsWith("A JSONArray text must start with '['"));
        }
    }
}
