/*
 * Fragment base for customer-service pages that, each time its view is created, clears a pause
 * flag and builds a map from business codes to drawable icon ids, and that records whether onPause
 * has run. It also reads text assets into one string and builds placeholder RobatMessageItem
 * objects whose only set field is a sort order, used as list status markers.
 */
package ctrip.android.customerservice.livechat.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.livechat.entity.RobatMessageItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 客服页面Fragment的基类
 *
 */
public class FragmentBase extends Fragment {

    /**
     * Null until onCreateView runs; lookups for codes not in the map return null, so callers must
     * handle unknown codes.
     */
    protected Map<String, Integer> mBuCodeMap;
    /**
     * fragment是否已经进入过onPause。
     */

    protected boolean isGoPause = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cleared here so that a view recreated after a pause starts as not paused; onPause sets
        // it again.
        isGoPause = false;

        mBuCodeMap = new HashMap<>();
        mBuCodeMap.put("customerservice", R.drawable.icon_default);
        mBuCodeMap.put("hotellocal", R.drawable.hotel_holiday_icon);
        mBuCodeMap.put("flightbooklocal", R.drawable.air_ticket_icon);
        mBuCodeMap.put("fltIntlbooklocal", R.drawable.flight_group_icon);
        mBuCodeMap.put("train", R.drawable.train_ticket_icon);
        mBuCodeMap.put("bus", R.drawable.long_bus_define_icon_noshadow);
        mBuCodeMap.put("packageseashort", R.drawable.self_double_package_icon);
        mBuCodeMap.put("groupsealong", R.drawable.cruise_cabin_icon);
        mBuCodeMap.put("taocanhotel", R.drawable.logo);
        mBuCodeMap.put("car", R.drawable.car_service_icon);
        mBuCodeMap.put("visa", R.drawable.passport_visa_icon);
        mBuCodeMap.put("dmwifi", R.drawable.wifi_class_icon);
        mBuCodeMap.put("ticket", R.drawable.sightseeing_ticket_icon);
        mBuCodeMap.put("dmttd", R.drawable.thousand_people_thousand_face_icon);
        mBuCodeMap.put("lipin", R.drawable.gift_class_icon);
        mBuCodeMap.put("ylgroup", R.drawable.diamond_club_icon);

        // The map is built before delegating, so it is ready for any subclass code that runs after
        // super.onCreateView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onPause() {
        super.onPause();
        isGoPause = true;

    }


    /**
     * 取Assets非图片文本资源
     */
    public String getFromAssets(String fileName) {

        String result = "";

        try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {

            String line = "";

            // Lines are joined without separators, so an asset with the lines a and b yields ab.
            while ((line = bufReader.readLine()) != null)

                result += line;
        } catch (Exception e) {

            e.printStackTrace();
            // Any failure, including a missing asset, yields an empty string rather than partial
            // text.
            result = "";
        }

        return result;
    }


    /**
     * 创建一个尚有更多类
     */

    public RobatMessageItem CreateMoreEntity() {


        RobatMessageItem moreMessageItem = new RobatMessageItem();

        // The values 2 to 5 in these four factories are the only thing that tells the marker items
        // apart, so each value must stay distinct.
        moreMessageItem.setSortOrder(2);

        return moreMessageItem;
    }

    /**
     * 创建一个已无更多类
     */

    public RobatMessageItem CreateNoMoreEntity() {


        RobatMessageItem moreMessageItem = new RobatMessageItem();

        moreMessageItem.setSortOrder(3);

        return moreMessageItem;
    }

    /**
     * 创建一个加载中类
     */

    public RobatMessageItem CreateLoadingEntity() {


        RobatMessageItem moreMessageItem = new RobatMessageItem();

        moreMessageItem.setSortOrder(4);

        return moreMessageItem;
    }


    /**
     * 创建一个重试加载类
     */

    public RobatMessageItem CreateReTryEntity() {


        RobatMessageItem moreMessageItem = new RobatMessageItem();

        moreMessageItem.setSortOrder(5);

        return moreMessageItem;
    }


}
