/*
 * Feeds JSON text to JsonParser and checks the entity objects that the chat screen and the older
 * home screens read. The login answer (FirstResponse), the robot answer and the message list
 * (GetClientMessageResponse) are checked for their status, with the rule that an answer without a
 * readable status is mostly lost. Each message key is read back through its getter, and absent
 * keys come back as empty strings. The business list is parsed with a map from business code to
 * local icon and yields an empty list, never an exception, on bad input.
 */
package ctrip.android.customerservice.livechat.common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.customerservice.livechat.entity.FirstResponse;
import ctrip.android.customerservice.livechat.entity.GetClientMessageResponse;
import ctrip.android.customerservice.livechat.entity.LivechatRsp;
import ctrip.business.customservice.CtripCustomerServiceManager.CustomerBuModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The chat answers' status and the session and message lists the chat screen reads from them; the older homes' business list. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void theLoginAnswerGivesTheSessionAndTheAckTheScreenChecks() {
        // Fixtures are written with single quotes and turned into JSON by the json helper, so they
        // can be written inside Java string literals without escapes.
        FirstResponse login = JsonParser.parseFirstResponse(json("{'ResponseStatus':{'Ack':'Success','Errors':[]},"
                + "'LivechatRsp':{'ClientID':'CS10001','GUID':'g-1','GroupCode':'default','UserName':'alice','DomainIndex':1,"
                + "'AppParameters':'1|0|0|3','ServiceType':'2','StepID':'-200','Context':'您好'}}"));
        assertEquals("Success", login.getResponseStatus().getAck());
        LivechatRsp session = login.getLivechatRsp();
        // All twelve fields are joined into one string, so a failure shows every value at once;
        // AppParameters carries its own pipes ("1|0|0|3"), which is why the expected string has
        // more pipes than fields.
        assertEquals("CS10001|g-1|default|alice|1|1|0|0|3|2|-200|您好", session.getClientID() + "|" + session.getGUID() + "|"
                + session.getGroupCode() + "|" + session.getUserName() + "|" + session.getDomainIndex() + "|"
                + session.getAppParameters() + "|" + session.getServiceType() + "|" + session.getStepID() + "|" + session.getContext());
    }

    @Test
    public void aFailureAckIsReadWhenEachErrorCarriesItsFieldsAndAnErrorWithoutThemLosesTheStatus() {
        // When each error has its ErrorFields list, the status is parsed and the Failure ack can
        // be read.
        assertEquals("Failure", JsonParser.parseFirstResponse(json("{'ResponseStatus':{'Ack':'Failure','Errors':"
                + "[{'ErrorCode':'500','Message':'closed','ErrorFields':[{'FieldName':'groupCode'}]}]}}")).getResponseStatus().getAck());
        // The same error without ErrorFields makes the whole ResponseStatus null, even though the
        // answer object itself is still returned.
        assertNull(JsonParser.parseFirstResponse(json("{'ResponseStatus':{'Ack':'Failure','Errors':"
                + "[{'ErrorCode':'500','Message':'closed'}]}}")).getResponseStatus());
    }

    @Test
    public void aMissingStatusLeavesTheLoginWithoutOneAndLosesTheRobotAnswerAndTheMessages() {
        FirstResponse login = JsonParser.parseFirstResponse(json("{'LivechatRsp':{'ClientID':'CS10001'}}"));
        // Without ResponseStatus the login answer is still returned and its LivechatRsp is still
        // filled; only the status is null.
        assertNull(login.getResponseStatus());
        // Keys the answer leaves out come back as empty strings rather than null.
        assertEquals("", login.getLivechatRsp().getServiceType());
        assertEquals("", login.getLivechatRsp().getAppParameters());
        // The robot answer and the message list have no status-less form: without ResponseStatus
        // the whole result is null.
        assertNull(JsonParser.parseGetRobotResponse(json("{'RobotResponse':{'Context':'您好'}}")));
        assertNull(JsonParser.parseGetClientMessageResponse(json("{'Messages':[]}")));
        // An empty input string gives null instead of an exception.
        assertNull(JsonParser.parseFirstResponse(""));
    }

    @Test
    public void eachMessageKeyComesBackUnderItsOwnGetterAndTheAnswerSerializes() throws Exception {
        GetClientMessageResponse answer = JsonParser.parseGetClientMessageResponse(json("{'ResponseStatus':{'Ack':'Success'},"
                + "'Messages':[{'Type':'101','MessageID':'7','Content':'[]','IsService':'1','MsgFrom':'小王',"
                + "'Sendtime':'2024-05-20 09:00:00','ServiceID':'A1001'},{'Type':'45'}]}"));
        GetClientMessageResponse.MessageItem message = answer.getMessages().get(0);
        // The getters are named differently from the JSON keys: Type is read by getMsgType,
        // Content by getText, MsgFrom by getSender and Sendtime by getTime.
        assertEquals("101", message.getMsgType());
        assertEquals("7", message.getMessageId());
        assertEquals("[]", message.getText());
        assertEquals("1", message.getIsService());
        assertEquals("小王", message.getSender());
        assertEquals("2024-05-20 09:00:00", message.getTime());
        assertEquals("A1001", message.getServiceId());
        GetClientMessageResponse.MessageItem bare = answer.getMessages().get(1);
        // The second message has only a Type key, and every other text it is asked for comes back
        // empty rather than null.
        assertTrue(bare.getMessageId().isEmpty() && bare.getText().isEmpty() && bare.getSender().isEmpty() && bare.getTime().isEmpty());
        // Writing the answer must not throw NotSerializableException, which holds only if the
        // answer and every message in it are serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(answer); // as an intent's extra is written
        // A successful answer with no Messages key gives an empty list, so callers can loop over
        // it without a null check.
        assertTrue(JsonParser.parseGetClientMessageResponse(json("{'ResponseStatus':{'Ack':'Success'}}")).getMessages().isEmpty());
    }

    /**
     * Every single quote becomes a double quote, so no fixture can contain a literal apostrophe.
     */
    private static String json(String text) {
        return text.replace('\'', '"');
    }

    @Test
    public void customerBuListTakesEachEntryWithItsIconAndNothingFromBadJson() {
        // Icons are looked up by BUCode, so the codes given here decide each entry's imageId.
        Map<String, Integer> icons = new HashMap<>();
        icons.put("hotellocal", 11);
        icons.put("train", 22);
        // The list is read from data.buList; the first entry has every key and the second lacks
        // UrlType and ImageUrl.
        List<CustomerBuModel> list = JsonParser.parseCustomerBuList("{\"data\":{\"buList\":["
                + "{\"BUCode\":\"hotellocal\",\"Name\":\"酒店\",\"Url\":\"http://a/hotel\",\"UrlType\":\"H5\",\"ImageUrl\":\"http://a/i.png\"},"
                + "{\"BUCode\":\"train\",\"Name\":\"火车票\",\"Url\":\"http://a/train\"}]}}", icons);
        assertEquals(2, list.size());
        assertEquals(11, list.get(0).imageId);
        assertEquals("酒店", list.get(0).name);
        assertEquals("http://a/hotel", list.get(0).url);
        assertEquals("H5", list.get(0).urltype);
        assertNull(list.get(0).imageUrl); // the asset's entries show their local icon
        assertEquals(22, list.get(1).imageId);
        // The entry without UrlType gets an empty string, like absent keys elsewhere in the
        // parser.
        assertEquals("", list.get(1).urltype);

        // Without a buList array the result is empty rather than null.
        assertTrue(JsonParser.parseCustomerBuList("{\"data\":{}}", icons).isEmpty());
        // Text that is not JSON also gives an empty list instead of an exception.
        assertTrue(JsonParser.parseCustomerBuList("not json", icons).isEmpty());
    }
}
