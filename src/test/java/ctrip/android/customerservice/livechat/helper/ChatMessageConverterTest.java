/*
 * Turns a parsed GetClientMessageResponse into ChatMsgEntity rows and checks each row's type,
 * owner, content, link and time label. toChatMessages handles pulled history: it reverses the
 * server's newest-first list, drops messages with empty content, and marks every row as history.
 * toChatMessagesOrdered handles a resumed chat's transcript: it keeps the server's order and shows
 * a time only when messages are far enough apart. Both take the name under which the user's own
 * messages are shown.
 */
package ctrip.android.customerservice.livechat.helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;

import ctrip.android.customerservice.livechat.common.JsonParser;
import ctrip.android.customerservice.livechat.entity.ChatMsgEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Stored messages as chat rows: the pulled history (newest first from the server) and a resumed chat's transcript. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageConverterTest {

    @Test
    public void historyTurnsOldestFirstWithEachSendersRowSkippingEmptyOnes() throws Exception {
        // History send times are millisecond counts as text; a row shows such a count in yy-MM-dd
        // HH:mm form, while a value that is not a number ("sent late") is shown as it stands.
        String sent = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-20 09:00").getTime());
        // "me" is the name given to rows that are not from the service (IsService 0), which is why
        // bob's messages belong to "me".
        List<ChatMsgEntity> rows = ChatMessageConverter.toChatMessages(JsonParser.parseGetClientMessageResponse(json(
                "{'ResponseStatus':{'Ack':'Success'},'Messages':["
                + message("robot", "1", "机器人", sent, "{'Answer':[{'Text':'可以取消','Link':'','TextType':'1'}],"
                        + "'Items':[{'Text':[{'Text':'((zrg))转人工服务','Link':'','TextType':'1'}],'Type':'1'}]}")
                + "," + message("text", "0", "bob", sent, "[{'Text':'酒店能取消吗','Link':'','TextType':'1'}]")
                + "," + message("text", "0", "bob", sent, "[]")
                + "," + message("image", "0", "bob", sent, "[{'Text':'http://h/p1.png','Link':'http://h/p1.png','TextType':'4'}]")
                + "," + message("101", "1", "小王", "sent late", "[{'Text':'请看','Link':'','TextType':'1'},"
                        + "{'Text':'说明','Link':'/help','TextType':'2'}]") + "]}")), "me");

        // Five messages give four rows: the text message whose content is "[]" has nothing to show
        // and is dropped.
        assertEquals(4, rows.size());
        // The list is reversed: the last message sent (type 101, from the agent) becomes the first
        // row, its rich-text link piece is wrapped in a font tag, and its Link becomes the row's
        // URL.
        assertRow(rows.get(0), 0, "小王", "请看<font color=\"#099fde\" >说明</font>", "/help", "sent late");
        // The user's picture becomes a type 2 row whose content and URL are both the picture link.
        assertRow(rows.get(1), 2, "me", "http://h/p1.png", "http://h/p1.png", "24-05-20 09:00");
        assertRow(rows.get(2), 1, "me", "酒店能取消吗", "", "24-05-20 09:00");
        // The robot's message, with Answer and Items, becomes a type 8 row whose options are kept
        // in its content list.
        assertRow(rows.get(3), 8, "机器人", "可以取消", "", "24-05-20 09:00");
        assertEquals("((zrg))转人工服务", rows.get(3).getContentList().get(0).getItemText());
        for (ChatMsgEntity row : rows) {
            // Every row converted from history is marked as a history record.
            assertTrue(row.getHistoryRecode());
        }
    }

    @Test
    public void aTranscriptKeepsItsOrderWithTimeLabelsOnlyAfterAGapAndTheAgentsPictureByItsLink() {
        // The third argument is false, and the checked row comes back with its history flag off.
        List<ChatMsgEntity> rows = ChatMessageConverter.toChatMessagesOrdered(JsonParser.parseGetClientMessageResponse(json(
                "{'ResponseStatus':{'Ack':'Success'},'Messages':["
                + message("servermessage", "1", "小王", "2024-05-20 09:00:00", "[{'Text':'客服小王为您服务','Link':'','TextType':'1'}]")
                + "," + message("100", "1", "小王", "2024-05-20 09:00:20", "[{'Text':'图片','Link':'http://h/p2.png','TextType':'4'}]")
                + "," + message("text", "0", "bob", "2024-05-20 09:01:00", "[{'Text':'收到','Link':'','TextType':'1'}]") + "]}")),
                "me", false);

        assertEquals(3, rows.size());
        // The first message always shows its time, here as HH:mm:ss only.
        assertRow(rows.get(0), 0, "小王", "客服小王为您服务", "", "09:00:00");
        // The agent's picture, sent 20 seconds after the first message, gets no time label and
        // becomes a type 3 row with its Link as both content and URL.
        assertRow(rows.get(1), 3, "小王", "http://h/p2.png", "http://h/p2.png", "");
        // The next message, 40 seconds after the picture and a minute after the first, does show
        // its time again.
        assertRow(rows.get(2), 1, "me", "收到", "", "09:01:00");
        assertFalse(rows.get(2).getHistoryRecode());
    }

    /**
     * Builds one message with MessageID fixed at '1' and an empty ServiceID; content is inserted
     * as raw JSON, so callers pass a list or object, not a quoted string.
     */
    private static String message(String type, String isService, String from, String sent, String content) {
        return "{'Type':'" + type + "','MessageID':'1','IsService':'" + isService + "','MsgFrom':'" + from
                + "','Sendtime':'" + sent + "','ServiceID':'','Content':" + content + "}";
    }

    private static void assertRow(ChatMsgEntity row, int type, String from, String content, String url, String time) {
        // The five fields are compared as one pipe-joined string, so a mismatch shows the whole
        // row.
        assertEquals(type + "|" + from + "|" + content + "|" + url + "|" + time,
                row.getMsgType() + "|" + row.getBelongId() + "|" + row.getContent() + "|" + row.getContentURL() + "|" + row.getMsgTime());
    }

    private static String json(String text) {
        return text.replace('\'', '"');
    }
}
