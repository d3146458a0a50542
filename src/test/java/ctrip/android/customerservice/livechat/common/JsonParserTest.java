package ctrip.android.customerservice.livechat.common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.business.customservice.CtripCustomerServiceManager.CustomerBuModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The older homes' business list from their asset (JsonParser.parseCustomerBuList). */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
    @Test
    public void customerBuListTakesEachEntryWithItsIconAndNothingFromBadJson() {
        Map<String, Integer> icons = new HashMap<>();
        icons.put("hotellocal", 11);
        icons.put("train", 22);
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
        assertEquals("", list.get(1).urltype);

        assertTrue(JsonParser.parseCustomerBuList("{\"data\":{}}", icons).isEmpty());
        assertTrue(JsonParser.parseCustomerBuList("not json", icons).isEmpty());
    }
}
