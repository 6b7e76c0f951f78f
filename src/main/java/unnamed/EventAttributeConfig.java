package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.beldevo.configure.ComboItem;
import com.beldevo.configure.EventAttributeType;
import com.beldevo.launch.LaunchApplication;
import com.beldevo.superliveplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The attribute choices shared by the target search forms and the attribute page: people, car and
 * non-motor attributes, plate colours, the car brand position, the checked target kinds, and the
 * search type the attribute page was opened for. The page is opened, and returns, with
 * {@link #requestCode}.
 */
public class EventAttributeConfig {
    public static final int requestCode = 4097;
    public static final List<EventAttributeType> peopleTypeList = new ArrayList<>();
    public static final List<EventAttributeType> carList = new ArrayList<>();
    public static final List<EventAttributeType> motorList = new ArrayList<>();
    public static final List<ComboItem> plateColorList = new ArrayList<>();
    public static final List<String> targetCacheList = new ArrayList<>();
    public static int carBrandPosition;
    public static int searchType;

    static {
        Context context = LaunchApplication.getInstance();
        add(peopleTypeList, context, R.string.AI_Attr_Male, "male");
        add(peopleTypeList, context, R.string.AI_Attr_Female, "female");
        add(peopleTypeList, context, R.string.AI_Attr_Adult, "adult");
        add(peopleTypeList, context, R.string.AI_Attr_Child, "child");
        add(carList, context, R.string.AI_Attr_Sedan, "sedan");
        add(carList, context, R.string.AI_Attr_Suv, "suv");
        add(carList, context, R.string.AI_Attr_Truck, "truck");
        add(carList, context, R.string.AI_Attr_White, "white");
        add(carList, context, R.string.AI_Attr_Black, "black");
        add(motorList, context, R.string.AI_Attr_Bicycle, "bicycle");
        add(motorList, context, R.string.AI_Attr_Motorcycle, "motorcycle");
        add(motorList, context, R.string.AI_Attr_Tricycle, "tricycle");
        int[] colors = {R.string.AI_Plate_Blue, R.string.AI_Plate_Yellow, R.string.AI_Plate_Green, R.string.AI_Plate_White};
        String[] values = {"blue", "yellow", "green", "white"};
        for (int i = 0; i < colors.length; i++) {
            ComboItem item = new ComboItem();
            item.iItemValue = i;
            item.iStrOtherValue = values[i];
            item.iItemString = context.getString(colors[i]);
            item.bchecked = true;
            plateColorList.add(item);
        }
    }

    private static void add(List<EventAttributeType> list, Context context, int name, String value) {
        list.add(new EventAttributeType(false, EventAttributeType.Companion.getTYPE_NORMAR_ITEM(), context.getString(name), 0, 0, value));
    }

    public static int getRequestCode() {
        return requestCode;
    }

    public static List<EventAttributeType> getPeopleTypeList() {
        return peopleTypeList;
    }

    public static List<EventAttributeType> getCarList() {
        return carList;
    }

    public static List<EventAttributeType> getMotorList() {
        return motorList;
    }

    public static List<ComboItem> getPlateColorList() {
        return plateColorList;
    }

    public static List<String> getTargetCacheList() {
        return targetCacheList;
    }

    public static int getCarBrandPosition() {
        return carBrandPosition;
    }

    public static void setCarBrandPosition(int position) {
        carBrandPosition = position;
    }

    public static void setSearchType(int type) {
        searchType = type;
    }

    /**
     * Clears every attribute choice and the brand, and checks every plate colour again.
     */
    public static void reset() {
        for (List<EventAttributeType> list : Arrays.asList(peopleTypeList, carList, motorList)) {
            for (EventAttributeType type : list) {
                type.setSelect(false);
            }
        }
        carBrandPosition = 0;
        for (ComboItem item : plateColorList) {
            item.bchecked = true;
        }
    }

    /**
     * The attribute filter sent to the device, e.g. "plate=A12;plateColor=blue;car=sedan,white":
     * the plate text, the checked colours when not all are checked, and for each checked target
     * kind its selected attributes.
     */
    public static String buildAttributeMessage(String plate, List<ComboItem> colors) {
        StringBuilder message = new StringBuilder("plate=").append(plate == null ? "" : plate.trim());
        List<String> checked = new ArrayList<>();
        for (ComboItem item : colors) {
            if (item.bchecked) {
                checked.add(item.iStrOtherValue);
            }
        }
        if (checked.size() < colors.size()) {
            message.append(";plateColor=").append(TextUtils.join(",", checked));
        }
        appendSelected(message, "person", peopleTypeList);
        appendSelected(message, "car", carList);
        appendSelected(message, "motor", motorList);
        return message.toString();
    }

    /**
     * The attribute filter of a form's search type: that of {@link #buildAttributeMessage}, and for the
     * body form (2) "target=person" too, so that the device finds people only.
     */
    public static String buildSearchAttribute(String plate, List<ComboItem> colors, int searchType) {
        return buildAttributeMessage(plate, colors) + (searchType == 2 ? ";target=person" : "");
    }

    private static void appendSelected(StringBuilder message, String kind, List<EventAttributeType> list) {
        List<String> values = new ArrayList<>();
        for (EventAttributeType type : list) {
            if (type.getSelect()) {
                values.add(type.getItemValue());
            }
        }
        if (targetCacheList.contains(kind) && !values.isEmpty()) {
            message.append(';').append(kind).append('=').append(TextUtils.join(",", values));
        }
    }
}
