/*
 * Checks how RobotMessageParser turns robot answers into chat rows. parseRobotReply reads a whole
 * robot response and needs a Success status. parseAnswerMessage reads an Answer list, with
 * optional Items, into a row whose type, content, link and option list depend on each piece's
 * TextType and each item's Type; its second argument is kept as the parent question of the
 * options. Markers such as (go1to2service3), ((lydh)) and ((zrg)) are left in the text unchanged.
 */
package ctrip.android.customerservice.livechat.helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ctrip.android.customerservice.livechat.entity.ChatMsgEntity;
import ctrip.android.customerservice.livechat.entity.LogicEntity.QuestionItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The robot's replies as the chat shows them: plain text, rich text with a link, options and their links and markers. */
@RunWith(RobolectricTestRunner.class)
public class RobotMessageParserTest {

    @Test
    public void aFailureAckOrAMissingStatusGivesNoMessage() {
        // A Failure ack gives null even though a RobotResponse with text is present.
        assertNull(RobotMessageParser.parseRobotReply(json("{'ResponseStatus':{'Ack':'Failure','Errors':"
                + "[{'Message':'no session','ErrorFields':[]}]},'RobotResponse':{'Context':'您好'}}"), ""));
        // A missing ResponseStatus also gives null.
        assertNull(RobotMessageParser.parseRobotReply(json("{'RobotResponse':{'Context':'您好'}}"), ""));
    }

    @Test
    public void aPlainAnswerIsTheRobotsTextWithTheTransferMarkerLeftForTheScreen() {
        ChatMsgEntity reply = RobotMessageParser.parseRobotReply(json("{'ResponseStatus':{'Ack':'Success'},"
                + "'RobotResponse':{'Context':'(go1to2service3)正在为您转接人工客服'}}"), "");
        // The transfer marker stays in the content as it was sent, so whatever reads the row is
        // still able to see it.
        assertEquals("(go1to2service3)正在为您转接人工客服", reply.getContent());
        assertEquals(0, (int) reply.getMsgType());
        assertEquals("机器人", reply.getBelongId());
    }

    @Test
    public void anAnswerWithOptionsCarriesItsLinkAndEachItemsTypeUrlAndMarker() {
        // Escaped quotes (\\' in the Java literal) become \" once the json helper has run, so the
        // Link of a TextType 3 piece is a JSON string holding its own JSON object with url and
        // targetModel.
        ChatMsgEntity reply = RobotMessageParser.parseAnswerMessage(json("{'Answer':[{'Text':'请看','Link':'','TextType':'1'},"
                + "{'Text':'须知','Link':'{\\'url\\':\\'/notice\\',\\'targetModel\\':\\'1\\'}','TextType':'3'}],'Items':["
                + item("如何退票？", "", "1", "1")
                + "," + item("退票规则", "/rules", "2", "1")
                + "," + item("取消政策", "{\\'url\\':\\'/policy\\',\\'targetModel\\':\\'0\\'}", "3", "1")
                + "," + item("以订单页为准", "", "1", "4")
                + "," + item("改签须知", "/change", "2", "4")
                + "," + item("((lydh))电话咨询", "", "1", "1")
                + "," + item("((zrg))转人工服务", "", "1", "1") + "]}"), "机票如何退票？");
        // The answer has items, so the row is an options row of type 8.
        assertEquals(8, (int) reply.getMsgType());
        // Plain pieces are joined as they are, while a link piece is wrapped in a font tag.
        assertEquals("请看<font color=\"#099fde\" >须知</font>", reply.getContent());
        // The TextType 3 link's url becomes the row's URL and its targetModel becomes the URL
        // target.
        assertEquals("/notice", reply.getContentURL());
        assertEquals("1", reply.getContentURLTarget());
        // The question passed as the second argument becomes the parent of the option list.
        assertEquals("机票如何退票？", reply.getContentListParent());
        List<QuestionItem> items = reply.getContentList();
        assertEquals(7, items.size());
        // Item types by case: a plain TextType 1 text is type 1; a TextType 2 plain link is type 3
        // with that URL; a TextType 3 JSON link is type 4 with its url and its targetModel as the
        // URL type.
        assertItem(items.get(0), "如何退票？", 1, "", "");
        assertItem(items.get(1), "<font color=\"#099fde\" >退票规则</font>", 3, "/rules", "");
        assertItem(items.get(2), "<font color=\"#099fde\" >取消政策</font>", 4, "/policy", "0");
        assertItem(items.get(3), "以订单页为准", 2, "", ""); // Type 4: an option that only informs
        assertItem(items.get(4), "<font color=\"#099fde\" >改签须知</font>", 3, "/change", ""); // a link outranks Type 4
        assertItem(items.get(5), "((lydh))电话咨询", 1, "", "");
        assertItem(items.get(6), "((zrg))转人工服务", 1, "", "");
    }

    @Test
    public void anAnswerWithoutItemsIsARobotTextRowAndAnUnreadableOneStaysEmpty() {
        ChatMsgEntity reply = RobotMessageParser.parseAnswerMessage(json("{'Answer':[{'Text':'点此查看','Link':'/a',"
                + "'TextType':'2'}],'Items':[]}"), "");
        // With no items the answer is a type 4 rich-text row, and its piece's link becomes the row
        // URL.
        assertEquals(4, (int) reply.getMsgType());
        assertEquals("/a", reply.getContentURL());
        // When Answer is not a list nothing is read: content stays empty and the type stays null,
        // yet a row is still returned.
        ChatMsgEntity unreadable = RobotMessageParser.parseAnswerMessage(json("{'Answer':'no list'}"), "");
        assertEquals("", unreadable.getContent());
        assertNull(unreadable.getMsgType());
    }

    private static String item(String text, String link, String textType, String type) {
        // Each item holds a single text piece with an empty Code; link may itself be escaped JSON,
        // as in the TextType 3 case.
        return "{'Code':'','Text':[{'Text':'" + text + "','Link':'" + link + "','TextType':'" + textType + "'}],'Type':'" + type + "'}";
    }

    private static void assertItem(QuestionItem item, String text, int type, String url, String urlType) {
        assertEquals(text + "|" + type + "|" + url + "|" + urlType,
                item.getItemText() + "|" + item.getItemType() + "|" + item.getItemUrl() + "|" + item.getItemUrlType());
    }

    private static String json(String text) {
        return text.replace('\'', '"');
    }
}
