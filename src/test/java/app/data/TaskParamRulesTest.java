/*
 * Tests ConfigNode.validate and ValueNode.clampToRange under Robolectric. param builds a Number
 * descriptor from JSON with the given attributes and a ConfigNode holding the value. refusal
 * returns null when validation passes, or else the exception message after checking that the
 * exception names the same node.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quavafen.hub.AppManager;
import com.quavafen.hub.QWHAService;

import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Task parameters (A33/A34): what the editor's confirm step refuses. */
@RunWith(RobolectricTestRunner.class)
public class TaskParamRulesTest {
    /**
     * Shared descriptor used as the root of every ConfigNode in these tests.
     */
    LocalizedDescriptor root = new LocalizedDescriptor(null, "en", "task", "Task");

    @Before
    public void context() {
        AppManager.service = Robolectric.buildService(QWHAService.class).get();
    }

    ConfigNode param(String attributes, String value) throws Exception {
        // The JSON uses unquoted keys and single-quoted strings, which org.json accepts.
        ValueNode type = ValueNode.fromJson(null, new JSONObject(
                "{ID:0,Type:Number,NativeName:delay,Attributes:[" + attributes + "]}"));
        ConfigNode node = new ConfigNode(root, null, type);
        node.setValue(value);
        return node;
    }

    static String refusal(ConfigNode node) {
        try {
            node.validate(null);
            return null;
        } catch (ValidationException e) {
            assertEquals(node, e.node);
            return e.getMessage();
        }
    }

    @Test
    public void requiredEmptyAndOutOfRangeNumbersAreRefused() throws Exception {
        // Range 0 to 60 in steps of 5: 10 passes, while 65 is above the maximum and 7 is off the
        // step, and both give "Invalid number".
        String range = "{Name:NumberMin,Value:'0'},{Name:NumberMax,Value:'60'},{Name:NumberStep,Value:'5'}";
        assertEquals("Value cannot be null", refusal(param(range, null)));
        // An empty Nullable attribute is enough to accept a null value.
        assertEquals(null, refusal(param(range + ",{Name:Nullable,Value:''}", null)));
        assertEquals(null, refusal(param(range, "10")));
        assertEquals("Invalid number", refusal(param(range, "65")));
        assertEquals("Invalid number", refusal(param(range, "7")));
        // clampToRange: max first, then min, then the step
        ValueNode type = param(range, "0").getDescriptor();
        assertEquals(60.0, type.clampToRange(99), 0);
        assertEquals(0.0, type.clampToRange(-3), 0);
        // 11 lies between the steps 10 and 15 and clamps to 10.
        assertEquals(10.0, type.clampToRange(11), 0);
    }

    @Test
    public void storedTableWithoutAFieldLoadsAndIsRefused() throws Exception {
        ValueNode type = ValueNode.fromJson(null, new JSONObject("{ID:0,Type:Table,NativeName:slot,Children:["
                + "{ID:1,Type:Number,NativeName:start},{ID:2,Type:Number,NativeName:end}]}"));
        // The stored object has only end. Loading accepts the missing start, toJson writes end
        // back as a double and omits start, and validation names the missing field.
        ConfigNode node = ConfigNode.fromJson(root, JsonParser.parseString("{end:5}"), type);
        assertEquals("{\"end\":5.0}", node.toJson().toString());
        assertEquals("start", refusal(node));
    }
}
